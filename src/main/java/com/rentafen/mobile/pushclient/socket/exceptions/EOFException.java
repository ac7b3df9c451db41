/*
 * Shares its simple name with java.io.EOFException but extends IOException directly, so catching
 * that class misses it.
 */
package com.rentafen.mobile.pushclient.socket.exceptions;

import java.io.IOException;

/** The peer closed the socket before a whole frame was read. */
public class EOFException extends IOException {

    public EOFException(String message) {
        super(message);
    }
}
