/*
 * Cache for any stat log except the charge log. It reports its log name and points StatManager to
 * AppLogUploader for its files.
 */
package com.ucweb.union.ads.common.statistic.cache;

import com.ucweb.union.ads.common.statistic.event.AppLogUploader;
import com.ucweb.union.ads.common.statistic.event.LogUploader;

/**
 * A stat log that AppLogUploader uploads to the app stats server.
 */
public final class AppLogCache extends LogFileCache {
	public AppLogCache(String name) {
		super(name, 0, 0);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Class<? extends LogUploader> getUploaderClass() {
		return AppLogUploader.class;
	}
}
