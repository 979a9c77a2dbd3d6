/*
 * The cache StatManager makes for the log named "charge". It reports its log name and points
 * StatManager to ChargeLogUploader for its files.
 */
package com.ucweb.union.ads.common.statistic.cache;

import com.ucweb.union.ads.common.statistic.event.ChargeLogUploader;
import com.ucweb.union.ads.common.statistic.event.LogUploader;

/**
 * The charge log: the SDK's own ads' shows and clicks, which ChargeLogUploader uploads.
 */
public final class ChargeLogCache extends LogFileCache {
	public ChargeLogCache(String name) {
		super(name, 1, 1);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Class<? extends LogUploader> getUploaderClass() {
		return ChargeLogUploader.class;
	}
}
