/*
 * Writes stat records to one file cache per log name and uploads them on the background pool.
 * record queues a RecordTask, which gets or makes the log's cache, appends the event and then
 * uploads every stashed file of that log. The uploader class comes from the cache and is built by
 * reflection with the log name, the app id and the cache, and the URL it returns decides gzip and
 * AES. A file is removed only once the uploader accepts the reply, so a file that fails stays for
 * the next record.
 */
package com.ucweb.union.ads.common.statistic;

import com.welvotro.util.CryptoUtil;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.statistic.cache.AppLogCache;
import com.ucweb.union.ads.common.statistic.cache.ChargeLogCache;
import com.ucweb.union.ads.common.statistic.cache.LogFileCache;
import com.ucweb.union.ads.common.statistic.event.LogUploader;
import com.ucweb.union.ads.common.statistic.event.StatisticEvent;
import com.ucweb.union.base.thread.ThreadPools;
import com.ucweb.union.base.util.StreamUtils;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own stat logs: each record goes into the named log file, and the log's files are then
 * uploaded by the log's uploader (gzip, then AES, as its URL's zip/enc flags say); a file is
 * removed once its upload succeeds. The log named CHARGE_LOG is the charge log.
 */
public final class StatManager {
    /**
     * Not assigned anywhere in this class.
     */
    public static StatManager instance;
    public static final String CHARGE_LOG = "charge";

    private final String appId;
    /**
     * Guarded by the synchronized cache method; it keeps one cache per log name for the life of
     * the object.
     */
    private final Map<String, LogFileCache> caches = new HashMap<>();

    public StatManager(String appId) {
        this.appId = appId;
    }

    /**
     * Returns at once; the write and the upload happen on the background pool.
     */
    public void record(String name, StatisticEvent event) {
        ThreadPools.background.execute(new RecordTask(this, name, event));
    }

    synchronized LogFileCache cache(String name) {
        LogFileCache cache = caches.get(name);
        if (cache == null) {
            // For example, "charge" gets a ChargeLogCache, and any other name, such as "app", gets
            // an AppLogCache.
            cache = CHARGE_LOG.equals(name) ? new ChargeLogCache(name) : new AppLogCache(name);
            caches.put(name, cache);
        }
        return cache;
    }

    void upload(LogFileCache cache) throws Exception {
        // Uses the (String, String, LogFileCache) constructor. An uploader class without that
        // constructor throws here, and RecordTask logs the failure.
        LogUploader uploader = cache.getUploaderClass()
                .getConstructor(String.class, String.class, LogFileCache.class)
                .newInstance(cache.getName(), appId, cache);
        // Each stashed file goes in its own POST. An exception stops the loop and leaves the
        // remaining files for the next upload.
        for (File file : cache.stash()) {
            String url = uploader.getUrl();
            // For example, if the URL contains "zip=gzip" the file's text is gzipped; otherwise
            // its UTF-8 bytes are sent as they are.
            byte[] body = url.contains("zip=gzip") ? CryptoUtil.gzipCompress(read(file)) : read(file).getBytes("UTF-8");
            if (url.contains("enc=aes")) {
                // Encryption runs after compression, so the body is decrypted first and unzipped
                // second.
                body = SdkUtils.aesEncrypt(body);
            }
            Request request = Request.newBuilder().url(url)
                    .method("POST", RequestBody.create(MediaType.parse("application/octet-stream"), body)).build();
            // A file the uploader rejects is kept and sent again on the next record to this log.
            if (uploader.isSuccess(request.execute())) {
                cache.removeFile(file);
            }
        }
    }

    private static String read(File file) throws IOException {
        return new String(StreamUtils.readAll(new FileInputStream(file)), "UTF-8");
    }

    static final class RecordTask implements Runnable {
        final StatManager owner;
        final String name;
        final StatisticEvent event;

        RecordTask(StatManager owner, String name, StatisticEvent event) {
            this.owner = owner;
            this.name = name;
            this.event = event;
        }

        @Override
        public void run() {
            try {
                LogFileCache cache = owner.cache(name);
                // One record at a time per log, so no file is uploaded twice.
                synchronized (cache) {
                    cache.write(event.toString());
                    // An upload follows every write, so each record sends all of its log's pending
                    // files, the new one included.
                    owner.upload(cache);
                }
            } catch (Exception e) {
                // Any failure in write or upload is only logged; what was already written stays in
                // the cache.
                SdkUtils.log("StatManager", "record %s failed: %s", name, e);
            }
        }
    }
}
