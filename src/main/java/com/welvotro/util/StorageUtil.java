/*
 * Resolves the external storage root path. getLiziFilesDir returns that same path, so it is also
 * null whenever storage is not mounted.
 */
package com.welvotro.util;

import android.os.Environment;

public final class StorageUtil {

	/**
	 * The external storage root, or null when it is not mounted.
	 */
	public static String getExternalPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getLiziFilesDir() {
		return getExternalPath();
	}
}
