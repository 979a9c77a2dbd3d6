/*
 * Stops the cycle by removing the pending tick, clearing started and nulling task; with task null,
 * a RescheduleTask already in flight also skips its repost.
 */
package com.welvotro.scheduler;

public final class TimerStopper
implements Runnable
{
	private RollingTimer timer;
	
	public TimerStopper(RollingTimer timer)
	{
		this.timer = timer;
	}
	
	@Override
	public final void run()
	{
		timer.handler.removeCallbacks(timer.task);
		timer.started = false;
		timer.task = null;
	}
}
