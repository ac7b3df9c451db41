/*
 * Handler that holds its target only through a WeakReference, so a queued message does not keep
 * the target reachable. Each message is forwarded to the target's
 * RentafenHandlerMessageItf.handlerMsg.
 */
package com.rentafen.android.anjulife.common.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 不引起内存泄漏的handler
 */
public class RentafenHandler<T> extends Handler {

    private WeakReference<T> targetRef;

    public RentafenHandler(T target) {
        targetRef = new WeakReference<T>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages are dropped when the target has been collected or does not implement
        // RentafenHandlerMessageItf.
        if (targetRef != null && targetRef.get() != null) {
            // get() is called a second time, and the target can be collected after the check; a
            // null item then fails instanceof and is skipped.
            T item = targetRef.get();
            if (item instanceof RentafenHandlerMessageItf) {
                ((RentafenHandlerMessageItf) item).handlerMsg(msg);
            }
        }
    }
}
