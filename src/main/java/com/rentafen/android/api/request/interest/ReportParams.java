/*
 * Bean for a report that holds a contact phone, an int report type, the report text, the numeric
 * ID of the reported item and the reporting user's ID. Only the implicit empty constructor exists,
 * so each field is filled through its setter.
 */
package com.rentafen.android.api.request.interest;

/**
 * 举报
 * 
 */
public class ReportParams {

	/** 电话 */
	private String phone;
	/** 举报类型 */
	private int report_type;
	/** 举报内容 */
	private String report_content;
	/** 举报id */
	private long report_id;
	/** 用户ID */
	private long user_id;

	public String getPhone() {
		return phone;
	}

	public String getReport_content() {
		return report_content;
	}

	public long getReport_id() {
		return report_id;
	}

	public int getReport_type() {
		return report_type;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setReport_content(String report_content) {
		this.report_content = report_content;
	}

	public void setReport_id(long report_id) {
		this.report_id = report_id;
	}

	public void setReport_type(int report_type) {
		this.report_type = report_type;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
