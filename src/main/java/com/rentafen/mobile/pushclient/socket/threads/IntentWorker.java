package com.rentafen.mobile.pushclient.socket.threads;

/**
 * Turns login, logout, write and system broadcasts into dispatcher calls.
 */
public interface IntentWorker extends Worker {
}
