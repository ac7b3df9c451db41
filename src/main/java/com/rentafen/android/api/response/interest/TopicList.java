/*
 * Carries one page of TopicDetail entries with an int more-pages flag and a user id string, each
 * returned exactly as set with no defaults.
 */
package com.rentafen.android.api.response.interest;

import java.util.List;

public class TopicList {
	private int hasMore;
	private List<TopicDetail> topics;
	private String userId;

	public int getHas_more() {
		return hasMore;
	}

	public List<TopicDetail> getTopics() {
		return topics;
	}

	public String getUser_id() {
		return userId;
	}

	public void setHas_more(int hasMore) {
		this.hasMore = hasMore;
	}

	public void setTopics(List<TopicDetail> topics) {
		this.topics = topics;
	}

	public void setUser_id(String userId) {
		this.userId = userId;
	}
}
