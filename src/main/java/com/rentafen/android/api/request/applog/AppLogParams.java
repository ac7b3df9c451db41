/*
 * Single-field bean carrying one action log string, which stays null until setAction_log is
 * called.
 */
package com.rentafen.android.api.request.applog;

/**
 * 提交用户行为日志接口 参数
 * 
 */
public class AppLogParams {
	
	/** 行为日志 */
	private String action_log;	

	public String getAction_log() {
		return action_log;
	}

	public void setAction_log(String action_log) {
		this.action_log = action_log;
	}
	
	
}
