/*
 * Bean for registration holding phone, password and SMS code strings; the sole constructor
 * requires all three, and setters can replace them afterwards.
 */
package com.rentafen.android.api.request.user;

public class RegisterParams {

	/** 手机号码 */
	private String phone; 
	/** 密码 */
	private String password;
	/** 验证码 */
	private String sms_code;

	/**
	 * All three arguments are strings, so callers must keep the order phone, password, code.
	 */
	public RegisterParams(String phone, String password, String sms_code) {
		this.phone = phone;
		this.password = password;
		this.sms_code = sms_code;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getSms_code() {
		return sms_code;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}
}
