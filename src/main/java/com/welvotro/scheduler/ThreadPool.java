/*
 * Lazily created singleton ThreadPoolExecutor with a fixed number of threads from
 * PoolThreadFactory and an unbounded LinkedBlockingQueue. Extra submissions therefore wait in the
 * queue; they are neither rejected nor given new threads.
 */
package com.welvotro.scheduler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool extends ThreadPoolExecutor
{
	private static volatile ThreadPool instance = null;
	private static final int cpuCount = Runtime.getRuntime().availableProcessors();
	private static final ThreadFactory threadFactory = new PoolThreadFactory();
	private static int poolSize;
	private static int keepAliveSeconds;
	static
	{
		// Exactly 3 CPUs give 3 threads; otherwise the size is cpuCount + 1, capped at 6. For
		// example, 1 CPU gives 2, 4 give 5 and 8 give 6.
		if (4 > cpuCount && 2 < cpuCount)
			ThreadPool.poolSize = 3;
		else if (cpuCount + 1 <= 6)
			ThreadPool.poolSize = cpuCount + 1;
		else 
			ThreadPool.poolSize = 6;
		
		ThreadPool.keepAliveSeconds = 10;
	}
	
	private ThreadPool()
	{
		// Core and maximum sizes are equal, so the 10-second keep-alive never retires core threads
		// unless core timeout is enabled.
		super(ThreadPool.poolSize, ThreadPool.poolSize, ThreadPool.keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), ThreadPool.threadFactory);
	}

	public static ThreadPool getInstance()
	{
		if(instance == null)
		{
			synchronized(ThreadPool.class)
			{
				if(instance == null)
					instance = new ThreadPool();
			}
		}
		
		return instance;
	}
}
