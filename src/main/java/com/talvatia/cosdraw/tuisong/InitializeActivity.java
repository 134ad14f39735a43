/*
 * Shows the current cloud server address in an editable field. On save it normalizes the input,
 * writes it to Constants and the stored preferences, and closes.
 */
package com.talvatia.cosdraw.tuisong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.WebCommonData;

/** 初始化: sets the cloud server address (Constants.YUN_URL_PATH, kept as the pubUrl preference). */
public class InitializeActivity extends Activity {
	private EditText editUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initialize);
		((TextView) findViewById(R.id.title)).setText("初始化");
		editUrl = (EditText) findViewById(R.id.init_url);
		editUrl.setText(Constants.YUN_URL_PATH);
		findViewById(R.id.init_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	public void back(View view) {
		finish();
	}

	private void save() {
		// All spaces are stripped before the emptiness check, so an input of only spaces is
		// rejected with the toast.
		String url = editUrl.getText().toString().replaceAll(" ", "");
		if (url.length() < 1) {
			Toast.makeText(this, "请输入服务器地址", Toast.LENGTH_SHORT).show();
			return;
		}
		url = WebCommonData.getYunUrl(url);
		// A trailing slash is appended when absent, so "a/b" becomes "a/b/" while "a/b/" stays
		// unchanged.
		if (!url.endsWith("/")) {
			url += "/";
		}
		// The shared constant takes the new value at once for the running app; savePrefrence then
		// persists preferences.
		Constants.YUN_URL_PATH = url;
		MainFun.savePrefrence(this);
		Toast.makeText(this, "服务器地址已保存", Toast.LENGTH_SHORT).show();
		finish();
	}
}
