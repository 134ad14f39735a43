// Stand-in for the QQ sign-in SDK's token: the signed-in user's app id, openid, access token and profile.
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
	public String appId;
	public String openId;
	public String accessToken;
	public long expiresAt;
	public JSONObject profile = new JSONObject();

	public QQToken(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
	}
}
