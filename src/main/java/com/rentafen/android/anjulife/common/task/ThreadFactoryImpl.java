/*
 * Shared singleton ThreadFactory that gives each runnable a new thread named "ChatThread-" plus a
 * random UUID. A null runnable instead gets one shared placeholder thread whose body does nothing.
 */
package com.rentafen.android.anjulife.common.task;

import java.util.UUID;
import java.util.concurrent.ThreadFactory;

public class ThreadFactoryImpl implements ThreadFactory {

    private static ThreadFactoryImpl instance = new ThreadFactoryImpl();

    /**
     * The same instance is returned for every null runnable.
     */
    private static Thread defaultThread = new Thread(new Runnable() {

        @Override
        public void run() {

        }
    });

    private ThreadFactoryImpl() {
    }

    public static ThreadFactoryImpl getInstance() {

        return instance;
    }

    @Override
    public Thread newThread(Runnable r) {
        if (r != null) {
            String name = "ChatThread-" + UUID.randomUUID();
            return new Thread(r, name);
        } else {
            return defaultThread;
        }
    }

}
