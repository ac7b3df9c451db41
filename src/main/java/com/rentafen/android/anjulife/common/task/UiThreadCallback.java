/*
 * Receives a BackendTask's outcome; BackendTask calls both methods through HandlerUtil.post.
 */
package com.rentafen.android.anjulife.common.task;

import com.rentafen.android.anjulife.chat.exception.BackendError;

/**
 * 耗时操作完成后的回调
 */
public interface UiThreadCallback<T> {

    void onSuccess(final T result);

    void onFailed(BackendError error);

}
