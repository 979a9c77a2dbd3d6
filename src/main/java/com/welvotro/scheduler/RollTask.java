/*
 * One timer tick, run through the main-looper handler. It calls the roll callback if one is set,
 * then sends a RescheduleTask through the timer's serial executor to post the next tick.
 */
package com.welvotro.scheduler;

import android.content.Context;

final class RollTask
implements Runnable
{
	final RollingTimer timer;
	private final Context context;
	long delay;
	
	public RollTask(RollingTimer timer, Context context, long delay)
	{
		this.timer = timer;
		this.delay = delay;
		this.context = context;
	}
	
	@Override
	public final void run()
	{
		if (timer.rollCallback != null)
			timer.rollCallback.roll(context);
		
		timer.serialExecutor.execute(new RescheduleTask(this));
	}
}
