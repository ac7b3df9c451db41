/*
 * Records user actions on the interest screen and its community picker by passing a fixed pair of
 * code strings to UserUtil's action-event call, and keeps no state. Every method sends exactly one
 * pair. Methods documented as interest-page actions share the first code "1-110000" with distinct
 * second codes "1-110001" to "1-110009". The community-dialog methods use "1-230000" with
 * "1-230001" to "1-230003".
 */
package com.rentafen.android.anjulife.interest.log;

import com.rentafen.android.anjulife.common.applog.UserUtil;

public class InterestListActionLog {


	/**
	 * 【兴趣】点击兴趣的广告
	 */
	public static void clickInterestAd() {
		UserUtil.getInstance().setActionEvent("1-110000", "1-110007");
	}

	/**
	 * 【兴趣】点击mene
	 */
	public static void clickMenu() {
		UserUtil.getInstance().setActionEvent("1-110000", "1-110002");
	}

	/**
	 * 【兴趣】点击【首页】
	 */
	public static void clickMenuHome() {
		UserUtil.getInstance().setActionEvent("1-110000", "1-110003");
	}

	/**
	 * 【兴趣】点击申请兴趣申请
	 */
	public static void clickMenuInterestApply() {
		UserUtil.getInstance().setActionEvent("1-110000", "1-110006");
	}

	/**
	 * 【兴趣】点击【消息】
	 */
	public static void clickMenuMessage() {
		UserUtil.getInstance().setActionEvent("1-110000", "1-110004");
	}

	/**
	 * 【兴趣】点击【我的兴趣】
	 */
	public static void clickMenuMyInterest() {
		UserUtil.getInstance().setActionEvent("1-110000", "1-110005");
	}

	/**
	 * 【兴趣】点击进入兴趣列表项的详情页
	 */
	public static void enterInterestDetail() {
		UserUtil.getInstance().setActionEvent("1-110000", "1-110009");
	}

	/**
	 * 【兴趣】选择小区确定，不改变
	 */
	public static void notChange() {
		// The first code switches to the dialog group here, shared with showDialog and
		// changeCommunity.
		UserUtil.getInstance().setActionEvent("1-230000", "1-230002");
	}

	/**
	 * 【兴趣】页面展现
	 */
	public static void onView() {
		UserUtil.getInstance().setActionEvent("1-110000", "1-110001");
	}

	/**
	 * 【兴趣】弹出选择小区对话框
	 */
	public static void showDialog() {
		UserUtil.getInstance().setActionEvent("1-230000", "1-230001");
	}

	/**
	 * 【兴趣】滑动查看兴趣广告的
	 */
	public static void slideInterestAd() {
		UserUtil.getInstance().setActionEvent("1-110000", "1-110008");
	}

	/**
	 * 【兴趣】选择小区确定，改变
	 */
	public static void changeCommunity() {
		UserUtil.getInstance().setActionEvent("1-230000", "1-230003");
	}
}
