/*
 * Static file helpers that total the size of a file or directory tree, create a path's parent
 * directories, and delete a tree depth-first.
 */
package com.welvotro.util;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {
	public static long getFileSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return size;
		}
		if (file.isDirectory()) {
			File[] subFiles = file.listFiles();
			// listFiles returns null when a directory can't be listed, so that directory adds 0.
			if (subFiles != null) {
				for (int i = 0; i < subFiles.length; ++i) {
					if (subFiles[i].isDirectory()) {
						size += getFileSize(subFiles[i]);
					} else {
						size += subFiles[i].length();
					}
				}
			}
		} else {
			size = file.length();
		}
		return size;
	}

	public static boolean createParentDirs(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			// Unless the path names an existing directory, its last segment is dropped:
			// "/a/b/c.txt" becomes "/a/b". A name with no separator becomes empty, so the method
			// returns false.
			if (!file.exists() || !file.isDirectory()) {
				int i = fileName.lastIndexOf(File.separator);
				fileName = (i == -1) ? "" : fileName.substring(0, i);
			}
		}

		boolean result = false;
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			// An existing directory counts as success without calling mkdirs.
			result = file.exists() && file.isDirectory() ? true : file.mkdirs();
		}
		return result;
	}
	public static boolean deleteRecursively(String fileName) {
		boolean result = false;
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			// A path that doesn't exist counts as already deleted.
			if(!file.exists()){
				result = true;
			}else if (file.isFile()) {
				result = file.delete();
			} else {
				try {
					File[] childFiles = file.listFiles();
					if (childFiles != null) {
						for (int i = 0; i < childFiles.length; ++i) {
							// Stops at the first child that fails, returning false and leaving the
							// rest of the tree in place.
							if (!deleteRecursively(childFiles[i].getAbsolutePath())) {
								return result;
							}
						}
					}
					result = file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}


}
