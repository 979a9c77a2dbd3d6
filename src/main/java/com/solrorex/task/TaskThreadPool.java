/*
 * A shared thread pool of fixed size that SerialExecutor runs its tasks on, created lazily with
 * double-checked locking on a volatile field. Core and maximum sizes are equal and the queue is
 * unbounded, so no threads beyond the core size are ever added. The 10-second keep-alive therefore
 * only matters if core threads are allowed to time out.
 */
package com.solrorex.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool extends ThreadPoolExecutor {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
    private static volatile TaskThreadPool instance;
    private static int corePoolSize;
    private static int keepAliveSeconds;

    static {
        // three threads on three cores, otherwise one more than the cores, at most six
        if(cpuCount < 4 && cpuCount > 2) {
            corePoolSize = 3;
        } else if(cpuCount + 1 > 6) {
            corePoolSize = 6;
        } else {
            corePoolSize = cpuCount + 1;
        }

        keepAliveSeconds = 10;
    }

    private TaskThreadPool() {
        super(corePoolSize, corePoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
    }

    public static TaskThreadPool getInstance() {
        if(instance == null) {
            synchronized(TaskThreadPool.class) {
                if(instance == null) {
                    instance = new TaskThreadPool();
                }
            }
        }

        return instance;
    }
}
