/*
 * Carries one page of Reply entries for a topic with an int more-pages flag; the topic id is an
 * int here, while each Reply stores its topic id as a long.
 */
package com.rentafen.android.api.response.interest;

import java.util.List;

public class TopicReplyList {

	private int hasMore;
	private List<Reply> posts;
	private int topicId;

	public int getHas_more() {
		return hasMore;
	}

	public List<Reply> getPosts() {
		return posts;
	}

	public int getTopic_id() {
		return topicId;
	}

	public void setHas_more(int hasMore) {
		this.hasMore = hasMore;
	}

	public void setPosts(List<Reply> posts) {
		this.posts = posts;
	}

	public void setTopic_id(int topicId) {
		this.topicId = topicId;
	}

}
