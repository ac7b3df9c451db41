/*
 * Bean for a group chat message that holds the text, a numeric group ID and an int group type. It
 * can be filled through the three-argument constructor, or built empty and filled through setters.
 */
package com.rentafen.android.api.request.chat;

public class SendGroupMessageParams {

	/** 消息内容 */
	private String message;
	/** 聊天群ID */
	private long to_uid;
	/** 聊天群分类 */
	private int group_type;

	public SendGroupMessageParams() {
		
	}
	
	/**
	 * Arguments run type, ID, message, the reverse of SendMessageParams, so callers of the two
	 * classes must not mix up the order.
	 */
	public SendGroupMessageParams(int group_type, long to_uid, String message) {
		this.group_type = group_type;
		this.to_uid = to_uid;
		this.message = message;
	}

	public int getGroup_type() {
		return group_type;
	}

	public String getMessage() {
		return message;
	}

	public long getTo_uid() {
		return to_uid;
	}

	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTo_uid(long to_uid) {
		this.to_uid = to_uid;
	}

}
