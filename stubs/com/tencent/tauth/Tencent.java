// Stand-in for the QQ sign-in SDK: login asks the QQ app for a sign-in (request 11101); its activity result goes through onActivityResultData to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
	public static final int REQUEST_LOGIN = 11101;
	public static final String ACTION_LOGIN = "com.tencent.qq.action.LOGIN";
	private static Tencent instance;
	private QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		if (instance == null || !instance.token.appId.equals(appId)) {
			instance = new Tencent(appId);
		}
		return instance;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Intent it = new Intent(ACTION_LOGIN);
		it.putExtra("appid", token.appId);
		it.putExtra("scope", scope);
		activity.startActivityForResult(it, REQUEST_LOGIN);
		return 0;
	}

	// The QQ app answers with extras openid, access_token, expires_in (seconds) and nickname.
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN || listener == null) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return true;
		}
		String openid = data.getStringExtra("openid");
		if (openid == null) {
			listener.onError(new UiError(-1, data.getStringExtra("error")));
			return true;
		}
		try {
			JSONObject rsp = new JSONObject();
			rsp.put("openid", openid);
			rsp.put("access_token", data.getStringExtra("access_token"));
			rsp.put("expires_in", data.getStringExtra("expires_in"));
			if (instance != null) {
				// This stub keeps the nickname the QQ app sent as the profile that
				// UserInfo.getUserInfo later returns, where the real SDK asks QQ's server for the
				// profile; only the nickname key is set.
				instance.token.profile = new JSONObject().put("nickname", data.getStringExtra("nickname"));
			}
			listener.onComplete(rsp);
		} catch (Exception e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return true;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}
}
