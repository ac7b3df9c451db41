/*
 * Bean that names a message by its string ID and pairs it with an int status, built either empty
 * or with both values at once.
 */
package com.rentafen.android.api.request.chat;

public class UpdateMsgStatusParams {

	/** 消息ID */
	private String msg_id;
	/** 状态 */
	private int status;

	public UpdateMsgStatusParams() {
		
	}
	
	public UpdateMsgStatusParams(String msg_id, int status) {
		this.msg_id = msg_id;
		this.status = status;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public int getStatus() {
		return status;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
