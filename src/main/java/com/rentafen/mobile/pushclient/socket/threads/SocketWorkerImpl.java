/*
 * Keeps one push socket connection alive on its own thread and sends outgoing messages from a
 * second writer thread. run loops: close the old channel, open a new one, wake a writer waiting
 * for it, then read until the stream ends or fails; handleRunException decides whether an error
 * ends the worker or only pauses before the next connection. Incoming messages are sorted by type
 * to answer pings, acknowledge pushes, mark registration or end the session on quit, and pushed
 * bodies are rebroadcast locally. The static login fields are shared with the dispatcher, which
 * checks socketWorkerStartable before creating a worker.
 */
package com.rentafen.mobile.pushclient.socket.threads;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rentafen.mobile.pushclient.PushConfig;
import com.rentafen.mobile.pushclient.socket.LogUtil;
import com.rentafen.mobile.pushclient.socket.SocketChannel;
import com.rentafen.mobile.pushclient.socket.SocketChannelImpl;
import com.rentafen.mobile.pushclient.socket.SocketClient;
import com.rentafen.mobile.pushclient.socket.SocketConsts;
import com.rentafen.mobile.pushclient.socket.SocketHelper;
import com.rentafen.mobile.pushclient.socket.SocketService;
import com.rentafen.mobile.pushclient.socket.exceptions.ConnectJsonException;
import com.rentafen.mobile.pushclient.socket.exceptions.EOFException;
import com.rentafen.mobile.pushclient.socket.exceptions.NetworkInVaidException;
import com.rentafen.mobile.pushclient.socket.exceptions.ReceiveEmptyIOException;
import com.rentafen.mobile.pushclient.socket.exceptions.RegisterTimeoutException;
import com.rentafen.mobile.pushclient.socket.exceptions.SSLInValidException;
import com.rentafen.mobile.pushclient.socket.exceptions.ServiceNotStartException;
import com.rentafen.mobile.pushclient.tool.NetWorkUtil;
import com.rentafen.mobile.pushclient.tool.ThreadUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SocketWorkerImpl extends AbstractWorker implements SocketWorker {

	public static String appId = "";
	public static String appToken = "";
	public static String loginToken = "";
	public static boolean needLogin = false;
	public static long loginUid = 0;
	public static String logTagPrefix = "socket";

	SocketChannel channel;
	SocketClient socketClient;

	/**
	 * Static, so messages still queued when this worker shuts down are polled by the next worker's
	 * writer thread.
	 */
	static BlockingQueue<String> writeQueue = new LinkedBlockingQueue<String>();

	private Thread writeThread;

	private Runnable writeRunnable = new Runnable() {

		// Handles at most one message per call. If the socket is between connections it waits in
		// waitForClient; if the worker stops during that wait, socketClient stays null and the
		// message is dropped.
		private void pollAndWrite() throws InterruptedException {
			// The bounded wait makes the loop recheck keepRunning at least every
			// writePollTimeoutMs, even without an interrupt.
			String message = writeQueue.poll(
					SocketConsts.writePollTimeoutMs, TimeUnit.MILLISECONDS);
			if (message == null) {
				if (PushConfig.isPushDebug()) {
					LogUtil.logDebug("writeMessageQueue poll empty");
				}
				return;
			}

			waitForClient();
			if (socketClient != null) {
				channel.write(message);
			}
		}

		@Override
		public void run() {
			LogUtil.logDebug("start writeThread");
			// Errors are only logged so one failed write does not end the thread; only keepRunning
			// going false ends the loop.
			while (keepRunning) {
				try {
					pollAndWrite();
				} catch (Exception ex) {
					if (ex instanceof InterruptedException) {
						LogUtil.logDebug("writeThread InterruptedException");
					} else {
						LogUtil.logError("writeThread error", ex);
					}
				}
			}
			LogUtil.logDebug("end writeThread");
		}

	};

	/**
	 * True only while the writer sits in waitForClient, so run interrupts the writer only then and
	 * never in the middle of a write.
	 */
	private volatile boolean waitingForClient = false;

	private WorkerDispatch dispatch;

	public SocketWorkerImpl(WorkerDispatch dispatch) {
		super("socketWorker");
		this.dispatch = dispatch;
		// A fresh timestamp gives the new worker a full window before the dispatcher's stuck
		// check, before its first read refreshes it.
		channel = new SocketChannelImpl(dispatch.getContext());
		SocketConsts.lastActiveTime = System.currentTimeMillis();
	}

	/** 发送本地广播并记录日志 */
	private void sendBroadcastIntent(Intent intent) {
		boolean send = LocalBroadcastManager
				.getInstance(dispatch.getContext().getApplicationContext())
				.sendBroadcast(intent);
		if (PushConfig.isPushDebug()) {
			LogUtil.logDebug("action:" + intent.getAction() + " result:" + send);
		}
	}

	/**
	 * Rethrowing lets the catch clauses sort the exception by type. Network-down, JSON, SSL and
	 * service-not-started errors pass up and end run's outer loop, as does any exception that is
	 * not an IOException. Other IOExceptions close the channel and, only while the network is
	 * still available, pause before run reconnects. Example: for an EOFException nextInt(60) gives
	 * 0 to 59, so the pause is (x + 20) * 1000, from 20000 to 79000 ms.
	 */
	private void handleRunException(Exception ex) throws Exception {
		try {
			throw ex;
		} catch (NetworkInVaidException ne) {
			// 网络已经不通了, 交给外层结束
			throw ne;
		} catch (ConnectJsonException ce) {
			throw ce;
		} catch (SSLInValidException ce) {
			throw ce;
		} catch (ServiceNotStartException ee) {
			throw ee;
		} catch (IOException ioex) {
			// 其它IO异常: 关闭连接, 休息一下再重连
			LogUtil.logError("run error", ioex);

			if (channel != null) {
				channel.close();
			}
			if (isNetworkAvailable()) {
				if (ioex instanceof EOFException) {
					// 随机等待20到80秒
					int delay = (new Random().nextInt(60) + 20) * 1000;
					LogUtil.logDebug("EOFException sleep: " + delay + " ...");
					ThreadUtil.sleep(delay);
					LogUtil.logDebug("EOFException sleep over");
				} else {
					ThreadUtil.sleep(SocketConsts.pingIntervalMs);
				}
			}

		}
	}

	/**
	 * Chooses by the type field of the parsed JSON; a message with no type field throws
	 * NullPointerException here, which readLoop logs and skips.
	 */
	private void handleMessage(String message) throws ConnectJsonException {
		Map<String, Object> map = SocketHelper.jsonToMap(message);

		if (map.get(SocketConsts.keyType).equals(SocketConsts.typePing)) {
			sendPingAck();

		} else if (map.get(SocketConsts.keyType).equals(SocketConsts.typeQuit)) {
			handleStatusResponse(map);

		} else if (map.get(SocketConsts.keyType).equals(
				SocketConsts.typeSend)) {
			handleReceiveMessage(map, message);

		} else if (map.get(SocketConsts.keyType).equals(
				SocketConsts.typeRegisterAck)) {
			LogUtil.logDebug("get register ack");
			channel.setRegistered();
			interrupt();

		} else if (map.get(SocketConsts.keyType)
				.equals(SocketConsts.typeSendAck)) {
			if (PushConfig.isPushDebug()) {
				LogUtil.logDebug("receive mid:"
						+ map.get(SocketConsts.keyMid));
			}
		} else {
			LogUtil.logDebug("get unknow type: "
					+ map.get(SocketConsts.keyType));
		}
	}

	/**
	 * Only the quit code ends the session. closeChannel clears socketClient, so when readLoop
	 * comes back round it breaks. run then finds socketWorkerStartable false if needLogin is set,
	 * because loginUid is now 0; otherwise it reconnects.
	 */
	private void handleStatusResponse(Map<String, Object> map) {
		if (map.get(SocketConsts.keyCode).equals(
				SocketConsts.codeQuit)) {
			cleanLoginStatus();

			sendBroadcastIntent(createActionIntent(SocketConsts.actionQuit));

			// 关闭长链接
			closeChannel();
		}
	}

	/**
	 * The ack is written before the data field is checked, so a push without data is still
	 * acknowledged. The body is turned back into JSON text for the intent extra; with no body, the
	 * intent goes out without that extra.
	 */
	private void handleReceiveMessage(Map<String, Object> map, String message) {
		// 向服务器回复收到确认
		channel.write(SocketHelper.buildSendAckMessage(map
				.get(SocketConsts.keyMid)));
		@SuppressWarnings("unchecked")
		Map<String, Object> data = ((Map<String, Object>) map
				.get(SocketConsts.keyData));
		if (data == null) {
			LogUtil.logDebug("receiveMessage had no dataField " + message);
			return;
		}

		Intent callbackIntent = createActionIntent(SocketConsts.actionReceiveData);
		if (data.get(SocketConsts.keyBody) != null) {
			callbackIntent.putExtra(SocketConsts.keyBody,
					JSON.toJSONString(data.get(SocketConsts.keyBody)));
		}
		sendBroadcastIntent(callbackIntent);

	}

	private Intent createActionIntent(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		return intent;
	}

	/**
	 * Returns normally only when the worker stops or socketClient has been cleared; an empty read
	 * throws ReceiveEmptyIOException. Errors from handling one message are counted and logged, and
	 * reading goes on.
	 */
	private void readLoop() throws IOException {
		while (keepRunning) {
			// Refreshed on every pass; if a read blocks longer than twice maxIdleMs, the
			// dispatcher treats the worker as stuck and replaces it.
			SocketConsts.lastActiveTime = System.currentTimeMillis();

			if (socketClient == null) {
				LogUtil.logDebug("in work socketClient is null, break");
				break;
			}

			String message = socketClient.readString();

			// 读到空数据就认为连接已断开
			if (TextUtils.isEmpty(message)) {
				SocketConsts.statusNetworkChangeCount++;
				IOException e = new ReceiveEmptyIOException();
				LogUtil.logDebug("receive null");
				throw e;
			}

			try {
				handleMessage(message);
			} catch (Exception ex) {
				SocketConsts.statusSendAckCount++;
				// 消息处理出错只记录到日志
				LogUtil.logError("dealMessage error", ex);
			}
		}
	}

	/**
	 * An IOException from readLoop has three outcomes: NetworkInVaidException if the network is
	 * down, a normal return if the worker was already stopped, or a rethrow while it is still
	 * running. Exceptions thrown inside the first catch skip the second one, so that catch only
	 * sees non-IO exceptions from readLoop, which it counts, logs and rethrows after waiting
	 * workerWaitMs.
	 */
	private void doReadWork() throws Exception {
		try {
			readLoop();
		} catch (IOException ioe) {
			// 判断一下网络是否可用
			// 如果不可用, 则工作线程应该退出
			if (!isNetworkAvailable()) {
				LogUtil.logDebug("network invalid work break");
				throw new NetworkInVaidException("in doReadWork");
			}

			// 已主动停止(如退出登录)后读到空数据
			if (!keepRunning && ioe instanceof ReceiveEmptyIOException) {
				LogUtil.logDebug("logout , socket close ");
				return;
			}

			// 网络还可用但断开时
			SocketConsts.statusReceiveIoException++;

			if (keepRunning) {
				throw ioe;
			}

		} catch (Exception ex) {
			SocketConsts.statusRegisterAckCount++;
			LogUtil.logError("unknow error " + ex.getMessage(),
					ex);
			ThreadUtil.sleep(SocketConsts.workerWaitMs);
			throw ex;
		} finally {
			LogUtil.logDebug("do doReadWork over");
		}
	}

	/**
	 * A uid of 0 is what socketWorkerStartable reads as not logged in.
	 */
	public static void cleanLoginStatus() {
		loginUid = 0;
		loginToken = "";
	}

	private void sendPingAck() {
		channel.write(SocketHelper.buildPingAckMessage(dispatch
				.getContext()));
	}

	/**
	 * Runs on the caller's thread and blocks it for registerTimeoutMs. The ack is handled on the
	 * read thread, and status must be 4 after the wait, or RegisterTimeoutException is thrown.
	 */
	private void updateServerStatus() throws RegisterTimeoutException {

		// 发送注册(登录)命令
		if (channel.status() == 4
				|| channel.status() == 3) {
			LogUtil.logDebug("start updateServerStatus");
			// The register command is sent only when status is 3 or 4; any other status skips it
			// without an exception, so the caller treats it as success.
			channel.write(SocketHelper.buildRegisterMessage(dispatch
					.getContext()));

			// 等待服务器返回注册确认
			ThreadUtil.sleep(SocketConsts.registerTimeoutMs);

			LogUtil.logDebug("end updateServerStatus");
			// The status is read once, after the full wait, so an early ack does not shorten the
			// wait.
			if (channel.status() != 4) {
				throw new RegisterTimeoutException();
			}
		} else {
			LogUtil.logDebug("not connect over, ignore logout");
		}
	}

	private void interruptWaitingWriter() {
		if (writeThread != null && waitingForClient) {
			writeThread.interrupt();
		}
	}

	/**
	 * If the worker stops first, it returns with socketClient still null, so callers must check it
	 * afterwards.
	 */
	final void waitForClient() {
		waitingForClient = true;

		while (keepRunning && socketClient == null) {
			ThreadUtil.sleep(SocketConsts.dispatchDelayMs);
		}

		waitingForClient = false;
	}

	/**
	 * synchronized with the null check, so write() on the dispatcher's thread and run() on this
	 * thread start at most one writer per worker; since the field is never reset, the writer is
	 * not restarted after it ends.
	 */
	private synchronized void startWriteThread() {
		if (writeThread == null) {
			LogUtil.logDebug("startWriteToSocketThread");
			writeThread = new Thread(writeRunnable, "startWriteToSocket");
			writeThread.start();
		}
	}

	private void interruptWriteThread() {
		if (writeThread != null) {
			writeThread.interrupt();
		}
	}

	/**
	 * Clearing socketClient stops readLoop and makes the writer wait; the same channel object is
	 * opened again on the next pass of run.
	 */
	private void closeChannel() {
		channel.close();
		socketClient = null;
	}

	private boolean isNetworkAvailable() {
		return NetWorkUtil.isNetWorkAvailable(dispatch.getContext()
				.getApplicationContext());
	}

	/** 设置长链接登录时用到的uid和token */
	public static void setLoginParams(long uid, String token) {
		loginUid = uid;
		loginToken = token;
	}

	/** 清空登录用的静态变量 */
	public static void setLogoutParams() {
		loginUid = 0;
		loginToken = "";
	}

	/** 设置长链接启动用到的参数 */
	public static void setStartParams(SocketService.Config config) {
		appId = config.appId;
		appToken = config.appToken;
		loginUid = config.loginUid;
		loginToken = config.loginToken;
		needLogin = config.needLogin;
	}

	/**
	 * Example: appId set, needLogin true and loginUid 0 give false, so no worker starts until
	 * setLoginParams supplies a uid above 0; with needLogin false, only appId matters.
	 */
	public static boolean socketWorkerStartable() {
		// 如果长链接已经登录, 或者不需要登录, 就可以起长链接worker
		boolean startable = !TextUtils.isEmpty(appId)
				&& (loginUid > 0 || !needLogin);

		if (!startable) {
			LogUtil.logDebug("canot start WorkThread cause "
					+ !TextUtils.isEmpty(appId) + " " + (loginUid > 0 || !needLogin));
		}

		return startable;
	}

	@Override
	public SocketChannel getSocketChannel() {
		return channel;
	}

	@Override
	public void login() throws RegisterTimeoutException {
		LogUtil.logDebug("login");
		updateServerStatus();
	}

	/**
	 * With needLogin set, the worker shuts itself down, so running() turns false and the
	 * dispatcher's next login or write starts a new worker.
	 */
	@Override
	public void logout() throws RegisterTimeoutException {
		LogUtil.logDebug("logout");

		cleanLoginStatus();

		if (needLogin) {
			// 如果设置需要登陆, 那么登出即断开套接字
			LogUtil.logDebug("doActionLogout close socket");
			shutdown();
		} else {
			// 不需要登陆, 只更新服务器状态
			updateServerStatus();
		}
	}

	@Override
	public void run() {

		LogUtil.logDebug("start run ....");

		// 开始后台线程即开始写
		startWriteThread();

		try {
			while (keepRunning) {
				try {
					// 每次连接之前把旧连接清除
					closeChannel();

					socketClient = channel.open();

					// Wakes a writer blocked in waitForClient so it sees the new socketClient
					// without waiting out its next sleep.
					interruptWaitingWriter();

					doReadWork();

					// After reading ends normally, the worker reconnects only while
					// socketWorkerStartable holds.
					if (socketWorkerStartable() == false) {
						LogUtil.logDebug("socketWorkerStartable false break");
						break;
					}
				} catch (Exception e) {
					// handleRunException either returns, and the loop reconnects, or rethrows to
					// the outer catch, which ends the loop.
					handleRunException(e);
				}
			}
		} catch (Exception ex) {
			// 等待下次状态检测把线程再次启动
			LogUtil.logError("caught exception to end", ex);
			ThreadUtil.sleep(SocketConsts.workerWaitMs);
		}

		// Every way out of run ends here, so running() reports false and the dispatcher's next
		// check can replace this worker.
		shutdown();
		LogUtil.logDebug("status:"
				+ JSON.toJSONString(SocketHelper.buildExtInfo(
						dispatch.getContext(), false)));
		LogUtil.logDebug("end run .... uid: " + loginUid);
	}

	/**
	 * Adds the writer interrupt and channel close to the base shutdown; run calls it again on
	 * exit, so it may run twice.
	 */
	@Override
	public void shutdown() {
		super.shutdown();
		interruptWriteThread();
		closeChannel();
	}

	/**
	 * Only queues the message: put on this unbounded queue does not block, and the writer thread
	 * sends it once a client exists.
	 */
	@Override
	public void write(String message) {
		try {
			startWriteThread();
			writeQueue.put(message);
		} catch (Exception e) {
			LogUtil.logDebug("writeMessageQueue " + e.getMessage());
		}
	}

}
