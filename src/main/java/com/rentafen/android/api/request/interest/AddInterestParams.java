/*
 * Bean for joining a user to a group, carrying the group ID, the user ID and the join type, all as
 * strings that stay null until their setters run.
 */
package com.rentafen.android.api.request.interest;

public class AddInterestParams {
	/** 兴趣 */
	private String group_id;
	/** 成员 */
	private String user_id;
	/** 加入类型 */
	private String join_type;

	public String getGroup_id() {
		return group_id;
	}

	public String getJoin_type() {
		return join_type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setJoin_type(String join_type) {
		this.join_type = join_type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
