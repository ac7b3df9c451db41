/*
 * Runs BackendTask instances on one shared fixed-size pool, created once in the static
 * initializer, sized by SysUtils.getCpuCoreNumber() and built with ThreadFactoryImpl threads;
 * cancel interrupts a still-running task through its Future.
 */
package com.rentafen.android.anjulife.common.task;

import com.rentafen.android.anjulife.chat.utils.SysUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 封装了耗时线程池操作
 */
public final class BackendExecutor {

    private static ExecutorService executor;

    private BackendExecutor() {

    }

    static {
        executor = Executors.newFixedThreadPool(SysUtils.getCpuCoreNumber(), ThreadFactoryImpl.getInstance());
    }


    /**
     * 会调用线程对象的interrupt方法
     */
    public static <T> void cancel(final Future<T> task) {
        // A null or already finished Future is left alone.
        if (task != null && !task.isDone()) {
            task.cancel(true);
        }
    }

    /**
     * 有带返回值的runnable；
     */
    public static <T> Future<T> execute(final BackendTask<T> task) {
        return executor.submit(task);
    }
}
