/*
 * Holds the login session's server url, session id, token, user type and user id; only url and
 * user id have getters, so the others are write-only from here.
 */
package com.talvatia.cosdraw.tuisong.entity;

public class MySession {
	private String url;
	private String sessionID;
	private String token;
	private int userType;
	private String userID;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
