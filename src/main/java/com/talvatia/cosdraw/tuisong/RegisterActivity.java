/*
 * Registration form that checks the entered fields, asks for a phone code, and then registers with
 * that code through Utils. checkInfo both validates and stores the name, password and nickname in
 * fields, so register and getPhoneCode call it first and then pass those fields on.
 */
package com.talvatia.cosdraw.tuisong;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dlg.Utils;

public class RegisterActivity extends Activity {
	EditText edit_name, edit_pwd, edit_pwdconfirm, edit_nick,edit_phonecode;
	String mName, mPwd, mNick;
	TextView title;
	Button btn_phonecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the form in portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_register);

		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwdconfirm = (EditText) findViewById(R.id.edit_pwdconfirm);
		edit_nick = (EditText) findViewById(R.id.edit_nick);
		edit_phonecode = (EditText) findViewById(R.id.edit_phonecode);
		findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		
		btn_phonecode = (Button) findViewById(R.id.btn_phonecode);
		btn_phonecode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhoneCode(btn_phonecode);
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Stops at the first failing rule and shows only its toast. All spaces are stripped from name
	 * and nickname ("a b" becomes "ab") but not from the password, whose confirmation must match
	 * exactly.
	 */
	boolean checkInfo() {
		boolean mValid = true;
		mName = edit_name.getText().toString().replaceAll(" ", "");
		mNick = edit_nick.getText().toString().replaceAll(" ", "");
		mPwd = edit_pwd.getText().toString();
		String mPwdcon = edit_pwdconfirm.getText().toString();

		if (mName.length() < 1) {
			Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			mValid = false;
		} else if (mNick.length() < 1) {
			Toast.makeText(RegisterActivity.this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			mValid = false;
		} else if (mPwd.length() < 1) {
			Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			mValid = false;
		} else if (!mPwdcon.equals(mPwd)) {
			Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			mValid = false;
		}
		return mValid;
	}
	
	/**
	 * The code is checked only after the other fields pass, so field errors come first; it is sent
	 * as typed, without trimming.
	 */
	void register() {
		String phonecode = edit_phonecode.getText().toString();
		if(checkInfo()){
			if(phonecode.length() < 1){
				Toast.makeText(RegisterActivity.this, "认证码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				Utils.register(this, mName, mPwd, mNick,phonecode);
			}
		}
	}
	
	/**
	 * After a request the button is hidden, so it can't be tapped again while this screen stays
	 * open.
	 */
	void getPhoneCode(Button btn_phonecode) {
		if(checkInfo()){
			Utils.getPhoneCode(this, mName, mPwd, mNick);
			btn_phonecode.setVisibility(View.INVISIBLE);
		}
	}
}
