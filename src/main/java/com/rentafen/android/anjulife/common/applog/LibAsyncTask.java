/*
 * DEFAULT_EXECUTOR is also used directly, without a task, for log uploads. Those uploads therefore
 * wait behind any work queued earlier.
 */
package com.rentafen.android.anjulife.common.applog;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask with the app's own background executor: one thread, so tasks run in the order they
 * were started (log rows are stored in the order they happened).
 */
public abstract class LibAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final Executor DEFAULT_EXECUTOR = Executors.newSingleThreadExecutor();
}
