/*
 * Bean for a feedback submission whose five fields (type, content, user ID, phone and community
 * ID) are all strings. It can be built empty and filled through setters, or filled in one step
 * through the five-argument constructor.
 */
package com.rentafen.android.api.request.property;

public class FeedbackParams {

	private String type;
	private String content;
	private String user_id;
	private String phone;
	private String community_id;
	

	public FeedbackParams() {
	}
	
	/**
	 * Every parameter is a String, so the compiler cannot catch a swapped phone and user ID;
	 * callers must keep this exact order.
	 */
	public FeedbackParams(String type, String content, String user_id, String phone, String community_id) {
		this.type = type;
		this.content = content;
		this.user_id = user_id;
		this.phone = phone;
		this.community_id = community_id;
	}
	
	
	public String getCommunity_id() {
		return community_id;
	}
	public String getContent() {
		return content;
	}
	public String getPhone() {
		return phone;
	}
	public String getType() {
		return type;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
