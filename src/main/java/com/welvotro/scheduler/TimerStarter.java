/*
 * Starts the timer once. While started is false, it creates the RollTask on first use or else
 * removes any pending post of the existing one, then posts it after interval.
 */
package com.welvotro.scheduler;

import android.content.Context;

public final class TimerStarter
implements Runnable
{
	private RollingTimer timer;
	private Context context;
	
	public TimerStarter(RollingTimer timer, Context context)
	{
		this.timer = timer;
		this.context = context;
	}
	
	@Override
	public final void run()
	{
		// A second start while the timer is running does nothing, so at most one tick stays
		// queued.
		if (!timer.started)
		{
			timer.started = true;
			if (timer.task == null)
				timer.task = new RollTask(timer, context, timer.interval);
			else 
				timer.handler.removeCallbacks(timer.task);
			
			timer.handler.postDelayed(timer.task, timer.interval);
		}
	}
}
