/*
 * Takes no arguments and always carries the fixed message "receive empty" as an IOException.
 */
package com.rentafen.mobile.pushclient.socket.exceptions;

import java.io.IOException;

/** An empty message was read, which means the connection is gone. */
public class ReceiveEmptyIOException extends IOException {

    public ReceiveEmptyIOException() {
        super("receive empty");
    }
}
