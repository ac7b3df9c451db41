/*
 * Owns the socket worker and the intent worker and decides when each is started, replaced or
 * stopped. handleWorkers, which the intent worker calls on screen-on and connectivity changes,
 * restarts any worker that is not running and replaces a socket worker whose lastActiveTime is too
 * old, or stops the socket worker when there is no network. The login, logout and write methods
 * start the socket worker when it is not running. Every method that swaps a worker is synchronized
 * on this object, so swaps never interleave.
 */
package com.rentafen.mobile.pushclient.socket.threads;

import android.content.Context;

import com.rentafen.mobile.pushclient.socket.LogUtil;
import com.rentafen.mobile.pushclient.socket.SocketConsts;
import com.rentafen.mobile.pushclient.socket.exceptions.RegisterTimeoutException;
import com.rentafen.mobile.pushclient.tool.NetWorkUtil;
import com.rentafen.mobile.pushclient.tool.ThreadUtil;

public class WorkerDispatchImpl implements WorkerDispatch {
	/** 对socketWorker和intentWorker的引用 */
	private SocketWorker socketWorker;
	private IntentWorker intentWorker;
	private Context context;

	public WorkerDispatchImpl(Context context) {
		this.context = context;
	}

	/**
	 * Example: if maxIdleMs were 60000, a running socket worker could go 120000 ms without a
	 * read-loop pass before it is replaced.
	 */
	private synchronized void persistWorkers() {
		LogUtil.logDebug("persisWorkers start");

		LogUtil.logDebug("intentWorker running: " + isWorkerRunning(intentWorker));

		LogUtil.logDebug("socketWorker running: " + isWorkerRunning(socketWorker));

		if (!isWorkerRunning(socketWorker)) {
			SocketConsts.statusSocketWorkerStartCount++;
			startSocketWorker();
		} else {
			// dead lock
			if (System.currentTimeMillis() - SocketConsts.lastActiveTime > SocketConsts.maxIdleMs * 2) {
				LogUtil.logDebug("dead lock last active time " + SocketConsts.lastActiveTime);
				SocketConsts.statusRestartCount++;
				startSocketWorker();
			}
		}

		if (!isWorkerRunning(intentWorker)) {
			SocketConsts.statusIntentWorkerStartCount++;
			startIntentWorker();
		}

		LogUtil.logDebug("persisWorkers over");
	}

	private void shutdownWorker(Worker worker) {
		if (worker != null) {
			worker.shutdown();
		}
	}

	/**
	 * Without start parameters it returns and leaves the old worker alone. Otherwise the old
	 * worker is shut down and, if over() is false, given one second; the new worker starts either
	 * way.
	 */
	private synchronized void startSocketWorker() {
		if (!SocketWorkerImpl.socketWorkerStartable()) {
			LogUtil.logDebug("socketWorkerStartable not");
			return;
		}

		shutdownWorker(socketWorker);

		if (socketWorker != null && !socketWorker.over()) {
			LogUtil.logDebug("socketWorker stop not over");
			// 旧线程还未结束, 稍等一下
			ThreadUtil.sleep(1000);
		}

		socketWorker = new SocketWorkerImpl(this);
		socketWorker.start();
		SocketConsts.socketWorkerThreadId = ((Thread) socketWorker).getId();
		LogUtil.logDebug("start socketWorker id: " + SocketConsts.socketWorkerThreadId);
	}

	private boolean isWorkerRunning(Worker worker) {
		return worker != null && worker.running();
	}

	private synchronized void startIntentWorker() {
		shutdownWorker(intentWorker);
		intentWorker = new IntentWorkerImpl(this);
		intentWorker.start();
		SocketConsts.intentWorkerThreadId = ((Thread) intentWorker).getId();
		LogUtil.logDebug("start intentWorker id: " + SocketConsts.intentWorkerThreadId);
	}

	private boolean isNetworkAvailable() {
		return NetWorkUtil.isNetWorkAvailable(context);
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public IntentWorker getIntentWorker() {
		return intentWorker;
	}

	@Override
	public SocketWorker getSocketWorker() {
		return socketWorker;
	}

	/**
	 * With no network the reference is dropped as well, so a later login, write or check starts a
	 * fresh worker.
	 */
	@Override
	public synchronized void handleWorkers() {

		if (isNetworkAvailable()) {
			persistWorkers();
		} else {
			// 网络不可用时停止socketWorker
			SocketConsts.statusNetworkInvalidStopCount++;
			LogUtil.logDebug("network invalid skip start workThread");

			shutdownWorker(socketWorker);
			socketWorker = null;
		}
	}

	@Override
	public synchronized void socketWorkerLoginOrStart() {
		if (isWorkerRunning(socketWorker)) {
			try {
				socketWorker.login();
			} catch (RegisterTimeoutException e) {
				startSocketWorker();
			}
		} else {
			// 未运行则直接启动
			startSocketWorker();
		}
	}

	@Override
	public synchronized void socketWorkerLogoutOrStart() {
		if (isWorkerRunning(socketWorker)) {
			try {
				socketWorker.logout();
			} catch (RegisterTimeoutException e) {
				startSocketWorker();
			} 
		} else {
			// 未运行则直接启动
			startSocketWorker();
		}
	}

	@Override
	public synchronized void socketWorkerWriteOrStart(String message) {
		if (!isWorkerRunning(socketWorker)) {
			startSocketWorker();
		}
		// no worker when none could be started
		if (socketWorker != null) {
			socketWorker.write(message);
		}
	}

	/**
	 * Both references are cleared, so a later handleWorkers or request starts new workers.
	 */
	@Override
	public synchronized void stopWorkers() {
		shutdownWorker(intentWorker);
		intentWorker = null;
		shutdownWorker(socketWorker);
		socketWorker = null;
	}

}
