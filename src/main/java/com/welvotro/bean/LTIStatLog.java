/*
 * Contract for a stat log: fill its values with asyncInitial, then take the text from serialize or
 * printLog.
 */
package com.welvotro.bean;

import android.content.Context;

public interface LTIStatLog {
	public String serialize();

	public String printLog();

	public void asyncInitial(Context mContext);
}
