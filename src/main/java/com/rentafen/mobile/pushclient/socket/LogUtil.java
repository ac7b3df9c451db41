/*
 * Logs for the socket layer, tagged with a prefix set by the socket worker. Debug and warning
 * lines go to the platform log. Errors are also reported as an HTTP GET trace to the API host's
 * appTrace endpoint, but only when the device's network type name equals the debug type. The trace
 * runs on a two-thread pool so callers never wait on the network. Each log call also deletes
 * socket.log at the external storage root when that file is writable.
 */
package com.rentafen.mobile.pushclient.socket;

import android.os.Environment;

import com.rentafen.android.utils.DevUtil;
import com.rentafen.mobile.pushclient.PushConfig;
import com.rentafen.mobile.pushclient.socket.exceptions.ReceiveEmptyIOException;
import com.rentafen.mobile.pushclient.socket.threads.SocketWorkerImpl;
import com.rentafen.mobile.pushclient.tool.NetWorkUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LogUtil {
    /**
     * Two threads run the trace uploads; nothing in this class shuts the pool down.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

	private static String getLogTag(){
        // The tag is empty until SocketWorkerImpl sets its prefix; after that it reads
        // prefix#suffix.
        return SocketWorkerImpl.logTagPrefix == null ? ""
                : SocketWorkerImpl.logTagPrefix + "#" + SocketConsts.logTagSuffix;
    }

    /**
     * Any failure, including a timeout after 20 seconds, is logged and returns null.
     */
    private static String fetchUrl(String url) {
        if(PushConfig.isLogDebug()){
        	logDebug("get url: " + url);
        }
        String result = null;
        HttpGet get = new HttpGet(url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter("http.connection.timeout",Integer.valueOf(20000));
        httpClient.getParams().setParameter("http.socket.timeout",Integer.valueOf(20000));
        try {
            HttpResponse response = httpClient.execute(get);
            if(PushConfig.isLogDebug()){
            	logDebug(response.getStatusLine().toString());
            }
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            DevUtil.w(getLogTag(), "url :" + url, e);
        }
        return result;
    }

    /**
     * Each pair starts with "&" because the caller has already added "?action=". Values are
     * URL-encoded and keys are not, e.g. {exception: "a b"} gives "&exception=a+b".
     */
    private static String buildQuery(Map<String, String> dataMap)
            throws UnsupportedEncodingException {

        if (dataMap == null) {
            return "";
        } else {
            StringBuilder query = new StringBuilder();
            for (String key : dataMap.keySet()) {
                query.append("&").append(key).append("=").
                        append(URLEncoder.encode(dataMap.get(key), "UTF-8"));
            }
            return query.toString();
        }
    }
    
    /**
     * Failures while deleting are swallowed so logging never throws.
     */
    private static void deleteLogFile(String info, Throwable e) {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/socket.log");
        try {
            if (file.canWrite()) {
                file.delete();
            }

        } catch (Exception ex) {
            // ignored
        }
    }

    private static String getThreadInfo() {
        return Thread.currentThread().getId() + " "
                + Thread.currentThread().getName() + " ";
    }


    /**
     * action is appended without encoding, while data goes through buildQuery. Errors are logged
     * rather than thrown, because this runs on a pool thread.
     */
    static void sendTrace(String action, Map<String, String> data) {

        String requestUrl = PushConfig.getApiHost() + "/common/appTrace.html";

        try {
            requestUrl = requestUrl + "?action=" + action + buildQuery(data);
            LogUtil.fetchUrl(requestUrl);
        } catch (Exception e) {
            DevUtil.w(getLogTag(), "sendToHttp error", e);
        }

    }

    public static void logDebug(String info) {
        DevUtil.d(getLogTag(), getThreadInfo() + info);
        deleteLogFile(info, null);
    }

    public static void logError(String info, Throwable e) {
        DevUtil.w(getLogTag(), getThreadInfo()  + info, e);

        // Empty-receive exceptions keep the bare message; all others get the tag, class name and
        // message, joined by tabs, for the report.
        if (e != null && !(e instanceof ReceiveEmptyIOException)) {
            info = getLogTag() + "\t" + info + "\t" + e.getClass().getName()
                    + "\t" + e.getMessage();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("exception", info);
        // The upload happens only while the service instance exists and the current network type
        // name equals DEBUG_NETWORK_TYPE.
        if (SocketService.instance != null && SocketConsts.DEBUG_NETWORK_TYPE.equals(
                NetWorkUtil.getNetworkTypeName(SocketService.instance.getApplicationContext()))) {
            sendToHttp("debug-socket", map);
        }

        deleteLogFile(info, e);
    }

    /**
     * Prefixes the socket's description so reports show which connection failed.
     */
    public static void logError(String info, Socket socket, Throwable e){
        if(socket != null){
            info = "socket: " + socket.toString() + "\t" + info;
        }
        logError(info, e);
    }

    public static void logWarn(String info){
        DevUtil.w(getLogTag(), getThreadInfo() + info, null);
        deleteLogFile(info, null);
    }

    /**
     * Queues the upload and returns at once; the map is read later on a pool thread, so it should
     * not be changed after the call.
     */
    public static void sendToHttp(final String action, final Map<String, String> data) {
        executor.execute(new Runnable() {
            public void run(){
                sendTrace(action, data);
            }
        });
    }
}
