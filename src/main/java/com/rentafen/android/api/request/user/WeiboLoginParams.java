/*
 * Bean holding a user ID and a token as strings, both required by the sole constructor.
 */
package com.rentafen.android.api.request.user;

public class WeiboLoginParams {
	
	/** 新浪微博登录唯一id */
	private String uid;	
	/** 授权码 */
	private String token;

	public WeiboLoginParams(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
