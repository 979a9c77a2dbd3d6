/*
 * Deletes the file or folder at path recursively and returns the library's boolean result.
 */
package com.solrorex.util;

import com.welvotro.util.FileUtils;

public class FileUtil {

    public static boolean deleteFile(String path) {
        return FileUtils.deleteRecursively(path);
    }
}
