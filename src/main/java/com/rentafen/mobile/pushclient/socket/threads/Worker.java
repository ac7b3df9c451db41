/*
 * A lifecycle contract: start and shutdown, with running and over reporting state as booleans.
 */
package com.rentafen.mobile.pushclient.socket.threads;

/**
 * A background thread of the socket service.
 */
public interface Worker {

    boolean over();

    boolean running();

    void shutdown();

    void start();
}
