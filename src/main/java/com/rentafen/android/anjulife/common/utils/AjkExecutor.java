/*
 * Hands Runnables to a shared pool of five threads created when the class loads; nothing waits for
 * them or reports their outcome.
 */
package com.rentafen.android.anjulife.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步线程任务。
 */
public class AjkExecutor {

    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * 异步执行任务。
     *
     * @param run 待执行任务。
     */
    public static void execute(Runnable run) {
        executor.execute(run);
    }
}
