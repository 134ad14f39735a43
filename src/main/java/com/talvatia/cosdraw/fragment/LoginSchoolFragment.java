/*
 * Lets a user log in to a school server from a pager page. Fields are prefilled from
 * WebCommonData, and login validates input, then calls WebCommonData.doLogin and shows a loading
 * overlay. The result is broadcast as a GetLoginSuccessEvent (1 for success, -1 for failure), and
 * this fragment also receives it. It clears the overlay only on failure.
 */
package com.talvatia.cosdraw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.MyApplication;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.GetLoginSuccessEvent;

import de.greenrobot.event.EventBus;

public class LoginSchoolFragment extends Fragment {

	private View view;
	private EditText editUrl;
	private EditText editName;
	private EditText editPassword;
	private TextView login;
	private FrameLayout loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_login_school, container, false);
		initView();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate rather than with the view, so events can arrive after
		// onDestroyView; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		editUrl = (EditText) view.findViewById(R.id.school_url);
		editName = (EditText) view.findViewById(R.id.school_name);
		editPassword = (EditText) view.findViewById(R.id.school_password);
		login = (TextView) view.findViewById(R.id.school_enter);
		loading = (FrameLayout) view.findViewById(R.id.school_loading);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(v);
			}
		});

		editUrl.setText(WebCommonData.schUrl);
		editName.setText(WebCommonData.schUserId);
		// The password is refilled only when the saved-password option is on.
		if (WebCommonData.saveSchPwd) {
			editPassword.setText(WebCommonData.schPassWord);
		}
	}

	public void login(View v) {  //学校登录
		// All spaces are removed from the address; the address and user name must be non-empty,
		// while an empty password is allowed.
		final String url = WebCommonData.getNoNullStr(editUrl.getText()).replaceAll(" ", "");
		String username = WebCommonData.getNoNullStr(editName.getText());
		String password = WebCommonData.getNoNullStr(editPassword.getText());
		// The callback saves preferences with the application context, which stays valid after the
		// fragment detaches.
		final Context context = getActivity().getApplicationContext();

		if (url.length() < 1) {
			Toast.makeText(getActivity(), "请输入服务器地址", Toast.LENGTH_SHORT).show();
		} else if (username.length() < 1) {
			Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
		} else {
			WebCommonData.doLogin(context, MyApplication.getUrl(url), username, password,
					new WebCommonData.LoginCallback() {
						@Override
						public void callback(boolean isok) {
							if (isok) {
								// The login position is reset and saved before the success event
								// is posted.
								MainFun.g_lastlogin_pos = 0;
								MainFun.savePrefrence(context);
								EventBus.getDefault().post(new GetLoginSuccessEvent(1));
							} else {
								EventBus.getDefault().post(new GetLoginSuccessEvent(-1));
							}
						}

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

	public void onEventMainThread(GetLoginSuccessEvent event) {
		// Only a failure hides the overlay; on success it stays up.
		if (event != null && event.type != 1) {
			loading.setVisibility(View.GONE);
		}
	}
}
