/*
 * Single-string bean holding a code, which its only constructor requires.
 */
package com.rentafen.android.api.request.user;

public class WeChatParams {

	private String code;
	
	public WeChatParams(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
