/*
 * Carries one page of topics for a single interest group: the group id, the TopicDetail entries
 * and an int more-pages flag.
 */
package com.rentafen.android.api.response.interest;

import java.util.List;

public class TopicListByInterest {

	private int groupId;
	private int hasMore;
	private List<TopicDetail> topics;

	public int getGroup_id() {
		return this.groupId;
	}

	public int getHas_more() {
		return this.hasMore;
	}

	public List<TopicDetail> getTopics() {
		return this.topics;
	}

	public void setGroup_id(int groupId) {
		this.groupId = groupId;
	}

	public void setHas_more(int hasMore) {
		this.hasMore = hasMore;
	}

	public void setTopics(List<TopicDetail> topics) {
		this.topics = topics;
	}

	@Override
	public String toString() {
		// Prints the group id and the topics, each topic through TopicDetail.toString, but leaves
		// out hasMore.
		return "TopicListByInterest{" + "group_id=" + this.groupId + ", topics=" + this.topics + '}';
	}
}
