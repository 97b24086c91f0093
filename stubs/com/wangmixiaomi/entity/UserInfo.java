/*
 * All three fields are set once by the constructor, with no setters.
 */
package com.wangmixiaomi.entity;

/**
 * Stand-in for the channel SDK's signed-in user.
 */
public class UserInfo {
	private final String uid, token, userName;

	public UserInfo(String uid, String token, String userName) {
		this.uid = uid;
		this.token = token;
		this.userName = userName;
	}

	public String getUID() { return uid; }
	public String getToken() { return token; }
	public String getUserName() { return userName; }
}
