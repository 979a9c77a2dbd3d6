package com.ucweb.union.ads.common.statistic.cache;

import com.ucweb.union.ads.common.statistic.event.AppLogUploader;
import com.ucweb.union.ads.common.statistic.event.LogUploader;

/**
 * A stat log that AppLogUploader uploads to the app stats server.
 */
public final class AppLogCache extends LogFileCache {
	private final String name;

	public AppLogCache(String name) {
		super(name, 0, 0);
		this.name = name;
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
