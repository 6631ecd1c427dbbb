/*
 * Shares one lazily created executor for background work. execute goes through getExecutorService,
 * which builds a cached thread pool on first use. setExecutorService can replace it and ignores
 * null. Both accessors synchronize on the class, and the field never returns to null once set, so
 * the default pool is built at most once.
 */
package com.xm.xmcommon.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class XMThreadManager {

    private static ExecutorService sExecutorService;

    public static void execute(Runnable command) {
        getExecutorService().execute(command);
    }

    public static synchronized ExecutorService getExecutorService() {
        if (sExecutorService == null) {
            sExecutorService =
                    Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            // Every thread gets the same name. They are non-daemon, so busy pool
                            // threads can keep the JVM alive.
                            Thread thread = new Thread(runnable,
                                    "xm_sdk_thread");
                            thread.setDaemon(false);
                            return thread;
                        }
                    });
        }
        return sExecutorService;
    }

    public static synchronized void setExecutorService(ExecutorService executorService) {
        if (executorService != null) {
            // The previous executor is not shut down; tasks already submitted to it keep running
            // there.
            XMThreadManager.sExecutorService = executorService;
        }
    }

}
