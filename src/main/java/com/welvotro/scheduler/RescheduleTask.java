/*
 * Reposts the timer's current task after the RollTask delay, unless TimerStopper has cleared the
 * task, which ends the cycle.
 */
package com.welvotro.scheduler;

final class RescheduleTask
implements Runnable
{
	private RollTask rollTask;

	RescheduleTask(RollTask rollTask)
	{
		this.rollTask = rollTask;
	}
	
	@Override
	public final void run()
	{
		if (rollTask.timer.task != null)
			rollTask.timer.handler.postDelayed(rollTask.timer.task, rollTask.delay);
	}
}
