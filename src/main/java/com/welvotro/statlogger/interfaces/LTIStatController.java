/*
 * Supplies statistics logging with memory and disk cache limits, a cache directory, a codec, a
 * sender and an interval.
 */
package com.welvotro.statlogger.interfaces;

import com.welvotro.statlogger.sender.StatSender;

public interface LTIStatController
{
  public abstract int getMaxMemCacheSize();

  public abstract long getMaxDiskCacheFileSize();

  public abstract String getDiskCacheDir();

  public abstract LTIStatCodecTool getLoggerCodecTool();

  public abstract StatSender getLoggerSender();

  public abstract long getIntervalTime();
}
