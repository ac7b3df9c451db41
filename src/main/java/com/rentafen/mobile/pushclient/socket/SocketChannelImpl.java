/*
 * Opens, registers and closes the push socket connection. open checks the network and drops any
 * old client. register then connects, writes a register message and waits for the ack, which moves
 * connectStatus to 4 and sets the idle read timeout. Connection settings load once into static
 * fields: from the API host's client-setting endpoint if it answers ok, otherwise from local
 * defaults. A host-lookup failure retries with the configured IP. Settings are static and shared
 * by all instances, while the client and status belong to one channel.
 */
package com.rentafen.mobile.pushclient.socket;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.rentafen.android.utils.NetworkUtil;
import com.rentafen.mobile.pushclient.HttpClient;
import com.rentafen.mobile.pushclient.PushConfig;
import com.rentafen.mobile.pushclient.socket.exceptions.ConnectJsonException;
import com.rentafen.mobile.pushclient.socket.exceptions.NetworkInVaidException;
import com.rentafen.mobile.pushclient.socket.exceptions.ServiceNotStartException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

public class SocketChannelImpl implements SocketChannel
{
    // true if the server settings say the service should not start
    public static boolean serviceNotStarted = false;
    /**
     * Set by useLocalSettings to the opposite of the push debug flag; fetchServerSettings leaves
     * it alone.
     */
    public static boolean useRemoteServer = true;

    private static String remoteHost;
    private static int rawPort;
    private static int sslPort;
    private static String remoteIp;
    /**
     * Picks sslPort over rawPort in connect; only fetchServerSettings changes it, so local
     * settings keep the default true.
     */
    private static boolean sslEnabled = true;

    private SocketClient socketClient;
    private Context context;

    /**
     * 1 after construction or close, 2 once a socket connects, 4 once registration is
     * acknowledged. It is volatile so status() on another thread sees the latest value.
     */
    private volatile int connectStatus = 1;

    public SocketChannelImpl(Context context)
    {
        this.context = context;
    }

    private void loadSettings()
    {
        // Server settings are preferred; local defaults apply only when the fetch fails or the
        // reply lacks an ok socket_service section.
        if (fetchServerSettings())
            LogUtil.logDebug("use server settings");
        else
        {
            LogUtil.logDebug("use local settings");
            useLocalSettings();
        }
    }

    private void useLocalSettings()
    {
        // Debug builds use ports 1234/1235 on the API host's machine, others use 80/443 on that
        // same machine.
        useRemoteServer = !PushConfig.isPushDebug();
        if (!useRemoteServer)
        {
            remoteHost = PushConfig.getPushHost();
            remoteIp = remoteHost;
            rawPort = 1234;
            sslPort = 1235;
        }
        else
        {
            remoteHost = PushConfig.getPushHost();
            remoteIp = remoteHost;
            rawPort = 80;
            sslPort = 443;
        }
    }

    /**
     * Returns true only when the reply's status is "ok" and results.socket_service supplies the
     * host, IP and ports. If not_start is "1" it sets serviceNotStarted and throws
     * ServiceNotStartException, which is rethrown so callers stop instead of falling back. Missing
     * or non-numeric ports throw NumberFormatException, which is caught below and returns false.
     */
    private boolean fetchServerSettings()
    {
        String addr = PushConfig.getApiHost() + "/app/4.0/setting/client?is_nocheck=1&version=2&socket_version=1.0";
        String resp = null;
        try
        {
            // doGet gives null on any failure other than an unknown host, and that exception is
            // swallowed here, so both cases end in local settings.
            resp = HttpClient.doGet(addr);
        }
        catch (UnknownHostException e)
        {
            // fall back to local settings
        }

        if (resp != null)
            try
            {
                LogUtil.logDebug("get server settings " + resp);
                Map map = SocketHelper.jsonToMap(resp);
                if (map.containsKey("status") && map.get("status").equals("ok"))
                {
                    map = (Map) map.get("results");
                    if (map.containsKey("socket_service"))
                    {
                        map = (Map) map.get("socket_service");
                        String flag = (String) map.get("not_start");
                        serviceNotStarted = flag != null && flag.equals("1");
                        if (serviceNotStarted)
                            throw new ServiceNotStartException("ServiceNotStartException");
                        remoteHost = (String) map.get("remote_host");
                        remoteIp = (String) map.get("remote_ip");
                        // Ports arrive as strings, e.g. "443", and are parsed here.
                        rawPort = Integer.parseInt((String) map.get("remote_raw_port"));
                        sslPort = Integer.parseInt((String) map.get("remote_ssl_port"));
                        flag = (String) map.get("is_ssl");
                        sslEnabled = flag != null && flag.equals("1");
                        return true;
                    } else
                    {
                        LogUtil.logDebug("server settings not contain socket_service ...");
                        return false;
                    }
                } else
                {
                    return false;
                }
            }
            catch (ServiceNotStartException e) {
                throw e;
            }
            catch (Exception exception)
            {
                LogUtil.logError("use service setting error", exception);
                return false;
            }
        else
            return false;
    }

    private void connect() throws IOException
    {
        long startTime = System.currentTimeMillis();
        // Settings load only once per process: remoteHost stays set after the first load, so later
        // connects reuse it.
        if (remoteHost == null)
            loadSettings();
        try
        {
            // Connects by host name first. On an unknown host it counts the miss in
            // unknownHostCount and retries once with remoteIp.
            socketClient = SocketClientFactory.getSocketClient(context, remoteHost, sslEnabled ? sslPort : rawPort, sslEnabled,
                    SocketConsts.maxConnectAttempts);
        }
        catch (UnknownHostException e)
        {
            LogUtil.logError("UnknownHostException " + NetworkUtil.isNetworkAvailable(context), e);
            try
            {
                SocketConsts.unknownHostCount++;
                socketClient = SocketClientFactory.getSocketClient(context, remoteIp, sslEnabled ? sslPort : rawPort, sslEnabled,
                        SocketConsts.maxConnectAttempts);
            }
            catch (Exception ex)
            {
                // fallback by ip failed as well
                throw ex;
            }
        }
        finally
        {
            // Records the connect time even when an exception is escaping, and marks status 2
            // whenever a client exists.
            SocketConsts.connectTime = System.currentTimeMillis() - startTime;
            if (socketClient != null){
                LogUtil.logDebug("connected use time " + SocketConsts.connectTime);
                connectStatus = 2;
            }
        }
        // every connect attempt failed
        if (socketClient == null)
            throw new IOException("connect failed " + remoteHost);
    }

    /**
     * The order matters: release the old client, connect, write the register message, then read
     * the ack before any timeout is set. If the status is 3 afterwards, the new client is dropped.
     */
    private void register() throws IOException
    {
        // 释放原来的连接
        releaseClient();
        connect();
        write(SocketHelper.buildRegisterMessage(context));
        waitRegisterAck();
        if(connectStatus == 3){
            releaseClient();
            socketClient = null;
        }
    }

    /**
     * Reads one frame as the ack. Only a reply whose type equals typeRegisterAck and whose status
     * equals statusOk moves the status to 4 and applies the idle read timeout. Any other reply
     * returns quietly and leaves the status at 2.
     */
    private void waitRegisterAck() throws IOException
    {
        long startTime = System.currentTimeMillis();
        try
        {
            if (socketClient == null) {
                return;
            }
            String ackJson = socketClient.readString();
            if(ackJson == null){
                throw new IOException("waitRegisterAck receive null");
            }
            Map map = SocketHelper.jsonToMap(ackJson);
            if (map.get(SocketConsts.keyType).equals(SocketConsts.typeRegisterAck)
                    && map.get(SocketConsts.KEY_STATUS).equals(SocketConsts.statusOk))
            {
                connectStatus = 4;
                socketClient.setReadTimeout();
            }
        }
        catch (IOException e)
        {
            // IO and JSON failures are counted separately, and JSON errors are rethrown as
            // ConnectJsonException.
            SocketConsts.registerAckIoErrorCount++;
            throw e;
        }
        catch (JSONException e)
        {
            SocketConsts.registerAckJsonErrorCount++;
            throw new ConnectJsonException("connect json error"+e.getMessage());
        }
        finally
        {
            // The elapsed time is recorded even when the read fails.
            SocketConsts.registerAckTime = System.currentTimeMillis() - startTime;
            LogUtil.logDebug("register ack use time " + SocketConsts.registerAckTime);
        }
    }

    /**
     * Makes later connects dial the IP by overwriting the static host. It has no effect before
     * settings are loaded, while remoteIp is still null.
     */
    public static void forceUseIp()
    {
        if (remoteIp != null)
        {
        	LogUtil.logDebug("force use ip " + remoteIp);
            remoteHost = remoteIp;
        }
    }


    private void releaseClient()
    {
        // Clearing the field lets the next connect start fresh.
        SocketHelper.freeSocketClient(socketClient);
        socketClient = null;
    }
    /**
     * Lets a caller mark the channel registered without an ack being read here.
     */
    @Override
    public void setRegistered(){
        connectStatus = 4;
    }

    @Override
    public int status() {
        return this.connectStatus;
    }

    @Override
    public void write(String str)
    {
        // Requires an open client; socketClient is null after close or after a failed open.
        socketClient.writeMsg(str);
    }

    @Override
    public void close()
    {
        releaseClient();
        // Closing resets the status to 1, the same as a new channel.
        connectStatus = 1;
    }

    @Override
    public SocketClient open() throws IOException
    {
        releaseClient();
        // The old client is already released when this check fails with NetworkInVaidException.
        if (!NetworkUtil.isNetworkAvailable(context))
        {
            throw new NetworkInVaidException("in open");
        }
        register();
        // Returns null if register dropped the client after a status of 3.
        return socketClient;
    }
}
