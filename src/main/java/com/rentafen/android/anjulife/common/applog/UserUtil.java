/*
 * Builds app-event log records as JSON and stores them in the local app-log table off the calling
 * thread. Each public setActionEvent call logs the action code, merges device, network, location,
 * user, city and community fields from buildCommonParams with the page id, context position and
 * custom parameters, then hands the JSON text to a LogTask. That task writes the text as an
 * unfinished row through AppLogDao and, for one action code, triggers AppLogService afterwards.
 */
package com.rentafen.android.anjulife.common.applog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.anjulife.common.location.LocationInfo;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.utils.DebugUtil;
import com.rentafen.android.utils.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserUtil {

    private static UserUtil instance = null;

    /**
     * One try covers all puts, so an exception in any lookup stops filling there and returns the
     * keys added so far; for example, a failure reading the community id leaves ct out.
     */
    private static JSONObject buildCommonParams(String actionName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dvid", PhoneInfo.getUniqueId()); // 设备唯一标识
            jsonObject.put("net", NetworkUtil.getNetWorkTypeStr(LifeApplication.getInstance()));
            jsonObject.put("ver", "1.0"); // 版本号
            jsonObject.put("act", actionName); // 消息码
            jsonObject.put("ip", NetworkUtil.getLocalIpAddress()); // 设备ip
            jsonObject.put("mac", PhoneInfo.getLocalMacAddressWithMD5(LifeApplication.getInstance().getApplicationContext())); // 设备MAC地址（做md5处理）
            LocationInfo location = LifeApplication.getInstance().getLocationInfo(); // null before the first fix
            jsonObject.put("geo", location == null ? "" : location.getLatitude() + "," + location.getLongitude());
            // uid is an empty string when no user is logged in and the numeric user id otherwise;
            // geo and gcid are likewise empty without a location.
            jsonObject.put("uid", null == UserAccountCenter.getInstance().getLoginedUser() ? "" : Long.valueOf(UserAccountCenter.getInstance().getLoginedUser().getUser_id())); // 用户ID
            jsonObject.put("ccid", CityHelper.getInstance().getCityId()); // 用户选定城市
            jsonObject.put("gcid", location == null ? "" : location.getCityId()); // GPS城市
            jsonObject.put("os", PhoneInfo.osVersion); // 系统版本
            jsonObject.put("ostype", PhoneInfo.isMiui(LifeApplication.getInstance()) ? "xiaomi" : "");
            jsonObject.put("pmodel", PhoneInfo.phoneModel); // 品牌型号
            jsonObject.put("v", PhoneInfo.appVersion); // 终端版本号
            jsonObject.put("app", PhoneInfo.appName); // app名称
            jsonObject.put("ch", PhoneInfo.channel); // 渠道编号
            jsonObject.put("comm_id", CommunityHelper.getInstance().getCommunity().getId()); // 小区ID
            // Local time formatted as year-month-day hour:minute:second with milliseconds.
            jsonObject.put("ct", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    private void sendLogEvent(String pageId, String actionName, String buildPositionId, Map<String, String> customParams) {
        JSONObject jsonObject = buildCommonParams(actionName);
        JSONObject cstParam = new JSONObject();
        // Entries with a null key are skipped and null values are sent as empty strings, so
        // cst_param is always a JSON object, empty when no map is given.
        if (customParams != null) {
            for (Map.Entry<String, String> entry : customParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null) {
                    if (value == null) {
                        value = "";
                    }
                    cstParam.put(key, value);
                }
            }
        }
        try {
            jsonObject.put("bp", buildPositionId);
            jsonObject.put("page_id", pageId);
            jsonObject.put("cst_param", cstParam);
            // The JSON text is passed as the task's single parameter and written to the database
            // on the default executor's thread.
            new LogTask().executeOnExecutor(LibAsyncTask.DEFAULT_EXECUTOR, jsonObject.toString()); //放到后台执行
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily on first call; the instance carries no fields, so every caller shares the
     * same stateless sender.
     */
    public static UserUtil getInstance() {
        if (null == instance) {
            synchronized (UserUtil.class) {
                if (null == instance) {
                    instance = new UserUtil();
                }
            }
        }
        return instance;
    }

    /**
     * @param pageId     页面id
     * @param actionName 日志消息码
     */
    public void setActionEvent(String pageId, String actionName) {
        DebugUtil.i("app log 编号：" + actionName);
        sendLogEvent(pageId, actionName, "", null);
    }

    /**
     * @param pageId          页面id
     * @param actionName      日志消息码
     * @param buildPositionId 上下文上报参数
     */
    public void setActionEvent(String pageId, String actionName, String buildPositionId) {
        DebugUtil.i("app log 编号：" + actionName);
        sendLogEvent(pageId, actionName, buildPositionId, null);
    }

    /**
     * 有rule id的日志专用
     */
    public void setActionEventWithRuleId(String pageId, String actionName, String ruleId) {
        DebugUtil.i("app log 编号：" + actionName);
        // The rule id travels inside cst_param under rule_id, with bp left empty.
        Map<String, String> pvs = new HashMap<>();
        pvs.put("rule_id", ruleId);
        sendLogEvent(pageId, actionName, "", pvs);
    }

    /**
     * 有user id的日志专用
     */
    public void setActionEventWithUserId(String pageId, String actionName, String userId) {
        DebugUtil.i("app log 编号：" + actionName);
        // user_id here is the given id inside cst_param, separate from the uid that the common
        // fields take from the logged-in user.
        Map<String, String> pvs = new HashMap<>();
        pvs.put("user_id", userId);
        sendLogEvent(pageId, actionName, "", pvs);
    }

    /**
     * 写入数据库
     */
    private class LogTask extends LibAsyncTask<String, Void, Void> {
        /**
         * Carries the action code from doInBackground to onPostExecute.
         */
        private String actionName;

        @Override
        protected Void doInBackground(String... params) {
            DebugUtil.i("log", params[0]);

            // The act code is read back from the JSON text itself, then the same text is stored as
            // a status-0 row.
            actionName = JSON.parseObject(params[0]).getString("act");
            AppLogDao.addUnFinishedLog(params[0]);
            return null;
        }

        /**
         * 在doInBackground()完成后执行
         */
        @Override
        protected void onPostExecute(Void result) {
            // Only this action code starts AppLogService.post2RentafenInc, and only after its own
            // row has been written.
            if ("0-230002".equals(actionName)) {
                AppLogService.post2RentafenInc();
            }
        }
    }

}
