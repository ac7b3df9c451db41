/*
 * Unchecked as a RuntimeException, so it needs no throws clause and is not caught by IOException
 * handlers.
 */
package com.rentafen.mobile.pushclient.socket.exceptions;

/** The server settings say the push service must not start. */
public class ServiceNotStartException extends RuntimeException {

    public ServiceNotStartException(String message) {
        super(message);
    }
}
