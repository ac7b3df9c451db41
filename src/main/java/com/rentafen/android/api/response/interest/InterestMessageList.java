/*
 * Wraps one page of InterestMessage entries with an int more-pages flag; both are returned exactly
 * as set, so the list stays null until setList is called.
 */
package com.rentafen.android.api.response.interest;

import java.util.List;

/**
 * 兴趣热聊信息实体类
 *
 */
public class InterestMessageList {

	/**
	 * 是否有更多
	 */
	private int hasMore;
	private List<InterestMessage> list;

	public int getHas_more() {
		return hasMore;
	}

	public List<InterestMessage> getList() {
		return list;
	}

	public void setHas_more(int hasMore) {
		this.hasMore = hasMore;
	}

	public void setList(List<InterestMessage> list) {
		this.list = list;
	}

}
