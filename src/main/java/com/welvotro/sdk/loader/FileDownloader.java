/*
 * Downloads a URL into a local file with HTTP range requests, so an interrupted transfer resumes
 * from the bytes already saved. downloadFile asks for bytes from the current file length onward.
 * It then compares the server's total size, read from Content-Range by getFileSize, with the
 * expected size, and streams the body into the file at the right offset. Instances also serve as a
 * plain result holder: JarCheckTask uses the code and message fields to carry a check outcome.
 */
package com.welvotro.sdk.loader;

import android.text.TextUtils;
import android.util.Log;

import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {
    /**
     * Zero means success; any other value is an error code set through the two-argument
     * constructor.
     */
    int code;
    String message;

    public FileDownloader() {
    }

    FileDownloader(int errcode, String errmsg) {
        this.code = errcode;
        this.message = errmsg;
    }

    /**
     * Returns the total length after the slash in Content-Range, so "bytes 400-999/1000" gives
     * 1000. A missing header, as on a plain 200 reply, or a total that does not parse as a number
     * leaves -1.
     */
    public static long getFileSize(HttpURLConnection conn) {
        long fileSize = -1;
        try {
            String range = conn.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(range)) {
                int start = range.indexOf("/");
                if (start >= 0) {
                    fileSize = Long.parseLong(range.substring(start + 1));
                }
            }
            if (ISBuildConfig.DEBUG) {
                Log.d("DownloadUtils", "get filzeSize by " + range + " -> " + fileSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    public static boolean downloadFile(String url, String savePath, long fileSize) {
        RandomAccessFile raf = null;
        InputStream in = null;
        HttpURLConnection urlConn = null;
        try {
            File target = new File(savePath);
            if (!target.exists()) {
                // Parent directories are made first because createNewFile fails when they are
                // missing.
                FileUtils.createParentDirs(savePath);
                target.createNewFile();
            }
            // Mode "rw" keeps existing bytes for resuming instead of truncating the file.
            raf = new RandomAccessFile(savePath, "rw");
            if (ISBuildConfig.DEBUG) {
                Log.d("DownloadUtils", "startConnection for url " + url);
            }
            urlConn = (HttpURLConnection) new URL(url).openConnection();
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(20000);
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg application/x-ms-application, */*");
            urlConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            urlConn.setRequestProperty("Accept-Language", "zh-CN");
            urlConn.setRequestProperty("Charset", "UTF-8");
            // Identity encoding keeps the requested byte offsets matching the bytes on disk; a
            // compressed body could not be appended at a raw offset.
            urlConn.setRequestProperty("Accept-Encoding", "identity");
            // Resume from the bytes already on disk.
            long targetLen = target.length();
            urlConn.setRequestProperty("Range", "bytes=" + targetLen + "-");
            in = urlConn.getInputStream();
            long urlFileSize = getFileSize(urlConn);
            // A positive expected size must match the server's total. For example, when expecting
            // 1000 with 400 bytes on disk, a 206 reply with "bytes 400-999/1000" is written from
            // offset 400. A reply without Content-Range gives -1 and is rejected, unless fileSize
            // is zero or negative, which accepts any reply.
            if (fileSize <= 0 || fileSize == urlFileSize) {
                // A server that ignores the range sends the whole file, which starts the file anew.
                raf.seek(urlConn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? targetLen : 0);
                if (ISBuildConfig.DEBUG) {
                    Log.d("DownloadUtils", "seek to " + targetLen);
                }
                byte[] buffer = new byte[65536];
                while (true) {
                    int readNum = in.read(buffer);
                    if (readNum == -1) {
                        break;
                    }
                    if (ISBuildConfig.DEBUG) {
                        Log.d("DownloadUtils", "write to file: " + readNum);
                    }
                    raf.write(buffer, 0, readNum);
                }
                if (ISBuildConfig.DEBUG) {
                    Log.d("DownloadUtils", "download plugin completed -> " + savePath);
                }
                return true;
            }
            // On a size mismatch nothing is written and the partial file is left as it was.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return false;
    }
}
