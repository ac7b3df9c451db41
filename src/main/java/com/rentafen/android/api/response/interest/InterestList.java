/*
 * Holds one page of interest groups for a community: the community id, the group entries and an
 * int more-pages flag, exposed through get/set pairs, some underscore-named such as getHas_more.
 */
package com.rentafen.android.api.response.interest;

import java.util.List;

/**
 * 兴趣列表实体类
 *
 */
public class InterestList {

	private int communityId;
	private List<InterestItem> groups;
	private int hasMore;

	public int getCommunity_id() {
		return communityId;
	}

	public List<InterestItem> getGroups() {
		return groups;
	}

	public int getHas_more() {
		return hasMore;
	}

	public void setCommunity_id(int communityId) {
		this.communityId = communityId;
	}

	public void setGroups(List<InterestItem> groups) {
		this.groups = groups;
	}

	public void setHas_more(int hasMore) {
		this.hasMore = hasMore;
	}
}
