/*
 * A Runnable that also reports isEquivalent, which SerialTask.equals returns in place of its
 * identity comparison.
 */
package com.welvotro.scheduler;

public interface CancellableRunnable extends Runnable 
{
	boolean isEquivalent();
}
