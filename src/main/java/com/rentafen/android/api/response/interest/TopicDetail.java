/*
 * Represents a full topic post and is the element type of TopicList and TopicListByInterest:
 * author, group and community, text, images, counters, timestamps and the current user's like,
 * reply and browsed state. Most fields are plain underscore-named get/set pairs. The additions are
 * isLiked and isReplied, which turn the int flags into booleans; a time-string getter that maps a
 * missing value to ""; and a toString that prints every field.
 */
package com.rentafen.android.api.response.interest;

import android.text.TextUtils;

import java.util.List;

public class TopicDetail {

	private int authorId;
	private String authorName;
	private String authorPhoto;
	private String content;
	private int groupId;
	private String groupName;
	private String image;
	/**
	 * images and showImages are two separate lists next to the single image string; nothing here
	 * fills one from another.
	 */
	private List<String> images;
	private int replyCount;
	private int communityId;
	private String communityName;
	private long topicId;
	/**
	 * updatedTime is a long here, while TopicItem keeps its updated time as an int.
	 */
	private long updatedTime;
	private String updatedTimeStr;
	private int viewCount;
	private int likeCount;
	private String title;
	/**
	 * status is a string here but an int in Reply.
	 */
	private String status;
	private int isLike; // 1表示当前用户已点赞该帖子
	private int isReply; // 1表示当前用户已回复该帖子
	/**
	 * Not one of the underscore-named pairs: it is read through isBrowsed and written through
	 * setIsBrowsed.
	 */
	private boolean isBrowsed; // 是否已浏览过
	private List<String> showImages; // 帖子内容图片

	/**
	 * authorId is an int here, while Reply uses a long for author ids.
	 */
	public int getAuthor_id() {
		return authorId;
	}

	public String getAuthor_name() {
		return authorName;
	}

	public String getAuthor_photo() {
		return authorPhoto;
	}

	public int getCommunity_id() {
		return communityId;
	}

	public String getCommunity_name() {
		return communityName;
	}

	public String getContent() {
		return content;
	}

	public int getGroup_id() {
		return groupId;
	}

	public String getGroup_name() {
		return groupName;
	}

	public String getImage() {
		return image;
	}

	public List<String> getImages() {
		return images;
	}

	public int getIs_like() {
		return isLike;
	}

	public int getIs_reply() {
		return isReply;
	}

	public int getLike_count() {
		return likeCount;
	}

	public int getReply_count() {
		return replyCount;
	}

	public List<String> getShow_images() {
		return showImages;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public long getTopic_id() {
		return topicId;
	}

	public long getUpdated_time() {
		return updatedTime;
	}

	/**
	 * Null and empty both give "", unlike the other string getters here, which return null when
	 * unset.
	 */
	public String getUpdated_time_str() {
		return TextUtils.isEmpty(this.updatedTimeStr) ? "" : this.updatedTimeStr;
	}

	public int getView_count() {
		return viewCount;
	}

	public boolean isBrowsed() {
		return isBrowsed;
	}

	/**
	 * Only exactly 1 counts, so 0, 2 or -1 all give false.
	 */
	public boolean isLiked() {
		return this.isLike == 1;
	}

	/**
	 * Same rule as isLiked, applied to the reply flag.
	 */
	public boolean isReplied() {
		return this.isReply == 1;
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

	public void setCommunity_id(int communityId) {
		this.communityId = communityId;
	}

	public void setCommunity_name(String communityName) {
		this.communityName = communityName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGroup_id(int groupId) {
		this.groupId = groupId;
	}

	public void setGroup_name(String groupName) {
		this.groupName = groupName;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setIsBrowsed(boolean isBrowsed) {
		this.isBrowsed = isBrowsed;
	}

	public void setIs_like(int isLike) {
		this.isLike = isLike;
	}

	public void setIs_reply(int isReply) {
		this.isReply = isReply;
	}

	public void setLike_count(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setReply_count(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setShow_images(List<String> showImages) {
		this.showImages = showImages;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopic_id(long topicId) {
		this.topicId = topicId;
	}

	public void setUpdated_time(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public void setUpdated_time_str(String updatedTimeStr) {
		this.updatedTimeStr = updatedTimeStr;
	}

	public void setView_count(int viewCount) {
		this.viewCount = viewCount;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and lists use their own toString; null fields
		// print as null, and updatedTimeStr is printed raw rather than through its "" default.
		return "TopicDetail{topic_id=" + this.topicId + ", group_id=" + this.groupId + ", group_name='" + this.groupName + '\''
				+ ", title='" + this.title + '\'' + ", content='" + this.content + '\'' + ", author_id=" + this.authorId
				+ ", community_id=" + this.communityId + ", community_name='" + this.communityName + '\'' + ", author_name='"
				+ this.authorName + '\'' + ", author_photo='" + this.authorPhoto + '\'' + ", image='" + this.image + '\''
				+ ", images=" + this.images + ", view_count=" + this.viewCount + ", reply_count=" + this.replyCount
				+ ", updated_time=" + this.updatedTime + ", updated_time_str='" + this.updatedTimeStr + '\'' + ", is_like="
				+ this.isLike + ", is_reply=" + this.isReply + ", isBrowsed=" + this.isBrowsed + ", status='" + this.status
				+ '\'' + ", show_images=" + this.showImages + ", like_count=" + this.likeCount + '}';
	}
}
