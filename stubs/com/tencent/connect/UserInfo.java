// Stand-in for the QQ sign-in SDK's user profile request: answers later on the main thread with the signed-in user's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token.isSessionValid()) {
					listener.onComplete(token.profile);
				} else {
					listener.onError(new UiError(-1, "token invalid"));
				}
			}
		});
	}
}
