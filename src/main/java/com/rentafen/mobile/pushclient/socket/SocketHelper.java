/*
 * Builds the JSON strings written to the push socket (register, ping ack, send ack, get-message
 * request) and parses incoming JSON into maps. Each builder fills a map with keys from
 * SocketConsts and serialises it with fastjson. Register messages, and ping acks sent on Wi-Fi at
 * most every half hour, embed an ext map of status counters read from SocketConsts. The throttle
 * is a static timestamp shared by all callers.
 */
package com.rentafen.mobile.pushclient.socket;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.rentafen.mobile.pushclient.PushConfig;
import com.rentafen.mobile.pushclient.socket.threads.SocketWorkerImpl;
import com.rentafen.mobile.pushclient.tool.NetWorkUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * socket消息助手
 */

public class SocketHelper {

    /**
     * Starts at zero, so the first ping ack sent on Wi-Fi always carries the full ext info.
     */
    private static long lastExtInfoTime = 0;

    /**
     * 1 800 000 ms is 30 minutes, the minimum gap between full ext reports.
     */
    private static long extInfoIntervalMs = 1800000;

    /**
     * Reused for every parse to give fastjson the generic Map<String, Object> target type.
     */
    public static TypeReference<Map<String, Object>> typeReference = new TypeReference<Map<String, Object>>() {
    };


    private static Map<String, Object> buildServiceStatus(Context context) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("STATUS_SOCKET_SERVICE_START_COUNT",
                SocketConsts.statusSocketServiceStartCount);
        return map;
    }

    /**
     * isAckShort adds the client id, device id and user token under short keys. The register
     * message passes true and ping acks pass false. LinkedHashMap keeps the keys in insertion
     * order.
     */
    public static Map<String, Object> buildExtInfo(Context context,
                                                   boolean isAckShort) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();

        if (isAckShort) {
            map.put("v", PushConfig.clientId);
            map.put("cv", PushConfig.deviceId);
            map.put("m", PushConfig.userToken);
        }

        map.put("pid", android.os.Process.myPid());
        String networkName = NetWorkUtil.getNetworkTypeName(context);
        map.put("networkType", networkName);
        map.put("STATUS_REGISTER_RECEIVE_EMPTY",
                SocketConsts.statusRegisterReceiveEmpty);
        map.put("STATUS_RECEIVE_IO_EXCEPTION",
                SocketConsts.statusReceiveIoException);
        map.put("STATUS_CONNECT_IO_EXCEPTION",
                SocketConsts.statusConnectIoException);
        map.put("STATUS_REGISTER_TIMEOUT", SocketConsts.statusRegisterTimeout);
        map.put("STATUS_SOCKET_WORKER_START_COUNT",
                SocketConsts.statusSocketWorkerStartCount);
        map.put("STATUS_INTENT_WORKER_START_COUNT",
                SocketConsts.statusIntentWorkerStartCount);
        map.put("STATUS_NETWORK_INVALID_STOP_COUNT",
                SocketConsts.statusNetworkInvalidStopCount);
        map.put("STATUS_CONNECT_MILLI_SECOND",
                SocketConsts.statusConnectMilliSecond);
        map.put("STATUS_REGISTER_MILLI_SECOND",
                SocketConsts.statusRegisterMilliSecond);
        map.put("STATUS_SOCKET_SERVICE_START_COUNT",
                SocketConsts.statusSocketServiceStartCount);
        map.put("STATUS_DNS_RESOLVE_MILLI_SECOND",
                SocketConsts.statusDnsResolveMilliSecond);
        return map;
    }

    /**
     * The request is a send addressed to sentryWechatTag, with the get-message action and target
     * nested under data. mid and target pass through untyped.
     */
    public static String buildGetMessageMessage(Object mid, Object target) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(SocketConsts.keyType, SocketConsts.typeSend);
        map.put(SocketConsts.keyMid, mid);
        map.put(SocketConsts.keyToUserId, SocketConsts.sentryWechatTag);

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put(SocketConsts.keyAction, SocketConsts.actionGetMessage);
        dataMap.put(SocketConsts.keyTarget, target);
        map.put(SocketConsts.keyData, dataMap);
        return JSON.toJSONString(map);
    }

    /**
     * Full ext info goes only on Wi-Fi and only once extInfoIntervalMs has passed since the last
     * full report; otherwise only the service start count is sent. Example: after a full report at
     * time t, a Wi-Fi ping at t + 10 min gets the short map and one at t + 30 min gets the full
     * map again.
     */
    public static String buildPingAckMessage(Context context) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(SocketConsts.keyType, SocketConsts.typePingAck);
        if (SocketConsts.networkWifi.equals(NetWorkUtil
                .getNetworkTypeName(context))) {
            if (System.currentTimeMillis() - lastExtInfoTime >= extInfoIntervalMs) {
                map.put(SocketConsts.keyExt, buildExtInfo(context, false));
                lastExtInfoTime = System.currentTimeMillis();
            } else {
                map.put(SocketConsts.keyExt, buildServiceStatus(context));
            }
        } else {
            map.put(SocketConsts.keyExt, buildServiceStatus(context));
        }
        return JSON.toJSONString(map);
    }

    /**
     * Reads SocketWorkerImpl's static login fields at call time; nothing here checks them for null
     * or empty values.
     */
    public static String buildRegisterMessage(Context context) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(SocketConsts.keyType, SocketConsts.typeRegister);
        map.put(SocketConsts.keyDeviceId, SocketWorkerImpl.appId);
        map.put(SocketConsts.keyAppName, SocketWorkerImpl.appToken);
        map.put(SocketConsts.keyUserId, SocketWorkerImpl.loginUid);
        map.put(SocketConsts.keyAuthToken, SocketWorkerImpl.loginToken);
        map.put(SocketConsts.keyExt, buildExtInfo(context, true));
        return JSON.toJSONString(map);
    }

    public static String buildSendAckMessage(Object mid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(SocketConsts.keyType, SocketConsts.typeSendAck);
        map.put(SocketConsts.keyMid, mid);
        return JSON.toJSONString(map);
    }

    public static void freeSocketClient(SocketClient socketClient) {
        if (socketClient != null) {
            socketClient.close();
        }
    }

    /**
     * Counts and logs a parse failure, then rethrows the JSONException, so callers still have to
     * handle it.
     */
    public static Map<String, Object> jsonToMap(String json) {
        try {
            return JSON.parseObject(json, SocketHelper.typeReference);
        } catch (JSONException e) {
            SocketConsts.statusJsonParseError++;
            LogUtil.logError("parse json error", e);
            throw e;
        }
    }

}
