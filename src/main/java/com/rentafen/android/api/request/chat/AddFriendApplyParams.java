/*
 * Bean pairing a verification comment with the other user's ID, both kept as strings and null
 * until they are set.
 */
package com.rentafen.android.api.request.chat;

/**
 * 加好友接口
 * 
 */
public class AddFriendApplyParams {

	/** 验证信息 */
	private String comment;
	/** 聊天对方 */
	private String to_uid;

	public String getComment() {
		return comment;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

}
