/*
 * Describes one message in an interest message list, pairing read state, id, timestamp and
 * sub-business type with a nested InnerMessage that carries the displayed payload. The outer
 * accessors use underscore names such as getMsg_content and setIs_read while the fields are
 * camel-case, so a bean-based mapper sees keys like msg_content rather than the field names.
 */
package com.rentafen.android.api.response.interest;

/**
 * 兴趣热聊信息实体类-消息列表
 *
 */
public class InterestMessage {

	/**
	 * 是否已读
	 */
	private int isRead;

	/**
	 * 消息内容
	 */
	private InnerMessage msgContent;
	/**
	 * 消息ID
	 */
	private long msgId;
	/**
	 * 消息时间戳
	 */
	private long msgTime;

	/**
	 * 子业务
	 */
	private int subBizType;

	/**
	 * isRead is a raw int; this class gives its values no meaning and has no boolean helper of the
	 * kind TopicDetail offers with isLiked.
	 */
	public int getIs_read() {
		return isRead;
	}

	public InnerMessage getMsg_content() {
		return msgContent;
	}

	public long getMsg_id() {
		return msgId;
	}

	public long getMsg_time() {
		return msgTime;
	}

	public int getSub_biz_type() {
		return subBizType;
	}

	public void setIs_read(int isRead) {
		this.isRead = isRead;
	}

	public void setMsg_content(InnerMessage msgContent) {
		this.msgContent = msgContent;
	}

	public void setMsg_id(long msgId) {
		this.msgId = msgId;
	}

	public void setMsg_time(long msgTime) {
		this.msgTime = msgTime;
	}

	public void setSub_biz_type(int subBizType) {
		this.subBizType = subBizType;
	}

	/**
	 * 消息内容类
	 */
	public class InnerMessage {

		// 消息文本
		private String content;
		// 兴趣组ID
		private int groupId;
		// 图片
		private String image;
		/**
		 * Kept apart from content; both are plain strings with their own accessors, and nothing
		 * here links them or falls back from one to the other.
		 */
		private String text;
		// 时间戳
		private long time;
		// 时间字符串
		private String timeStr;
		// 标题
		private String title;

		// 话题ID
		private long topicId;

		public String getContent() {
			return content;
		}

		public int getGroup_id() {
			return groupId;
		}

		public String getImage() {
			return image;
		}

		public String getText() {
			return text;
		}

		public long getTime() {
			return time;
		}

		/**
		 * timeStr is stored separately from the numeric time and is not derived from it here, so
		 * either may be set without the other.
		 */
		public String getTime_str() {
			return timeStr;
		}

		public String getTitle() {
			return title;
		}

		public long getTopic_id() {
			return topicId;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setGroup_id(int groupId) {
			this.groupId = groupId;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public void setTime_str(String timeStr) {
			this.timeStr = timeStr;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTopic_id(long topicId) {
			this.topicId = topicId;
		}

	}

}
