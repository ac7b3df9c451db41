/*
 * Carries a user's topic counters (likes, published topics and replies) as strings, giving "0"
 * when a count is null.
 */
package com.rentafen.android.api.response.interest;

public class TopicAmount {

	private String likeCount;
	private String publishCount;
	private String replyCount;
	private String userId;

	/**
	 * Only null becomes "0"; an empty string comes back unchanged, so "" stays "" while null gives
	 * "0".
	 */
	public String getLike_count() {
		return this.likeCount == null ? "0" : this.likeCount;
	}

	public String getPublish_count() {
		return this.publishCount == null ? "0" : this.publishCount;
	}

	public String getReply_count() {
		return this.replyCount == null ? "0" : this.replyCount;
	}

	/**
	 * Unlike the counters, the user id has no default and may be null.
	 */
	public String getUser_id() {
		return this.userId;
	}

	public void setLike_count(String likeCount) {
		this.likeCount = likeCount;
	}

	public void setPublish_count(String publishCount) {
		this.publishCount = publishCount;
	}

	public void setReply_count(String replyCount) {
		this.replyCount = replyCount;
	}

	public void setUser_id(String userId) {
		this.userId = userId;
	}

}
