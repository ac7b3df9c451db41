/*
 * Bean for signing in with a phone number and an SMS code, both strings that the only constructor
 * requires.
 */
package com.rentafen.android.api.request.user;

public class UserLoginParams {

	/** 手机号码 */
	private String phone;	
	/** 验证码 */
	private String sms_code;

	public UserLoginParams(String phone, String sms_code) {
		this.phone = phone;
		this.sms_code = sms_code;
	}

	public String getPhone() {
		return phone;
	}

	public String getSms_code() {
		return sms_code;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}

}
