/*
 * Wraps a task for SerialExecutor and calls owner.scheduleNext after it in a finally block, so a
 * task that throws still lets the executor move on.
 */
package com.welvotro.scheduler;

final class SerialTask
implements Runnable
{
	private SerialExecutor owner;
	private Runnable task;

	SerialTask(SerialExecutor owner, Runnable runnable)
	{
		this.owner = owner;
		this.task = runnable;
	}

	@Override
	public final boolean equals(Object object)
	{
		// When the wrapped task is a CancellableRunnable, the result is its isEquivalent() and the
		// argument is never examined.
		if (task instanceof CancellableRunnable)
			return ((CancellableRunnable)task).isEquivalent();
		
		return super.equals(object);
	}

	@Override
	public final void run() {
		try {
			task.run();
		}finally {
			owner.scheduleNext();
		}
	}
}
