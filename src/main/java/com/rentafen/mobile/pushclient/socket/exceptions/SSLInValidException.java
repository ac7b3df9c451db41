/*
 * An IOException with a message, so code that catches IOException also receives this TLS failure.
 */
package com.rentafen.mobile.pushclient.socket.exceptions;

import java.io.IOException;

/** The TLS connection to the push server cannot be set up. */
public class SSLInValidException extends IOException {

    public SSLInValidException(String message) {
        super(message);
    }
}
