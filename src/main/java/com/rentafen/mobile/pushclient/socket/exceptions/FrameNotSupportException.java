/*
 * A checked IOException that carries a message, so any method declaring IOException may throw it.
 */
package com.rentafen.mobile.pushclient.socket.exceptions;

import java.io.IOException;

/** A frame with an unknown version, compression or a too long body. */
public class FrameNotSupportException extends IOException {

    public FrameNotSupportException(String message) {
        super(message);
    }
}
