/*
 * Bean that identifies a topic to delete by a user ID and a topic ID, plus an int type.
 */
package com.rentafen.android.api.request.interest;

public class DeleteTopicParams {

	private long user_id;
	
	private long topic_id;
	
	/**
	 *  1-系统文化,2-兴趣圈
	 */
	private int type;

	public long getTopic_id() {
		return topic_id;
	}

	public int getType() {
		return type;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}

	/**
	 * Stores any int as given; nothing here limits it to the two documented values.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}
