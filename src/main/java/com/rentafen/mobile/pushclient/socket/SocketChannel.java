/*
 * Callers use open to get a SocketClient, which may throw IOException, and write to send plain
 * strings.
 */
package com.rentafen.mobile.pushclient.socket;

import java.io.IOException;

/**
 * One connection to the push server. Status: 1 closed, 2 connected, 4 registered.
 */
public interface SocketChannel {

    void setRegistered();

    int status();

    void write(String str);

    void close();

    SocketClient open() throws IOException;
}
