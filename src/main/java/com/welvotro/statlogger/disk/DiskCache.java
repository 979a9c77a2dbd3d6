/*
 * Manages a directory of cached stat log files whose names end in an index such as abc_1.log.
 * writeAsync queues a WriteTask that saves a source as a new file or moves a file to its next
 * index. flush makes sure the directory exists and queues an UploadTask that gives each validly
 * named file to the sender. A finished send queues a DeleteTask through SendCallback. All three
 * tasks go to this object's executor and use its package-private fields directly.
 */
package com.welvotro.statlogger.disk;

import android.util.Log;

import com.welvotro.scheduler.SerialExecutor;
import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.statlogger.channel.DataSource;
import com.welvotro.statlogger.interfaces.LTIStatCodecTool;
import com.welvotro.statlogger.sender.StatSendListener;
import com.welvotro.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 描述: 本地文件读写
 * 日志文件格式为_x.log，x值范围在0至2之间。
 *
 */
public final class DiskCache {

    /**
     * Applied by writeFile before saving, and passed to each FileDataSource that UploadTask
     * creates so files can be read back.
     */
    LTIStatCodecTool codecTool;

    /**
     * Static, so shared by every DiskCache; each constructor call overwrites it, and WriteTask
     * compares the directory size against it.
     */
    static long maxCacheSize;
    /**
     * Set by WriteTask on its first write, so invalid entries are purged at most once per
     * instance.
     */
    boolean dirCleaned;

    String cacheDir;

    SerialExecutor executor;

    StatSendListener sender;

    public DiskCache() {
    }

    /**
     * @param cacheDir 缓存地址,支持文件夹自动创建
     * @param maxCacheSize 最大缓存容量
     * @param sender 发送器
     */
    public DiskCache(String cacheDir, long maxCacheSize, StatSendListener sender, LTIStatCodecTool codecTool) {
        DiskCache.maxCacheSize = maxCacheSize;
        this.sender = sender;
        this.cacheDir = cacheDir;
        this.executor = new SerialExecutor();
        this.codecTool = codecTool;
    }

    /**
     * 将指定路径的文件重命名，使用原有文件名加索引（'_x'）组成新日志名<br/>
     * 例如原有文件名为xxx_1.log, fileIndex为4，<br/>
     * 则重命名为xxx_4.log
     *
     * @param logPath
     * @return 假如重命名成功返回新文件路径，失败返回null
     */
    static String renameLogFile(String logPath, int fileIndex) {
        File file = new File(logPath);
        if (file.exists()) {
            try {
                // Everything from the last '_' on is replaced: /c/abc_1.log with index 2 becomes
                // /c/abc_2.log. A path without '_' makes delete throw, which is caught, so null is
                // returned; null also comes back when the file is missing or renameTo fails.
                StringBuilder sb = new StringBuilder(logPath);
                //开始索引
                int startIndex = sb.lastIndexOf("_");
                //结束索引
                int endIndex = sb.length();
                //删除"_x.log"
                sb.delete(startIndex, endIndex);
                //追加"_x.log"，新的索引值
                sb.append("_").append(fileIndex).append(LOG_SUFFIX);

                String newLogPath = sb.toString();
                //重命名: 2_1.log -> 2_2.log
                if (file.renameTo(new File(newLogPath))) {
                    return newLogPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 删除无效的日志文件或文件夹<br/>
     * 例如：<br/>
     * s1.log   无效返回true
     * s0_1.log 有效返回false
     *
     * @param logFileOrDir
     * @return 删除成功返回true，否则返回false
     */
    static boolean deleteIfInvalid(File logFileOrDir) {
        boolean result = false;
        String path = logFileOrDir.getAbsolutePath();
        // The check runs on the absolute path, so a directory, any name without .log and any index
        // outside 0 to 2 is removed.
        if (!isValidLogName(path)) {
            result = FileUtils.deleteRecursively(path);
            if (LTStatLogger.DEBUG) {
                Log.w(TAG, "deleteFileIfInvaild: delete result:" + result + ";path:" + path);
            }
        }
        return result;
    }

    /**
     * 判断日志文件名是否合法
     *
     * @param fileName
     * @return 合法返回true, 否则返回false
     */
    static boolean isValidLogName(String fileName) {
        if (fileName != null && fileName.endsWith(LOG_SUFFIX)) {
            int idx = parseLogIndex(fileName);
            // idx must lie in 0 to LOG_MAX_INDEX - 1, that is 0 to 2: x_2.log passes, x_3.log
            // fails, and x_a.log parses to -1 and fails.
            if (idx >= 0 && idx < LOG_MAX_INDEX) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析文件名的索引值<br/>
     * 例如：xxx_3.log -> 3
     *
     * @param fileName
     * @return 返回文件索引值, 异常默认返回-1
     */
    static int parseLogIndex(String fileName) {
        int index = -1;
        try {
            //先找到"_"的最后一个索引值
            int startIndex = fileName.lastIndexOf(SEPARATOR);
            //再记录"."的最后一个索引值
            int endIndex = fileName.lastIndexOf(SUFFIX_SEPARATOR);
            // Both separators are searched in the full path. If the last '.' comes before the last
            // '_', substring throws and -1 is returned, as it is for a non-numeric index.
            if (startIndex >= 0 && endIndex >= 0) {
                //将"_x"的x转换成int类型
                index = Integer.parseInt(fileName.substring(startIndex + 1, endIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * 写入cache
     *
     * @param source
     */
    public final void writeAsync(DataSource<?> source) {
        // Only queues the task; the purge, size check, write and rename all happen later on the
        // executor.
        executor.execute(new WriteTask(this, source));
    }

    /**
     * 将指定内容写入本地文件<br/>
     * 例如：/storage/emulated/0/testWriteFile2.txt
     *
     * @param source
     * @param filePath
     */
    final void writeFile(DataSource<?> source, String filePath) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(new File(filePath)));
            // takeBytes consumes the source, so its data leaves memory once written. The array
            // handed to encode is the one written. WriteTask calls this only for memory and list
            // sources.
            byte[] data = source.takeBytes();
            if( codecTool != null ){
                codecTool.encode(data);
            }
            os.write(data);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ////////////////////// upload //////////////////////////

    /**
     * 确保缓存路径存在
     *
     * @return
     */
    public final boolean ensureDirExists() {
        try {
            File file = new File(cacheDir);
            if (LTStatLogger.DEBUG) {
                Log.i(TAG, file.getAbsolutePath() + "");
            }
            boolean isExists = file.exists();
            if (LTStatLogger.DEBUG) {
                Log.i(TAG, "exists:" + isExists);
            }
            if (!isExists) {
                return file.mkdirs();
            }
            return isExists;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final File[] listCacheFiles() {
        // listFiles yields null when the path is not a readable directory, and both tasks that
        // call this check for it.
        return new File(cacheDir).listFiles();
    }

    /**
     * 异步上传日志文件
     */
    public final void flush() {
        if (!ensureDirExists()) {
            if (LTStatLogger.DEBUG) {
                Log.w(TAG, "flush: Try Usage DiskCache Failure!");
            }
        } else {
            executor.execute(new UploadTask(this));
        }
    }

    // 文件增量标志
    private static final int LOG_MAX_INDEX = 3;
    // 文件后缀
    private static final String LOG_SUFFIX = ".log";
    private static final String SEPARATOR = "_";
    private static final String SUFFIX_SEPARATOR = ".";

    public final static String TAG = "PPStatDiskCache";

}
