/*
 * Thrown as an IOException with a message, so I/O handlers catch it as well.
 */
package com.rentafen.mobile.pushclient.socket.exceptions;

import java.io.IOException;

/** The device has no usable network. */
public class NetworkInVaidException extends IOException {

    public NetworkInVaidException(String message) {
        super(message);
    }
}
