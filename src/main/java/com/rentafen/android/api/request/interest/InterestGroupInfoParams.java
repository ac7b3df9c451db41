/*
 * Bean for the request that creates an interest group. Its accessors are named in snake_case, for
 * example getCommunity_id and getLogo_host, so a bean-based JSON writer emits those same key
 * names.
 */
package com.rentafen.android.api.request.interest;

/**
 * 申请创建兴趣小组
 */
public class InterestGroupInfoParams {
	private long user_id;
	/**
	 * A String here, while ApiCommonInfo.userCommunityId is an int, so a caller filling it from
	 * there must convert the value.
	 */
	private String community_id;
	/** 小组名称 */
	private String name;
	/** 小组介绍 */
	private String content;
	private int category_id;
	/** 小组头像（上传图片接口返回的 id 和 host） */
	private String logo_id;
	private String logo_host;

	public int getCategory_id() {
		return category_id;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public String getContent() {
		return content;
	}

	public String getLogo_host() {
		return logo_host;
	}

	public String getLogo_id() {
		return logo_id;
	}

	public String getName() {
		return name;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLogo_host(String logo_host) {
		this.logo_host = logo_host;
	}

	public void setLogo_id(String logo_id) {
		this.logo_id = logo_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}
