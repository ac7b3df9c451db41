/*
 * Bean for a reply request with the content, an at_who string, and numeric topic and user IDs.
 * Only the implicit constructor exists, so each field is set separately.
 */
package com.rentafen.android.api.request.interest;

/**
 * 回复话题或者回复回复的参数，用于回复网络请求
 * 
 */
public class TopicDoReplyParams {
	private String content;
	private String at_who;
	private long topic_id;
	private long user_id;

	/**
	 * A plain string; this class fixes no format for it.
	 */
	public String getAt_who() {
		return at_who;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 话题ID
	 */
	public long getTopic_id() {
		return topic_id;
	}

	/**
	 * 用户ID
	 */
	public long getUser_id() {
		return user_id;
	}

	public void setAt_who(String at_who) {
		this.at_who = at_who;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}
