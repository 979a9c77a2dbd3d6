/*
 * Implemented by the app to deliver statistics bytes with a completion callback, and to send
 * category/action events.
 */
package com.welvotro.statlogger.sender;

import android.content.Context;

public abstract interface StatSender
{
  public abstract void onStatSend(Context context, byte[] data, LTOnSendCompletedCallback callback);

  public abstract void onStatCommonSend(String category, String action, boolean immediate);
}
