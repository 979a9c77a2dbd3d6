/*
 * Collects statistic records, buffers them in memory and uploads them through a dispatcher,
 * writing them to a disk cache when they are flushed to disk or fail to send. Callers go through
 * static methods that reach a lazily built singleton, and most work is queued as tasks on one
 * SerialExecutor that the rolling timer shares. Records build up in the memory buffer until its
 * byte total reaches the configured maximum, and the timer then uploads what is left in memory and
 * on disk every interval. initStatLogger must run before any other static call, because the
 * singleton constructor reads every setting from the controller it stores.
 */
package com.welvotro.statlogger;

import android.content.Context;
import android.util.Log;

import com.welvotro.bean.LTIStatLog;
import com.welvotro.scheduler.RollCallback;
import com.welvotro.scheduler.RollingTimer;
import com.welvotro.scheduler.SerialExecutor;
import com.welvotro.scheduler.TimerStarter;
import com.welvotro.scheduler.TimerStopper;
import com.welvotro.sdk.utils.MemCache;
import com.welvotro.statlogger.listener.RecordListener;
import com.welvotro.statlogger.channel.ChannelIdHelper;
import com.welvotro.statlogger.channel.ListDataSource;
import com.welvotro.statlogger.channel.DataSource;
import com.welvotro.statlogger.channel.MemoryDataSource;
import com.welvotro.statlogger.disk.DiskCache;
import com.welvotro.statlogger.disk.RecordAcceptor;
import com.welvotro.statlogger.interfaces.LTIStatCodecTool;
import com.welvotro.statlogger.interfaces.LTIStatController;
import com.welvotro.statlogger.sender.CommonSendTask;
import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;
import com.welvotro.statlogger.sender.StatDispatcher;
import com.welvotro.statlogger.sender.StatSendListener;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 统计日志的上传机制:
 * 1、一级缓存 为内存Buffer，满时上传；
 * 2、二级缓存 为磁盘缓存，flush或发送失败时写入磁盘，定时上传；
 */
public class LTStatLogger implements RollCallback, RecordAcceptor, RecordListener, StatSendListener {

    private static final String TAG = "PPStatLogger";

    /**
     * Stored by initStatLogger and only handed back by getContext; nothing in this class reads it
     * otherwise.
     */
    private static Context sContext;
    /**
     * Gates most log output here; it stays true until initStatLogger sets it.
     */
    public static boolean DEBUG = true;
    private static volatile LTStatLogger instance;

    /**
     * Supplies the sender, codec, cache sizes, disk directory and timer interval; it is read only
     * once, in the constructor.
     */
    private static LTIStatController sControler;


    /**
     * Double-checked locking on the volatile field builds exactly one instance, so the controller
     * settings in effect at the first call are the ones kept.
     */
    private static final LTStatLogger getInstance() {
        if (instance == null) {
            synchronized (LTStatLogger.class) {
                if (instance == null) {
                    instance = new LTStatLogger();
                }
            }
        }

        return instance;
    }

    /**
     * Shared with mStatRoller below, so timer start and stop tasks are queued behind the record
     * and flush tasks already submitted.
     */
    private SerialExecutor mExecutor = new SerialExecutor();

    private LTIStatCodecTool mCodec;
    DiskCache mDiskCache;
    MemCache mMemCache;
    private StatDispatcher mStatSender;
    RollingTimer mStatRoller;

    /**
     * This logger is passed to the dispatcher, the memory cache and the disk cache as their
     * listener or acceptor, so their results come back through the interface methods below.
     */
    private LTStatLogger() {
        mStatSender = new StatDispatcher(sControler.getLoggerSender(), this);
        mMemCache = new MemCache(sControler.getMaxMemCacheSize(), this, this);
        mCodec = sControler.getLoggerCodecTool();
        mDiskCache = new DiskCache(sControler.getDiskCacheDir(), sControler.getMaxDiskCacheFileSize(), this, mCodec);
        mStatRoller = new RollingTimer(sControler.getIntervalTime());
        mStatRoller.rollCallback = this;
        mStatRoller.serialExecutor = mExecutor;
    }


    public static Context getContext() {
        return sContext;
    }

    public static MemCache getMemCache() {
        return getInstance().mMemCache;
    }

    public static DiskCache getDiskCache() {
        return getInstance().mDiskCache;
    }

    public static void initStatLogger(Context context, boolean debug, LTIStatController controler) {
        sContext = context;
        DEBUG = debug;
        sControler = controler;
    }

    public static void flush(final Context context) {
        final LTStatLogger logger = getInstance();

        if (logger == null) {
            if (LTStatLogger.DEBUG) {
                Log.e(TAG, "method:flush. PPStatLogger is null;");
            }
            return;
        }

        logger.flushInner(context);
    }


    public static void flushDiskCache(final Context context) {
        final LTStatLogger logger = getInstance();

        if (logger == null) {
            if (LTStatLogger.DEBUG) {
                Log.e(TAG, "method:flushDiskCache. PPStatLogger is null;");
            }
            return;
        }

        logger.flushDiskCacheInner(context);
    }

    public static void flushToDisk(final Context context) {
        final LTStatLogger logger = getInstance();

        if (logger == null) {
            Log.e(TAG, "method:flush. PPStatLogger is null;");
            return;
        }

        logger.flushToDiskInner(context);
    }


    public static void flushMemToServer(final Context context) {
        final LTStatLogger logger = getInstance();

        if (logger == null) {
            if (LTStatLogger.DEBUG) {
                Log.e(TAG, "method:flush. PPStatLogger is null;");
            }
            return;
        }

        logger.flushMemToServerInner(context);
    }

    public static void log(final Context context, final LTIStatLog model) {
        LTStatLogger logger = getInstance();

        if (model != null && logger != null) {
            logger.logInner(context, model, true);
        }
    }


    /**
     * 日志方法
     *
     * @param context
     * @param model   日志model
     * @param isAsync 是否要异步处理
     */
    public static void log(final Context context, final LTIStatLog model, final boolean isAsync) {
        LTStatLogger logger = getInstance();

        if (model != null && logger != null) {
            logger.logInner(context, model, isAsync);
        }
    }


    /**
     * 可以在Runnable的run()异步运行的方法，如果传递了Context进来！就不应该在run方法中再去收集相应的其他环境数据
     * <p>
     * 但可以做一些计算方面的优化，节省UI线程的开销
     *
     * @param runnable
     */
    public static void log(Runnable runnable) {
        LTStatLogger logger = getInstance();

        if (runnable != null && logger != null) {
            logger.logInnerAsync(runnable);
        }
    }

    /**
     * Uses the synchronous send path (isAsync false).
     */
    public static void logCommonUpload(String info, String title) {
        boolean isAsync = false;
        LTStatLogger logger = getInstance();

        if (info != null && logger != null) {
            logger.uploadInner(info, title, isAsync);
        }
    }

    public static void logCommonUpload(String info, String title, boolean isAsync) {
        LTStatLogger logger = getInstance();

        if (info != null && logger != null) {
            logger.uploadInner(info, title, isAsync);
        }
    }

    /**
     * A null context returns without calling the callback, unlike the list overload below, which
     * does not check the context.
     */
    public static void logImmediately(final Context context, final LTIStatLog model, final LTOnSendCompletedCallback callback) {
        if (context == null) {
            return;
        }

        final LTStatLogger logger = getInstance();

        if (logger == null) {
            if (callback != null) {
                callback.onSendCompleted(true, 0);
            }
            if (DEBUG) {
                Log.e(TAG, "logImmediately: PPStatLogger is null");
            }
            return;
        }
        logger.transferImmediatelyInner(context, model, callback);

    }

    /**
     * 立即发送列表内数据到服务器
     *
     * @param context
     * @param models   需发送到服务器的数据
     * @param callback 发送完成时候的回调
     */
    public static void logImmediately(final Context context, final List<LTIStatLog> models, final LTOnSendCompletedCallback callback) {
        final LTStatLogger logger = getInstance();

        if (logger == null) {
            if (callback != null) {
                callback.onSendCompleted(true, 0);
            }
            if (DEBUG) {
                Log.e(TAG, "logImmediately: PPStatLogger is null");
            }
            return;
        }
        logger.transferImmediatelyInner(context, models, callback);

    }


    void flushDiskCacheInner(final Context context) {

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mDiskCache.flush();
            }
        });
    }

    /**
     * Flushes the disk cache before the memory buffer, both inside a single task.
     */
    void flushInner(final Context context) {

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mDiskCache.flush();
                mMemCache.flushToServer(context);
            }
        });
    }

    void flushMemToServerInner(final Context context) {

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mMemCache.flushToServer(context);

            }
        });
    }

    /**
     * Empties the buffer and writes its records to disk without sending them to the server.
     */
    void flushToDiskInner(final Context context) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MemCache memCache = mMemCache;
                // 取出内存中的全部数据并清空一级缓存
                LinkedList<ChannelIdHelper> chunks = memCache.chunks;
                // The list is swapped for a new one and the size reset before any disk work, so
                // records queued later start a fresh buffer instead of joining this batch.
                memCache.chunks = new LinkedList<>();
                memCache.size = 0;

                // An empty buffer produces no disk write.
                if (!chunks.isEmpty()) {

                    ListDataSource dataSource = new ListDataSource();
                    dataSource.addChunks(context, chunks);
                    // The memory cache's record acceptor is handed the records; this logger was
                    // passed to the MemCache constructor.
                    memCache.recordAcceptor.onAcceptFlushRecords(dataSource);
                }
            }
        });
    }


    /**
     * Adds one serialized record to the buffer and checks the running byte total against the
     * limit. For example, with maxSize 1024 and 1000 bytes buffered, a 30-byte record brings size
     * to 1030, which is at least 1024, so dispatchFull runs. A single record larger than maxSize
     * triggers it on its own.
     */
    void log(final Context context, final byte[] filteredMsg) {
        MemCache memCache = mMemCache;
        ChannelIdHelper chunk = new ChannelIdHelper(filteredMsg);
        memCache.size += chunk.data.length;
        memCache.chunks.add(chunk);
        if (memCache.size >= memCache.maxSize) {
            memCache.dispatchFull(context);
        }
    }


    /**
     * Either way the record reaches the buffer through a task on mExecutor; isAsync only chooses
     * whether asyncInitial and serialize run on that executor or on the calling thread.
     */
    void logInner(final Context context, final LTIStatLog model, boolean isAsync) {
        if (isAsync) {
            if (DEBUG) {
                Log.v(TAG, "PPStatLogger:logFloatingViewShow:true");
            }
            logInnerAsync(new Runnable() {
                @Override
                public void run() {
                    model.asyncInitial(context);
                    if (LTStatLogger.DEBUG) {
                        Log.v(TAG, "logAsyncInteral:" + model.printLog());
                    }
                    log(context, model.serialize().getBytes());
                }
            });
        } else {
            if (DEBUG) {
                Log.v(TAG, "PPStatLogger:logFloatingViewShow:false");
            }
            logInnerSync(context, model);
        }

        // 记录后启动定时上传
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RollingTimer roller = mStatRoller;
                roller.serialExecutor.execute(new TimerStarter(roller, context));
            }
        });
    }


    void logInnerAsync(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * 同步方法,有些信息可能是实时变化的不能采用异步的方式。
     * <p>
     * 可以采用这种方式，采集的信息，只是做简单的收集工作，方法少量的耗时计算
     *
     * @param context
     * @param model
     */
    void logInnerSync(final Context context, final LTIStatLog model) {
        // Runs on the caller's thread, so values that change over time are captured at the moment
        // of the call. The record then joins the buffer on mExecutor, which alone changes it.
        model.asyncInitial(context);
        if (DEBUG) {
            Log.v(TAG, "logSyncInteral:" + model.printLog());
        }
        final byte[] msg = model.serialize().getBytes();
        logInnerAsync(new Runnable() {
            @Override
            public void run() {
                log(context, msg);
            }
        });
    }


    /**
     * Called for records flushed out of memory. A null container is only logged, and if the cache
     * directory cannot be ensured, this method does not write the container anywhere.
     */
    @Override
    public void onAcceptFlushRecords(DataSource<?> container) {
        if (DEBUG) {
            Log.i("PPStatDiskCache", "acceptFlushRecords");
        }

        if (container == null) {
            if (DEBUG) {
                Log.e("PPStatDiskCache", "why contanier is null!");
            }
        } else if (!mDiskCache.ensureDirExists()) {
            if (DEBUG) {
                Log.w("PPStatDiskCache", "onAcceptSendFailureRecords: Try Usage DiskCache Failure!");
            }
        } else {
            mDiskCache.writeAsync(container);
        }
    }


    /**
     * 一级缓存满时的回调，将数据交给发送器上传到服务器
     */
    @Override
    public void onMemCacheFull(Context context, List<ChannelIdHelper> chunks) {

        ListDataSource container = new ListDataSource();
        container.addChunks(context, chunks);
        transferInner(container);
    }


    /**
     * Follows the same checks as onAcceptFlushRecords, so failed sends are kept only if the disk
     * cache directory is usable.
     */
    @Override
    public void onAcceptSendFailureRecords(DataSource<?> container) {
        /**
         * 发送失败的数据从内存改为写入磁盘
         */
        if (DEBUG) {
            Log.i("PPStatDiskCache", "acceptSendFailureRecords");
        }

        if (container == null) {
            if (DEBUG) {
                Log.e("PPStatDiskCache", "why contanier is null!!!");
            }
        } else if (!mDiskCache.ensureDirExists()) {
            if (DEBUG) {
                Log.w("PPStatDiskCache", "onAcceptSendFailureRecords: Try Usage DiskCache Failure!");
            }
        } else {
            mDiskCache.writeAsync(container);
        }
    }


    /**
     * Takes the same route to the dispatcher as transferInner.
     */
    @Override
    public void onAcceptStatRecords(DataSource<?> container) {

        mStatSender.acceptRecord(container);
    }


    /**
     * Timer callback. If the memory buffer holds no bytes and the disk cache lists no files (null
     * or an empty array), the timer is stopped instead of sending anything. For example, size 0
     * and an empty file array queue a TimerStopper; the next logInner call queues a TimerStarter
     * again. Otherwise the memory buffer is sent first and then the disk cache is flushed.
     */
    @Override
    public void roll(Context context) {

        int memSize = mMemCache.size;
        File[] diskCacheFiles = mDiskCache.listCacheFiles();

        if (memSize == 0 && (diskCacheFiles == null || diskCacheFiles.length <= 0)) {
            RollingTimer roller = mStatRoller;
            roller.serialExecutor.execute(new TimerStopper(roller));
            return;
        }

        mMemCache.flushToServer(context);
        mDiskCache.flush();
    }

    /**
     * 添加直接发送方法
     *
     * @param context
     * @param model
     * @param callback
     */
    void transferImmediatelyInner(final Context context, final LTIStatLog model, final LTOnSendCompletedCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MemoryDataSource source = new MemoryDataSource();
                source.addLog(context, model);
                source.callback = callback;
                transferInner(source);
            }
        });
    }

    /**
     * 添加多个直接发送
     *
     * @param context
     * @param models
     * @param callback
     */
    void transferImmediatelyInner(final Context context, final List<LTIStatLog> models, final LTOnSendCompletedCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MemoryDataSource source = new MemoryDataSource();
                source.addLogs(context, models);
                source.callback = callback;
                transferInner(source);
            }

        });
    }

    /**
     * Single hand-off point to the dispatcher for buffer-full batches and immediate sends.
     */
    void transferInner(final DataSource<?> container) {
        mStatSender.acceptRecord(container);
    }


    /**
     * Runs on the dispatcher's own executor, not mExecutor, so these uploads are not ordered with
     * the buffered records and do not pass through either cache.
     */
    void uploadInner(final String info, final String title, final boolean isAsync) {
        mStatSender.executor.execute(new CommonSendTask(mStatSender, info, title, isAsync));
    }

}
