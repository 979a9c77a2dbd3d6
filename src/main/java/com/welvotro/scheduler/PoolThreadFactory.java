/*
 * Names each new thread "ThreadPool #n", with n counting up from 1 for each factory; the atomic
 * counter keeps names distinct when threads are created at the same time.
 */
package com.welvotro.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PoolThreadFactory
implements ThreadFactory
{
	private final AtomicInteger threadCount = new AtomicInteger(1);
	
	PoolThreadFactory()
	{
	}
	
	@Override
	public Thread newThread(Runnable runnable)
	{
		return new Thread(runnable, "ThreadPool #" + threadCount.getAndIncrement());
	}
}
