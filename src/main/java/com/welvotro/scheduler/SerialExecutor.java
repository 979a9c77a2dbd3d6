/*
 * Runs submitted tasks one at a time on the shared thread pool: each runnable is wrapped with this
 * executor, queued, and passed to the pool only while no task is current.
 */
package com.welvotro.scheduler;

import com.welvotro.util.CircularBuffer;

import java.util.concurrent.Executor;

public final class SerialExecutor
implements Executor
{
	private static SerialExecutor instance = null;
	private CircularBuffer<Runnable> queue = new CircularBuffer<Runnable>();
	private Runnable current;
	
	/**
	 * Creates the shared instance on first use; the class lock stops two first callers from each
	 * building one.
	 */
	public static synchronized void post(Runnable runnable)
	{
		if (instance == null)
		  instance = new SerialExecutor();
		
		instance.execute(runnable);
	}
	
	protected final synchronized void scheduleNext()
	{
		// When poll yields null, current becomes null, so the next execute call starts scheduling
		// again.
		if ((current = queue.poll()) != null)
			ThreadPool.getInstance().execute(current);
	}
	
	@Override
	public final synchronized void execute(Runnable runnable)
	{
		queue.offer(new SerialTask(this, runnable));
		if (current == null)
			scheduleNext();
	}
}
