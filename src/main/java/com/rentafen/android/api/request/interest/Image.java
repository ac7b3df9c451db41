/*
 * Holds one uploaded image's metadata and also serves as an ORMLite row in upload_image_table.
 * Fields annotated with @DatabaseField are persisted, while client_id and thumbnail_path carry no
 * annotation and so exist only in memory. Each row points to one PublishTopicParams through a
 * foreign column, which makes it an element of that draft's image collection.
 */
package com.rentafen.android.api.request.interest;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 上传的图片对象
 * 
 */
@DatabaseTable(tableName = "upload_image_table")
public class Image implements Serializable {

	/*-------------------上传图片接口返回的字段-------------------*/
	
	/** 唯一标示 */
	private String client_id;
	/** 缩略图本地路径 */
	private String thumbnail_path;
	
	/*------------------提交发布话题接口需要的字段--------------------*/
	
	/** 1：不存在 0：存在 */
	@DatabaseField
	private int exists;
	/** 图片格式 */
	@DatabaseField
	private String format;
	/** 图片哈希 */
	@DatabaseField
	private String hash;
	/** 高度 */
	@DatabaseField
	private int height;
	/** 图片服务器域名 */
	@DatabaseField
	private String host;
	/** 图片ID */
	@DatabaseField
	private String id;
	/** 宽度 */
	@DatabaseField
	private int width;
	/** 图片大小 */
	@DatabaseField
	private int size;
	
	/*-------------------本地辅助字段---------------------*/
	
	/** 本地数据表ID */
	@DatabaseField(generatedId = true)
	private long imageId;
	
	/** 图片本地路径 */
	@DatabaseField
	private String imagePath;
	
	/** 和话题内容是一对多的关系 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private PublishTopicParams	publishTopicParams;
	
	/**
	 * Not a persisted column, so a row loaded back from the table returns null here.
	 */
	public String getClient_id() {
		return client_id;
	}

	public int getExists() {
		return exists;
	}

	public String getFormat() {
		return format;
	}

	public String getHash() {
		return hash;
	}

	public int getHeight() {
		return height;
	}

	public String getHost() {
		return host;
	}

	public String getId() {
		return id;
	}

	/**
	 * Stays 0 until ORMLite inserts the row and fills in the generated key.
	 */
	public long getImageId() {
		return imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Because foreignAutoRefresh is on, a row read from the table returns a fully loaded parent
	 * here, not one that holds only its ID.
	 */
	public PublishTopicParams getPublishTopicParams() {
		return publishTopicParams;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Backed by thumbnail_path, which is not persisted, so images read back from the table return
	 * null.
	 */
	public String getThumbnailPath() {
		return thumbnail_path;
	}

	public int getWidth() {
		return width;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public void setExists(int exists) {
		this.exists = exists;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * The parent set here decides which draft the foreign column points to when this row is
	 * created or updated.
	 */
	public void setPublishTopicParams(PublishTopicParams publishTopicParams) {
		this.publishTopicParams = publishTopicParams;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setThumbnailPath(String thumbnail_path) {
		this.thumbnail_path = thumbnail_path;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
