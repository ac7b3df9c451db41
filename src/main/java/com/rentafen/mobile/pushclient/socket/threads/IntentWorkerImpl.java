/*
 * Turns broadcast intents into dispatcher calls on one background thread. A single receiver,
 * registered for both local app actions and system screen and connectivity broadcasts, only queues
 * each intent. run takes them off the queue in arrival order and routes each action to the
 * dispatcher, so dispatcher work runs on this thread rather than inside onReceive. The receivers
 * are registered when the thread starts and removed when its loop ends.
 */
package com.rentafen.mobile.pushclient.socket.threads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.rentafen.mobile.pushclient.socket.LogUtil;
import com.rentafen.mobile.pushclient.socket.SocketConsts;
import com.rentafen.mobile.pushclient.tool.NetWorkUtil;
import com.rentafen.mobile.pushclient.tool.ThreadUtil;

import java.net.SocketException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class IntentWorkerImpl extends AbstractWorker implements IntentWorker {

	private LocalBroadcastManager localBroadcastManager;

	BlockingQueue<Intent> intentQueue = new LinkedBlockingQueue<Intent>();

	/**
	 * Shared by both registrations; it only enqueues, so onReceive returns at once.
	 */
	private final BroadcastReceiver intentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intentQueue.add(intent);
		}

	};

	private WorkerDispatch dispatch;

	public IntentWorkerImpl(WorkerDispatch dispatch) {
		super("intentWorker");
		this.dispatch = dispatch;
	}

	/**
	 * Used for connectivity changes: it waits reconnectDelayMs first, then lets the dispatcher
	 * start or stop workers; the availability result here is only logged.
	 */
	private void recheckNetwork() {
		ThreadUtil.sleep(SocketConsts.reconnectDelayMs);
		LogUtil.logDebug("networkValid "
				+ NetWorkUtil.isNetWorkAvailable(dispatch.getContext()));
		dispatch.handleWorkers();
	}

	private void dispatchIntent(Intent intent) throws SocketException {
		String action = intent.getAction();
		LogUtil.logDebug("receive action " + action);

		// Login, logout and write requests go to the socket worker, which the dispatcher starts if
		// it is not running; screen-on makes the dispatcher recheck both workers. Screen-off and
		// any other action are ignored, and an intent with no action throws here and is dropped by
		// the catch in run.
		if (action.equals(SocketConsts.actionLogin)) {
			dispatch.socketWorkerLoginOrStart();
		} else if (action.equals(SocketConsts.actionLogout)) {
			dispatch.socketWorkerLogoutOrStart();
		} else if (action.equals(SocketConsts.actionWriteToSocket)) {
			LogUtil.logDebug("receive write data:"
					+ intent.getStringExtra(SocketConsts.keyWriteData));
			dispatch.socketWorkerWriteOrStart(intent
					.getStringExtra(SocketConsts.keyWriteData));
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) { // 打开
			dispatch.handleWorkers();
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			recheckNetwork();
		}
	}

	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SocketConsts.actionLogin);
		filter.addAction(SocketConsts.actionLogout);
		filter.addAction(SocketConsts.actionWriteToSocket);

		localBroadcastManager = LocalBroadcastManager.getInstance(dispatch
				.getContext().getApplicationContext());
		localBroadcastManager.registerReceiver(intentReceiver, filter);

		// System broadcasts are not delivered through LocalBroadcastManager, so they need a second
		// filter registered on the context.
		IntentFilter sysFilter = new IntentFilter();
		sysFilter.addAction(Intent.ACTION_SCREEN_ON);
		sysFilter.addAction(Intent.ACTION_SCREEN_OFF);
		sysFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		dispatch.getContext().registerReceiver(intentReceiver, sysFilter);

	}

	@Override
	public void run() {
		registerReceivers();
		// take blocks until an intent arrives; the interrupt from shutdown ends that wait with an
		// InterruptedException that the catch swallows, and the loop then sees keepRunning false.
		// Any other error is also dropped, so one bad intent does not stop the worker.
		while (keepRunning) {
			try {
				Intent intent = intentQueue.take();
				dispatchIntent(intent);
			} catch (Exception ignore) {
			}

		}
		// a stopped worker takes no more intents; the next worker registers its own receivers
		localBroadcastManager.unregisterReceiver(intentReceiver);
		dispatch.getContext().unregisterReceiver(intentReceiver);
	}

}
