/*
 * Bean for binding a phone number to a user that holds the numeric user ID, the phone and an SMS
 * code; the only constructor requires all three.
 */
package com.rentafen.android.api.request.user;

public class BindPhoneParams {

	/** 用户ID */
	private long user_id; 
	/** 手机号码 */
	private String phone;
	/** 验证码 */
	private String sms_code;

	/**
	 * No checks are made here; null strings are stored as given.
	 */
	public BindPhoneParams(long user_id, String phone, String sms_code) {
		this.user_id = user_id;
		this.phone = phone;
		this.sms_code = sms_code;
	}

	public String getPhone() {
		return phone;
	}

	public String getSms_code() {
		return sms_code;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
