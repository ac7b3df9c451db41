/*
 * Extends Exception, not IOException, so IOException handlers miss it and callers must declare it.
 */
package com.rentafen.mobile.pushclient.socket.exceptions;

/** No register ack came back in time after a login or logout. */
public class RegisterTimeoutException extends Exception {

    public RegisterTimeoutException() {
        super("register timeout");
    }
}
