/*
 * Carries the fields for publishing a topic and also maps to ORMLite's topic_draft_table, so a
 * draft can be saved and reloaded. The images collection is the one side of the link that Image
 * declares, and it is held as a lazy foreign collection.
 */
package com.rentafen.android.api.request.interest;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * 发布话题接口 参数，同时作为本地话题草稿数据表的记录
 */
@DatabaseTable(tableName = "topic_draft_table")
public class PublishTopicParams implements Serializable {

	/** 话题内容 */
	@DatabaseField
	private String content;

	/** 组别ID */
	@DatabaseField
	private int group_id;

	/** 编号 (本地数据表自增ID) */
	@DatabaseField(generatedId = true)
	private long id;

	/** 图片数组 */
	@ForeignCollectionField(eager = false)
	private Collection<Image> images;
	
	/** 话题标题 */
	@DatabaseField
	private String title;
	
	/** 用户ID */
	@DatabaseField
	private long user_id;

	public String getContent() {
		return content;
	}

	public int getGroup_id() {
		return group_id;
	}

	/**
	 * Stays 0 until ORMLite assigns the generated key on insert.
	 */
	public long getId() {
		return id;
	}

	/**
	 * On a row loaded from the table this is a lazy ORMLite collection that queries Image rows
	 * when it is iterated; on a new object it is null until set.
	 */
	public Collection<Image> getImages() {
		return images;
	}

	public String getTitle() {
		return title;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImages(Collection<Image> images) {
		this.images = images;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
