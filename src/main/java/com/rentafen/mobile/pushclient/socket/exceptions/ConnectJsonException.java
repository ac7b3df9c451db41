/*
 * An IOException subclass with a message, so any IOException handler also catches it.
 */
package com.rentafen.mobile.pushclient.socket.exceptions;

import java.io.IOException;

/** The register ack is not valid JSON. */
public class ConnectJsonException extends IOException {

    public ConnectJsonException(String message) {
        super(message);
    }
}
