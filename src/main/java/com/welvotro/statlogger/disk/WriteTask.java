/*
 * Stores one data source in the cache directory while running on the DiskCache executor. Before
 * the first write it purges invalid entries once, then checks the directory size against
 * maxCacheSize. An in-memory source is written to a fresh uuid_0.tp file, which is renamed to .log
 * when complete. A file source is instead renamed to its next index, and deleted when that index
 * is out of range or the rename fails.
 */
package com.welvotro.statlogger.disk;

import android.util.Log;

import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.statlogger.channel.DataSource;
import com.welvotro.statlogger.channel.FileDataSource;
import com.welvotro.util.FileUtils;

import java.io.File;
import java.util.UUID;

final class WriteTask implements Runnable {

    private DiskCache diskCache;
    private DataSource dataSource;

    WriteTask(DiskCache diskCache, DataSource dataSource){
        this.diskCache = diskCache;
        this.dataSource = dataSource;
    }

    private void writeToNewLogFile(DataSource<?> source) {
        // Runs once per DiskCache: leftover .tp files, directories and names with an index outside
        // 0 to 2 are deleted before the first write.
        if (!diskCache.dirCleaned) {
            diskCache.dirCleaned = true;
            File[] files = diskCache.listCacheFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    DiskCache.deleteIfInvalid(files[i]);
                }
            }
        }

        // 缓存目录大小
        long logDirSize = FileUtils.getFileSize(new File(diskCache.cacheDir));
        if (LTStatLogger.DEBUG) {
            Log.i(DiskCache.TAG, "log's cacheFileDir size is:" + logDirSize);
        }
        if (LTStatLogger.DEBUG) {
            Log.i(DiskCache.TAG, "getValidLogDirSize:" + logDirSize);
        }
        // 缓存文件容量
        if (logDirSize < DiskCache.maxCacheSize) {
            //  "uuid_0.tp"
            String tpFile = createTpFileName();
            if (LTStatLogger.DEBUG) {
                Log.e(DiskCache.TAG, "getFileAbsoultPath:" + diskCache.cacheDir + tpFile);
            }
            // No separator is added, so cacheDir must end with one.
            String tpFilePath =  diskCache.cacheDir + tpFile;
            if (LTStatLogger.DEBUG) {
                Log.i(DiskCache.TAG, "writeNewLogFile path:" + tpFilePath);
            }
            // Writing under .tp keeps the half-written file away from UploadTask, which only picks
            // up .log names.
            diskCache.writeFile(source, tpFilePath);
            // 将"xxx.tp"后缀名转换成"xxx.log"
            String logFilePath = rename(tpFilePath, TP_SUFFIX, LOG_SUFFIX);
            if (LTStatLogger.DEBUG) {
                Log.e(DiskCache.TAG, "tpPathToLogPath:" + logFilePath);
            }
            // The rename result is only logged; if it fails, the data stays in the .tp file, which
            // is never uploaded.
            boolean isSuccess = new File(tpFilePath).renameTo(new File(logFilePath));
            if (LTStatLogger.DEBUG) {
                Log.w(DiskCache.TAG, "renameToLogFile: " + isSuccess);
            }
        } else {
            if (LTStatLogger.DEBUG) {
                Log.w(DiskCache.TAG, "writeToNewLogFile :ARRIVER VAILD_FILE_SIZE, NOT CACHE!");
            }
        }
    }

    @Override
    public final void run() {
        // Any source type other than the three constants matches no case and does nothing.
        switch (dataSource.getSourceType()) {
            case DataSource.SOURCE_MEMCACHE:
            case DataSource.SOURCE_LIST:
                if (LTStatLogger.DEBUG) {
                    Log.w(DiskCache.TAG, "SOURCE_MEMCACHE");
                }
                writeToNewLogFile(dataSource);
                break;
            case DataSource.SOURCE_DISKCACHE:
                if (LTStatLogger.DEBUG) {
                    Log.w(DiskCache.TAG, "SOURCE_DISKCACHE");
                }
                // FileDataSource is the class that returns SOURCE_DISKCACHE, and the cast relies
                // on that.
                String oldFilePath = ((FileDataSource) dataSource).filePath;
                // Example: abc_1.log becomes abc_2.log and is kept; abc_2.log becomes abc_3.log,
                // which deleteIfInvalid removes because 3 is outside 0 to 2.
                int oldIndex = DiskCache.parseLogIndex(oldFilePath);
                //获取新文件
                String newFilePath = DiskCache.renameLogFile(oldFilePath,
                        oldIndex + 1);
                //判断文件名是否超出最大索引
                if (newFilePath != null) {
                    //若文件索引超出最大索引，则删除文件
                    DiskCache.deleteIfInvalid(new File(newFilePath));
                } else {
                    //若无法重命名，删除文件
                    FileUtils.deleteRecursively(oldFilePath);
                }
                break;
        }
        if (LTStatLogger.DEBUG) {
            Log.i(DiskCache.TAG, "writeToDiskCache finish!");
        }
    }

    /**
     * 将文件的后缀名进行重命名
     *
     * @param oldName  原有文件名
     * @param oldSuffix 原有后缀名
     * @param newSuffix 新后缀名
     * @return 返回新的文件名
     */
    private static String rename(String oldName, String oldSuffix, String newSuffix) {
        StringBuilder sb = new StringBuilder(oldName);
        // oldSuffix is not used; everything from the last '.' is cut, so /c/id_0.tp becomes
        // /c/id_0.log.
        sb.delete(oldName.lastIndexOf(SUFFIX_SEPARATOR), sb.length());
        sb.append(newSuffix);
        return sb.toString();
    }

    /**
     * 返回新的tp文件名, 例如：uuid_0.tp
     *
     * @return
     */
    private static String createTpFileName() {
        StringBuilder sb = new StringBuilder();
        // UUID strings contain hyphens but no underscore, so the appended '_' is the last one, and
        // parseLogIndex reads index 0 once the name ends in .log.
        sb.append(UUID.randomUUID().toString())
                .append(SEPARATOR)
                .append(0)
                .append(TP_SUFFIX);
        if (LTStatLogger.DEBUG) {
            Log.e(DiskCache.TAG, "createTpFileName" + sb.toString());
        }
        return sb.toString();
    }

    /**
     * These values must match DiskCache's SEPARATOR and LOG_SUFFIX, since its validity checks
     * parse the names built here.
     */
    private static final String SEPARATOR = "_";

    // 文件后缀
    private static final String TP_SUFFIX = ".tp";
    private static final String LOG_SUFFIX = ".log";
    private static final String SUFFIX_SEPARATOR = ".";

}
