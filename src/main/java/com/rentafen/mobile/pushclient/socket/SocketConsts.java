/*
 * Shared constants and mutable process-wide state for the push socket: frame layout, timeouts and
 * retry limits, broadcast actions, and JSON message types and keys. It also holds status counters
 * and timings, which are plain public statics. Other classes update them, and SocketHelper reads
 * them when it builds the ext info sent to the server.
 */
package com.rentafen.mobile.pushclient.socket;

/**
 * socket控制常量
 */

public class SocketConsts {

    /**
     * 帧格式: 1字节头(版本<<4|压缩方式), 1字节选项, 4字节长度(大端), 数据
     */
    public static final int FRAME_HEADER_LENGTH = 6;

    /**
     * Must fit in the upper four bits of the header byte, so it must stay below 16; version 9 with
     * gzip gives 9<<4|1 = 0x91.
     */
    public static final int FRAME_VERSION = 9;

    /**
     * Compression codes occupy the low four bits of the header byte.
     */
    public static final int COMPRESS_NONE = 0;

    public static final int COMPRESS_GZIP = 1;

    public static final String KEY_STATUS = "status";

    // 与网络类型名都不相同, 即不上报调试日志
    public static final String DEBUG_NETWORK_TYPE = "DEBUG";

    public static String logTagSuffix = "pushclient";

    public static String serviceName = "socket-service";

    public static int initialState = 0;

    public static int defaultVersion = 1;

    public static int maxRetryLimit = 9;

    public static int heartbeatRetryLimit = 6;

    public static int maxMessageSize = 300 * 1024;

    /**
     * 360 * 1000 ms is six minutes.
     */
    public static int maxIdleMs = 360 * 1000;

    // 读信息超时
    public static int readTimeoutMs = 60 * 1000;

    // 连接超时
    public static int connectTimeoutMs = 60 * 1000;

    public static int maxConnectAttempts = 5;

    public static int registerTimeoutMs = 10 * 1000;

    // 定时调用时间,单位毫秒
    public static int alarmIntervalMs = 180 * 1000;

    public static int sleepAfterErrorMs = 2 * 1000;

    public static int workerWaitMs = 10 * 1000;

    /**
     * Pause between LocalBroadcastManager attempts in SocketService. With broadcastRetryCount at
     * 10, a broadcast that never finds a receiver blocks its caller for about 10 × 300 ms = 3 s.
     */
    public static int broadcastRetryDelayMs = 300;

    public static int reconnectDelayMs = 1 * 1000;

    public static int stopWaitMs = 2000;

    public static int maxQueueSize = 20;

    public static int dispatchDelayMs = 1 * 1000;

    public static int pingIntervalMs = 2 * 1000;

    public static int broadcastRetryCount = 10;

    public static int networkCheckIntervalMs = 1 * 60 * 1000;

    public static int registerWaitMs = 60 * 1000;

    /**
     * 3 * 60 * 1000 ms is three minutes.
     */
    public static int writePollTimeoutMs = 3 * 60 * 1000;

    public static String actionLogin = "socket.service.action.login";

    public static String actionLogout = "socket.service.action.logout";

    public static String actionQuit = "socket.service.action.quit";

    public static String actionWriteToSocket = "socket.service.action.write_to_socket";

    public static String actionReceiveData = "socket.service.action.receive_data";

    /**
     * socket写入数据包类型
     */
    public static String typeRegister = "register";

    public static String typeRegisterAck = "register ack";

    public static String typePing = "ping";

    public static String typePingAck = "ping ack";

    public static String typeQuit = "quit";

    public static String typeSend = "send";

    public static String typeSendAck = "send ack";

    public static String typeWrite = "write";

    public static String typeWriteAck = "write ack";

    public static String typeWriteAck2 = "write ack2";

    public static String statusOk = "ok";

    /**
     * Same string as typeQuit; the two constants compare equal.
     */
    public static String codeQuit = "quit";

    /**
     * Used as the toUserId of the get-message requests built by SocketHelper.
     */
    public static String sentryWechatTag = "_sentry-wechat";

    /**
     * socket键名
     */

    public static String keyType = "type";

    public static String keyDeviceId = "deviceId";

    public static String keyAppName = "appName";

    public static String keyUserId = "userId";

    public static String keyAuthToken = "authToken";

    public static String keyCode = "code";

    public static String keyExt = "ext";

    public static String keyMid = "mid";

    public static String keyData = "data";

    public static String keyFromDeviceId = "fromDeviceId";

    public static String keyFromUserId = "fromUserId";

    public static String keyToDeviceId = "toDeviceId";

    public static String keyToUserId = "toUserId";

    /**
     * Same "data" key as keyData, so both name one JSON field.
     */
    public static String keyWriteData = "data";

    public static String keyMsgType = "msgType";

    public static String typeChat = "chat";

    public static String typePush = "push";

    public static String keyBody = "body";

    public static String keyAction = "action";

    public static String keyTarget = "target";

    public static String actionPushMessage = "push_message";

    public static String actionHasMessage = "has_message";

    public static String actionGetMessage = "get_message";

    public static String actionSendAck2 = "send_ack2";

    public static String keyMessages = "messages";

    /**
     * Compared with NetWorkUtil.getNetworkTypeName to decide whether a ping ack may carry the full
     * ext info.
     */
    public static String networkWifi = "WIFI";

    /**
     * 系统状态监控
     **/

    public static int statusNetworkChangeCount = 0;

    public static int statusRegisterReceiveEmpty = 0;

    public static int statusReceiveIoException = 0;

    public static int statusReconnectCount = 0;

    public static int statusQuitCount = 0;

    /**
     * Incremented by SocketClientFactory for every retryable connect failure and reported in the
     * ext info.
     */
    public static int statusConnectIoException = 0;

    public static int statusPingCount = 0;

    public static int statusRegisterAckCount = 0;

    public static int statusRegisterTimeout = 0;

    public static int statusSendAckCount = 0;

    /**
     * Incremented by SocketHelper.jsonToMap before it rethrows the parse error.
     */
    public static int statusJsonParseError = 0;

    public static int statusRestartCount = 0;

    public static int statusSocketWorkerStartCount = 0;

    public static int statusIntentWorkerStartCount = 0;

    public static int statusNetworkInvalidStopCount = 0;

    public static int statusWorkerStopCount = 0;

    public static long statusConnectMilliSecond = 0; // 链接服务器毫秒

    public static long statusRegisterMilliSecond = 0; // 注册到信息返回时间

    /**
     * Logged by SocketService.onStartCommand; SocketService itself never writes it.
     */
    public static long lastActiveTime = 0;

    public static long socketWorkerThreadId = 0;

    public static long intentWorkerThreadId = 0;

    /**
     * Incremented on each onStartCommand that reaches the dispatcher. It is the only counter also
     * sent in the short ping-ack status map.
     */
    public static int statusSocketServiceStartCount = 0;

    /**
     * Overwritten on every connect attempt, so it holds only the latest lookup time.
     */
    public static long statusDnsResolveMilliSecond = 0; // DNS 解析时间

    public static int unknownHostCount = 0;

    public static long connectTime = 0;

    public static int registerAckIoErrorCount = 0;

    public static int registerAckJsonErrorCount = 0;

    public static long registerAckTime = 0;

}
