/*
 * Bean that names a user and a topic and adds an int like type, with no check on the type value.
 */
package com.rentafen.android.api.request.interest;

public class TopicLikeParams {

	private long user_id;
	private long topic_id;
	
	/** 1：点赞；2：取消点赞 */
	private int like_type;

	/** 操作类型，1：点赞；2：取消点赞 */
	public int getLike_type() {
		return like_type;
	}

	public long getTopic_id() {
		return topic_id;
	}

	public long getUser_id() {
		return user_id;
	}

	/**
	 * Any int is stored as given; the value stays 0 after construction until this is called.
	 */
	public void setLike_type(int like_type) {
		this.like_type = like_type;
	}

	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
