/*
 * Supplies the stat logger's settings: cache directory, flush interval, codec, sender and size
 * limits, each getter returning a fixed value or a new instance.
 */
package com.welvotro.controller;

import android.content.Context;

import com.welvotro.statlogger.interfaces.LTIStatCodecTool;
import com.welvotro.statlogger.interfaces.LTIStatController;
import com.welvotro.statlogger.sender.StatSender;
import com.welvotro.util.StorageUtil;

import java.io.File;

public class LTStatLogController implements LTIStatController{

	private String mLogPath;
	
	public LTStatLogController(Context context)
	{
		File filesDir = context.getFilesDir();
        // Falls back to external storage when the app files directory is unavailable; both paths
        // end with a slash so file names can be appended directly.
        if (filesDir == null) {
        	
        	mLogPath = StorageUtil.getExternalPath() + "/.ulinkads/stat/";
        }
        else {
	        mLogPath = filesDir.getAbsolutePath() + "/adsstat/";
        }
	}
	
	@Override
	public String getDiskCacheDir() {
		
		return mLogPath;
	}

	@Override
	public long getIntervalTime() {
		
		return 5000;
	}

	@Override
	public LTIStatCodecTool getLoggerCodecTool() {
		
		return new LTStatCodecTool();
	}

	@Override
	public StatSender getLoggerSender() {
		
		return new LTStatsLogSender();
	}

	@Override
	public long getMaxDiskCacheFileSize() {
		
		// 100 << 10 is 102400 bytes, or 100 KiB; the memory limit below is 10 << 10, or 10240.
		return 100 << 10;
	}

	@Override
	public int getMaxMemCacheSize() {
		
		return 10 << 10;
	}

}
