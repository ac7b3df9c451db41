/*
 * Wraps work written in doInBackgroup() as a Callable so BackendExecutor can run it, then reports
 * the outcome to a UiThreadCallback through HandlerUtil.post. With a callback, call() stores
 * result or exception in the fields, posts onSuccess or onFailed, and returns instead of throwing.
 * Without a callback, call() returns the value directly or rethrows, so the failure surfaces in
 * the Future. The posted runnables read result and exception from these fields after call() has
 * set them.
 */
package com.rentafen.android.anjulife.common.task;

import com.rentafen.android.anjulife.chat.exception.BackendError;
import com.rentafen.android.anjulife.chat.utils.HandlerUtil;
import com.rentafen.android.utils.DebugUtil;

import java.util.concurrent.Callable;

/**
 * 耗时逻辑的封装
 * 在子类中的doInBackgroup()中实现具体的逻辑
 *
 */
public abstract class BackendTask<T> implements Callable<T> {

    T result;
    Exception exception;

    UiThreadCallback<T> callback;

    private BackendTask() {
    }

    public BackendTask(UiThreadCallback<T> callback) {
        this.callback = callback;
    }

    public abstract T doInBackgroup() throws Exception;

    protected void notifySuccess() {
        HandlerUtil.post(new Runnable() {

            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    protected void notifyFailure() {
        HandlerUtil.post(new Runnable() {

            @Override
            public void run() {
                // The error code is always 0, and the message comes from getErrorMessage().
                callback.onFailed(new BackendError(0, getErrorMessage(), exception, null));
            }
        });
    }

    protected String getErrorMessage() {
        // Never returns null: a missing exception or a null message both give an empty string.
        return exception == null ? "" : (exception.getMessage() == null ? "" : exception.getMessage());
    }

    @Override
    public T call() throws Exception {

        //如果没有设置回调 就不负责逻辑结果的通知 由调用者自行设置回调
        if (callback == null) {

            try {

                return doInBackgroup();

            } catch (Exception e) {
                exception = e;
                DebugUtil.e("stone", getErrorMessage());
                // The caller's Future fails with it.
                throw e;
            }
        }

        try {
            result = doInBackgroup();
            notifySuccess();
        } catch (Exception e) {
            exception = e;
            notifyFailure();
            DebugUtil.e("stone", getErrorMessage());
        }

        // After a failure, result keeps its earlier value, which is null on a first run.
        return result;
    }

}
