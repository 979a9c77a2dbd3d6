/*
 * Shared state for the rolling timer: the main-looper handler, the current RollTask, the tick
 * interval and the started flag. TimerStarter, TimerStopper, RollTask and RescheduleTask read and
 * change these fields.
 */
package com.welvotro.scheduler;

import android.os.Handler;
import android.os.Looper;

public class RollingTimer
{
	public SerialExecutor serialExecutor;
	public RollCallback rollCallback;
	RollTask task;
	long interval;
	boolean started;
	Handler handler;
	
	/**
	 * Leaves handler null and interval 0. TimerStarter and TimerStopper dereference handler, so
	 * only the interval constructor gives a usable timer.
	 */
	public RollingTimer()
	{
	}
	
	public RollingTimer(long interval)
	{
		this.interval = 60L * 1000L;
		started = false;
		handler = new Handler(Looper.getMainLooper());
		this.interval = interval;
	}
}
