/*
 * Bean for a one-to-one chat message that holds the text, an int send type and the other user's
 * numeric ID. It can be set up through the constructor or through setters.
 */
package com.rentafen.android.api.request.chat;

public class SendMessageParams {

	/** 消息内容 */
	private String message;
	/** 聊天类型 */
	private int send_type;
	/** 聊天对方 */
	private long to_uid;

	public SendMessageParams() {
		
	}
	
	/**
	 * Takes the ID first and the text last; the empty constructor leaves the ID and type at 0 and
	 * the text null.
	 */
	public SendMessageParams(long to_uid, int send_type, String message) {
		this.to_uid = to_uid;
		this.send_type = send_type;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public int getSend_type() {
		return send_type;
	}

	public long getTo_uid() {
		return to_uid;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSend_type(int send_type) {
		this.send_type = send_type;
	}

	public void setTo_uid(long to_uid) {
		this.to_uid = to_uid;
	}

}
