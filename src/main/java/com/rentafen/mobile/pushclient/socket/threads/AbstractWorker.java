/*
 * Base thread for the push workers: shutdown clears the volatile keepRunning flag that subclass
 * loops poll, and interrupts the thread so blocking waits end early.
 */
package com.rentafen.mobile.pushclient.socket.threads;

import com.rentafen.mobile.pushclient.socket.LogUtil;

abstract class AbstractWorker extends Thread implements Worker {

	protected volatile boolean keepRunning = true;
	protected volatile boolean finished = false;

	protected AbstractWorker(String name) {
		super(name);
	}

	@Override
	public boolean over() {
		return finished;
	}

	@Override
	public boolean running() {
		return keepRunning;
	}

	@Override
	public void shutdown() {
		LogUtil.logDebug("AbstractWorker shutdown");
		keepRunning = false;
		interrupt();
	}

}
