/*
 * The single hook the rolling timer calls with its context on each tick.
 */
package com.welvotro.scheduler;

import android.content.Context;

public abstract interface RollCallback
{
	public abstract void roll(Context context);
}
