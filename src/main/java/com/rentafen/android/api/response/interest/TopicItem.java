/*
 * Models a compact topic summary with id, title, content, one image, author fields, and view and
 * reply counts; all accessors are plain get/set pairs, and toString prints every field.
 */
package com.rentafen.android.api.response.interest;

public class TopicItem {
	/**
	 * The topic id is an int named id here, whereas TopicDetail uses a long topicId.
	 */
	private int id;
	private String title;
	private String content;
	/**
	 * A single image string; there is no image list as there is in TopicDetail.
	 */
	private String image;
	private int authorId;
	private String authorName;
	private String authorPhoto;
	private int viewCount;
	private int replyCount;
	/**
	 * updatedTime is an int here, so it holds at most 2147483647, while TopicDetail's counterpart
	 * is a long.
	 */
	private int updatedTime;

	public int getAuthor_id() {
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

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getReply_count() {
		return replyCount;
	}

	public String getTitle() {
		return title;
	}

	public int getUpdated_time() {
		return updatedTime;
	}

	public int getView_count() {
		return viewCount;
	}

	public void setAuthor_id(int authorId) {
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

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setReply_count(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdated_time(int updatedTime) {
		this.updatedTime = updatedTime;
	}

	public void setView_count(int viewCount) {
		this.viewCount = viewCount;
	}

	@Override
	public String toString() {
		// String fields are single-quoted and print as null when unset; numbers print as stored.
		return "TopicItem{" + "id=" + this.id + ", title='" + this.title + '\'' + ", content='" + this.content + '\''
				+ ", image='" + this.image + '\'' + ", author_id=" + this.authorId + ", author_name='"
				+ this.authorName + '\'' + ", author_photo='" + this.authorPhoto + '\'' + ", view_count="
				+ this.viewCount + ", reply_count=" + this.replyCount + ", updated_time=" + this.updatedTime + '}';
	}
}
