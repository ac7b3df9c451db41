/*
 * Bean for liking or unliking another user that holds the acting user's ID, the target user's ID
 * and an int like flag, all supplied through one constructor.
 */
package com.rentafen.android.api.request.user;

public class SetLikeParams {

	/** 用户ID */
	private long user_id;
	
	/** 目标用户ID */
	private long like_user_id;
	
	/** 点赞类型 0为取消点赞 1为点赞 */
	private int like_number;

	public SetLikeParams(long user_id, long like_user_id, int like_number) {
		this.user_id = user_id;
		this.like_user_id = like_user_id;
		this.like_number = like_number;
	}

	public int getLike_number() {
		return like_number;
	}
	public long getLike_user_id() {
		return like_user_id;
	}
	public long getUser_id() {
		return user_id;
	}

	/**
	 * Stores any int; nothing here limits it to the two documented values.
	 */
	public void setLike_number(int like_number) {
		this.like_number = like_number;
	}

	public void setLike_user_id(long like_user_id) {
		this.like_user_id = like_user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}
