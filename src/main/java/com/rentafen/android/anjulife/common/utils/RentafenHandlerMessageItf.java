package com.rentafen.android.anjulife.common.utils;

import android.os.Message;

/**
 * Implemented by RentafenHandler targets to receive messages while they are still reachable.
 */
public interface RentafenHandlerMessageItf {

    void handlerMsg(Message msg);
}
