/*
 * A login screen that signs in with a typed account and password, starts QQ login through the
 * Tencent SDK, or opens registration. Typed-account login goes through WebCommonData.doLogin and
 * shows a loading overlay. The result comes back as a GetLoginSuccessEvent: type 1 for success, -1
 * for failure. On success the user id and last-login position are saved to the "perference"
 * preferences file. The fragment is subscribed to the EventBus from onCreate to onDestroy, and it
 * clears its own overlay only for event types other than 1.
 */
package com.talvatia.cosdraw.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.LoginActivity;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.QQBaseUiListener;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.GetLoginSuccessEvent;
import com.talvatia.cosdraw.tuisong.RegisterActivity;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

public class LoginYunFragment extends Fragment {

	private View view;
	private EditText editName;
	private EditText editPassword;
	private TextView login;
	private FrameLayout register;
	private ImageView qq;
	private ImageView weixin;
	private FrameLayout loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false so the container adds the view itself; view must be assigned
		// before initView, which looks up every child through it.
		view = inflater.inflate(R.layout.fragment_login_yun, container, false);
		initView();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy so onEventMainThread keeps receiving
		// events while the fragment exists, even when its view is torn down.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		editName = (EditText) view.findViewById(R.id.login_name);
		editPassword = (EditText) view.findViewById(R.id.login_password);
		login = (TextView) view.findViewById(R.id.login_enter);
		qq = (ImageView) view.findViewById(R.id.login_qq);
		weixin = (ImageView) view.findViewById(R.id.login_weixin);
		register = (FrameLayout) view.findViewById(R.id.login_register);
		loading = (FrameLayout)view.findViewById(R.id.loading_layout);

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(v);
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login_qq(v);
			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login_weixin(v);
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register(v);
			}
		});

		// Pre-fills only when the stored id has more than one character, so a one-character id
		// such as "a" is not restored.
		if(WebCommonData.yunUserId != null && WebCommonData.yunUserId.length() > 1){
			editName.setText(WebCommonData.yunUserId);
			editPassword.setText(WebCommonData.yunPassword);
		}
	}

	public void register(View v){ //云注册
		Intent intent = new Intent(getActivity(),RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * getNoNullStr turns the field text into a non-null string. Only the username is checked; an
	 * empty password is still sent to the server.
	 */
	public void login(View v) {  //登录
		final String username = WebCommonData.getNoNullStr(editName.getText());
		final String password = WebCommonData.getNoNullStr(editPassword.getText());
		
		if (username.length() < 1) {
			Toast.makeText(this.getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
		} else {
			WebCommonData.doLogin(getActivity(),
					Constants.YUN_URL_PATH, username, password, new WebCommonData.LoginCallback() {
						@Override
						public void callback(boolean isok) {
							if (isok) {
								// Success is posted first; this fragment ignores type 1, so its
								// own loading overlay stays visible after a successful login.
								EventBus.getDefault().post(new GetLoginSuccessEvent(1));

								MainFun.g_lastlogin_pos = 1;
								WebCommonData.yunUserId = username;
								WebCommonData.yunPassword = password;
								// The password stays in the static field for pre-fill during this
								// run. Only the user id and position 1 are written, and any
								// previously stored "yunPassword" is removed. commit writes
								// synchronously.
								SharedPreferences share = getContext().getSharedPreferences("perference", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = share.edit();
								edit.putString("g_lastlogin_pos",String.valueOf(MainFun.g_lastlogin_pos));
								edit.putString("yunUserId",WebCommonData.yunUserId);
								edit.remove("yunPassword");
								edit.commit();
							} else {
								// Type -1 reaches onEventMainThread below, which hides the loading
								// overlay so the user can retry.
								EventBus.getDefault().post(new GetLoginSuccessEvent(-1));
							}
						}

						// Neither hook does anything for typed-account login.
						@Override
						public void qqlogin() {
						}

						@Override
						public void cancel() {
						}
					});
			loading.setVisibility(View.VISIBLE);
		}
	}

	public void login_qq(View v) { //QQ登录
		// The overlay is shown before the SDK call and is hidden here only by a
		// GetLoginSuccessEvent whose type is not 1.
		loading.setVisibility(View.VISIBLE);
		
		// The listener is kept in a static field of LoginActivity, with an empty callback.
		LoginActivity.tencentLoginListener = new QQBaseUiListener(this.getActivity(), new QQBaseUiListener.QQLoginCallback() {
			@Override
			public void qqloginback(Object response, QQBaseUiListener user){
			}
		});
		// A new Tencent instance is created on each tap and stored statically, then login starts
		// with scope "all" using the listener above.
		WebCommonData.mTencent = Tencent.createInstance(
				WebCommonData.tencentAppId, this.getActivity());
		WebCommonData.mTencent.login(this.getActivity(), "all", LoginActivity.tencentLoginListener);
	}

	public void login_weixin(View v) { //微信登录
	}

	/**
	 * Any type other than 1, for example -1, hides the overlay.
	 */
	public void onEventMainThread(GetLoginSuccessEvent event) {
		if (event != null && event.type != 1) {
			loading.setVisibility(View.GONE);
		}
	}
}
