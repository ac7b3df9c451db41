/*
 * A Worker that also exposes its SocketChannel; login and logout may throw the checked
 * RegisterTimeoutException, which callers must handle or declare, while write takes a plain
 * string.
 */
package com.rentafen.mobile.pushclient.socket.threads;

import com.rentafen.mobile.pushclient.socket.SocketChannel;
import com.rentafen.mobile.pushclient.socket.exceptions.RegisterTimeoutException;

/**
 * Keeps the connection to the push server and reads from it.
 */
public interface SocketWorker extends Worker {

    SocketChannel getSocketChannel();

    void login() throws RegisterTimeoutException;

    void logout() throws RegisterTimeoutException;

    void write(String message);
}
