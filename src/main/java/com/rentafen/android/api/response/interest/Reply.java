/*
 * Models one reply in a topic's reply list: who wrote it, whom it addresses, its text, its timing
 * and status codes, and the ids of the topic and post it belongs to. All accessors are plain
 * get/set pairs with no defaults or checks.
 */
package com.rentafen.android.api.response.interest;

public class Reply {
	/**
	 * The at-who pair identifies the user this reply is addressed to; when unset the getters
	 * return 0 and null.
	 */
	private long atWhoId;
	private String atWhoName;
	private long authorId;
	private String authorName;
	private String authorPhoto;
	private String content;
	/**
	 * Creation time comes both as a long and as a preformatted string, while update time is only a
	 * string; none of them is derived from another here.
	 */
	private long createTime;
	private String createStr;
	private String updateTime;
	private long topicId;
	private long postId;
	/**
	 * status belongs to the reply and topicStatus to its topic; both are raw ints that this class
	 * does not interpret.
	 */
	private int status;
	private int topicStatus;

	public long getAt_who_id() {
		return atWhoId;
	}

	public String getAt_who_name() {
		return atWhoName;
	}

	public long getAuthor_id() {
		return authorId;
	}

	public String getAuthor_name() {
		return authorName;
	}

	public String getAuthor_photo() {
		return authorPhoto;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_str() {
		return createStr;
	}

	public long getCreate_time() {
		return createTime;
	}

	public long getPost_id() {
		return postId;
	}

	public int getStatus() {
		return status;
	}

	public long getTopic_id() {
		return topicId;
	}

	public int getTopic_status() {
		return topicStatus;
	}

	public String getUpdate_time() {
		return updateTime;
	}

	public void setAt_who_id(long atWhoId) {
		this.atWhoId = atWhoId;
	}

	public void setAt_who_name(String atWhoName) {
		this.atWhoName = atWhoName;
	}

	public void setAuthor_id(long authorId) {
		this.authorId = authorId;
	}

	public void setAuthor_name(String authorName) {
		this.authorName = authorName;
	}

	public void setAuthor_photo(String authorPhoto) {
		this.authorPhoto = authorPhoto;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_str(String createStr) {
		this.createStr = createStr;
	}

	public void setCreate_time(long createTime) {
		this.createTime = createTime;
	}

	public void setPost_id(long postId) {
		this.postId = postId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTopic_id(long topicId) {
		this.topicId = topicId;
	}

	public void setTopic_status(int topicStatus) {
		this.topicStatus = topicStatus;
	}

	public void setUpdate_time(String updateTime) {
		this.updateTime = updateTime;
	}

}
