/*
 * Android service that keeps the push connection going. Static start, userLogin and userLogout
 * store parameters on SocketWorkerImpl, then start the service or notify it through local
 * broadcasts. onCreate builds the WorkerDispatchImpl, schedules a repeating wake-up alarm that
 * re-sends a start command, and launches a one-shot DNS report thread. Each onStartCommand,
 * whether from start or from the alarm, asks the dispatcher to handle workers unless
 * SocketChannelImpl.serviceNotStarted is set.
 */
package com.rentafen.mobile.pushclient.socket;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.rentafen.mobile.pushclient.socket.threads.SocketWorkerImpl;
import com.rentafen.mobile.pushclient.socket.threads.WorkerDispatch;
import com.rentafen.mobile.pushclient.socket.threads.WorkerDispatchImpl;
import com.rentafen.mobile.pushclient.tool.NetWorkUtil;
import com.rentafen.mobile.pushclient.tool.ThreadUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SocketService extends Service {

    public static Context instance;

    WorkerDispatch workerDispatch;

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
     * AlarmManager replaces the earlier alarm instead of stacking one per onCreate. It first fires
     * one interval from now, then every alarmIntervalMs, waking the device.
     */
    private void scheduleAlarm() {

        Intent i = new Intent(getApplicationContext(), SocketService.class);

        PendingIntent pii = PendingIntent.getService(getApplicationContext(),
                0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager mgr = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);

        mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + SocketConsts.alarmIntervalMs,
                SocketConsts.alarmIntervalMs, pii);

    }

    /**
     * LocalBroadcastManager.sendBroadcast returns false when no receiver matches. This method
     * retries up to broadcastRetryCount times, sleeping after each miss and blocking the calling
     * thread. It returns false if no receiver ever appeared.
     */
    private static boolean broadcastWithRetry(Context ctx, Intent intent) {
        boolean result = false;
        int attempt = 0;
        while (attempt < SocketConsts.broadcastRetryCount) {
            result = LocalBroadcastManager.getInstance(
                    ctx.getApplicationContext()).sendBroadcast(intent);
            if (result) {
                break;
            }
            attempt++;
            ThreadUtil.sleep(SocketConsts.broadcastRetryDelayMs);
        }
        return result;
    }

    private static boolean sendBroadcastAction(Context ctx, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return broadcastWithRetry(ctx, intent);
    }

    private void startAddressCheck() {
        new AddressChecker(this).start();
    }

    /**
     * A null or empty address returns without starting anything. appContext is set before
     * startService so the TLS factory has a context by the time workers connect.
     */
    public static void start(Context context, SocketService.Config config) {
        if (config.address == null || config.address.length() == 0) {
            return;
        }
        SocketWorkerImpl.setStartParams(config);
        LogUtil.logDebug("start service" + " uid:" + SocketWorkerImpl.loginUid);
        Intent intent = new Intent(context, SocketService.class);
        // start service
        SocketClientFactory.appContext = context.getApplicationContext();
        context.getApplicationContext().startService(intent);
    }

    /**
     * Parameters are stored before the broadcast so the receiver sees the new login.
     */
    public static void userLogin(Context context, long uid, String authToken) {
        SocketWorkerImpl.setLoginParams(uid, authToken);
        // 广播通信
        sendBroadcastAction(context, SocketConsts.actionLogin);
    }

    public static void userLogout(Context context) {
        SocketWorkerImpl.setLogoutParams();
        // 广播通信
        sendBroadcastAction(context, SocketConsts.actionLogout);

    }

    public static class Config {
        public String address = "";
        public String userToken = "";
        public long startDelay = 0L;
        public boolean autoReconnect = true;
        public String deviceName = "";
        public String appId = "";
        public String appToken = "";
        public long loginUid = 0L;
        public String loginToken = "";
        public boolean needLogin = false;
    }

    /**
     * Returning null makes the service unbindable; it is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * create commands objects
     */
    @Override
    public void onCreate() {
        LogUtil.logDebug("onCreate");
        workerDispatch = new WorkerDispatchImpl(this);
        scheduleAlarm();
        startAddressCheck();
        instance = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil.logDebug("onDestroy");
        workerDispatch.stopWorkers();
        super.onDestroy();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logDebug("onStartCommand" + " startId: " + startId + " last active " + SocketConsts.lastActiveTime);
        // While SocketChannelImpl.serviceNotStarted is true, start commands, alarm ones included,
        // only log.
        if (SocketChannelImpl.serviceNotStarted) {
            LogUtil.logDebug("not start true onStartCommand");
        } else {
            SocketConsts.statusSocketServiceStartCount++;
            workerDispatch.handleWorkers();
        }
        // START_STICKY is 1 and START_REDELIVER_INTENT is 3, so the OR equals 3 and the system
        // treats the result as START_REDELIVER_INTENT.
        return Service.START_REDELIVER_INTENT | Service.START_STICKY;
    }

    private static class AddressChecker extends Thread {

        final SocketService service;

        AddressChecker(SocketService service) {
            this.service = service;
        }

        /**
         * Resolves a fixed list of hosts in order. It sends their addresses, tab-separated, to the
         * HTTP log under "debug-ip", along with a random UUID and the device's DNS servers. The
         * first unresolved host aborts the whole report.
         */
        private void checkAddresses() throws UnknownHostException {
            StringBuffer sb = new StringBuffer();
            sb.append(InetAddress.getByName("api.listings.example").toString()).append("\t");
            sb.append(InetAddress.getByName("api.rentals.example").toString()).append("\t");
            sb.append(InetAddress.getByName("api.newhomes.example").toString()).append("\t");
            sb.append(InetAddress.getByName("push10.listings.example").toString()).append("\t");
            sb.append(InetAddress.getByName("amtp.listings.example").toString()).append("\t");
            sb.append(InetAddress.getByName("shanghai.listings.example").toString()).append("\t");
            sb.append(InetAddress.getByName("m.listings.example").toString()).append("\t");
            Map<String, String> log = new HashMap<String, String>();
            log.put("ips", sb.toString());
            log.put("uuid", UUID.randomUUID().toString());
            log.put("dnses", NetWorkUtil.getLocalDns().toString());
            LogUtil.sendToHttp("debug-ip", log);

        }

        @Override
        public void run() {
            // Any failure, resolution included, is swallowed and the thread simply ends.
            try {
                checkAddresses();
            } catch (Exception e) {
            }
        }
    }
}
