/*
 * Robolectric tests of LTStatLogger: buffering and the size trigger, the encoded disk cache and
 * its retry timer, immediate sends with their callbacks, the flush calls and the dispatcher's
 * queue limit. One StandInServer serves the whole class, so recorded requests pile up across
 * tests; each test therefore tags its records with action names of its own, and every check
 * filters by them. setUp clears the logger singleton and undoes collector states that an earlier
 * test may have set, and only then creates the application. The helpers poll either the server's
 * recorded requests (carrying, awaitLines) or the decoded cache files (cached, awaitFile), and
 * rollUntil moves the main looper's clock forward to fire the retry timer.
 */
package com.welvotro.statlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.solrorex.LTApplication;
import com.welvotro.bean.LTEventLog;
import com.welvotro.bean.LTIStatLog;
import com.welvotro.controller.LTStatCodecTool;
import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.RecordedRequest;
import stubs.server.StandInServer;

/**
 * The stat logger as LTApplication starts it, uploading to the stand-in log collector. The
 * application is made after the server is up; the upgrade server offers no SDK, so only the
 * records a test makes are in play. Each test looks only at its own records.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StatLoggerTest {
    private static final String HOST = "log-collector.example";
    /**
     * Static because it lives for the whole class; requests from earlier tests stay recorded in
     * it.
     */
    private static StandInServer server;
    private LTApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
        // Traffic is routed through the server before any application is created in this class,
        // since creating one starts network work.
        server.useAsProxy();
        server.sdkUpgrade.setUpdateOffered(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Each test is a new process for the logger: it is built on first use from this application's controller.
        Field instance = LTStatLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The server is shared, so a failing or held collector left by an earlier test is undone
        // here; release frees any request still held.
        server.logCollector.setFailing(false);
        server.logCollector.release();
        // Created after the reset, so the logger is rebuilt for this application.
        app = (LTApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void logFillsTheTenKilobyteBufferThenUploadsIt() throws Exception {
        // A hundred small records are enough to pass the size limit, so the upload comes from the
        // size trigger alone.
        for (int i = 0; i < 100; i++) {
            LTStatLogger.log(app, event("tap" + i));
        }
        awaitLines("`action=tap0`", 1);
        RecordedRequest first = carrying("`action=tap0`").get(0);
        String text = first.decodedBody;
        // Starting the search two chars before the end skips the body's final newline, so this
        // finds the newline that ends the next-to-last line, and +1 gives the start of the last
        // line.
        int lastLine = text.lastIndexOf('\n', text.length() - 2) + 1;
        // 10 << 10 is 10240. The body reached the limit, and its last line began below it, so the
        // line that crossed the limit was sent with the buffer. For example, a 10300-char body
        // whose last line starts at 10200 passes, while a last line starting at 10250 would mean
        // the buffer already held more than the limit before that line.
        assertTrue(text.length() >= 10 << 10 && lastLine < 10 << 10);
        for (int i = 0; i < first.lines.size(); i++) {
            // Lines keep the order they were logged in, starting with tap0, and each has the same
            // record prefix.
            assertTrue(first.lines.get(i).startsWith("event`productid=3001"));
            assertTrue(first.lines.get(i).contains("`action=tap" + i + "`"));
        }
    }

    @Test
    public void failedSendIsCachedOnDiskAndRetriedByTheTimer() throws Exception {
        server.logCollector.setFailing(true);
        // With the collector failing, this flush fails and the record is written to the cache as
        // _0.log.
        LTStatLogger.log(app, event("retry"), false);
        LTStatLogger.flushMemToServer(app);
        assertTrue(awaitFile("retry", "_0.log"));
        // Each 5 s tick resends the cached file, and each failure raises the count in its name by
        // one: _0 becomes _1, then _2, and after the third failed retry the file is dropped.
        assertTrue(rollUntil("retry", "_1.log"));
        assertTrue(rollUntil("retry", "_2.log"));
        assertTrue(rollUntil("retry", null));
        // Four sends in all: the first flush plus three timer retries, all refused.
        assertEquals(4, carrying("`action=retry`").size());

        server.logCollector.setFailing(false);
        LTStatLogger.log(app, event("later"), false);
        // flushToDisk caches without sending, so the next tick is this record's first send; it
        // succeeds and the file goes.
        LTStatLogger.flushToDisk(app);
        assertTrue(awaitFile("later", "_0.log"));
        assertTrue(rollUntil("later", null));
        assertEquals(1, awaitLines("`action=later`", 1).size());
    }

    @Test
    public void logImmediatelySendsAtOnceAndReportsTheResult() throws Exception {
        Results results = new Results();
        // The single-record and list forms report through the same callback, once per call.
        LTStatLogger.logImmediately(app, event("now"), results);
        LTStatLogger.logImmediately(app, Arrays.<LTIStatLog>asList(event("a"), event("b")), results);
        assertEquals(Arrays.asList(true, true), results.await(2));
        assertEquals(1, awaitLines("`action=now`", 1).size());
        assertEquals(1, carrying("`action=a`").size());
        // Identical request lists for a and b mean that the two records of one call went in one
        // upload.
        assertEquals(carrying("`action=a`"), carrying("`action=b`"));
        // Nothing to send: the caller hears of the failure once.
        LTStatLogger.logImmediately(app, Collections.<LTIStatLog>emptyList(), results);
        assertEquals(Arrays.asList(true, true, false), results.await(3));
        // The pause gives time for a second callback from the empty call to arrive; a duplicate
        // report would show up as a fourth entry.
        Thread.sleep(300);
        assertEquals(3, results.got.size());

        // No network: the caller hears of the failure and the record waits on disk.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the send is not tried at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        LTStatLogger.logImmediately(app, event("offline"), results);
        // The fourth report, from the offline call, is false.
        assertEquals(false, results.await(4).get(3));
        assertTrue(awaitFile("offline", "_0.log"));
        assertTrue(carrying("`action=offline`").isEmpty());
    }

    @Test
    public void flushCallsMoveTheBuffersAsTheirCodeSays() throws Exception {
        LTStatLogger.log(app, event("disk"), false);
        // flushToDisk writes the memory buffer to the cache without sending it.
        LTStatLogger.flushToDisk(app);
        assertTrue(awaitFile("disk", "_0.log"));

        LTStatLogger.log(app, event("mem"), false);
        // flushMemToServer sends only the memory buffer, so the cached disk record stays unsent.
        LTStatLogger.flushMemToServer(app);
        assertEquals(1, awaitLines("`action=mem`", 1).size());
        assertTrue(carrying("`action=disk`").isEmpty());

        // flushDiskCache sends the cached files and deletes each one it sent.
        LTStatLogger.flushDiskCache(app);
        assertEquals(1, awaitLines("`action=disk`", 1).size());
        assertTrue(awaitFile("disk", null));

        LTStatLogger.log(app, event("old"), false);
        LTStatLogger.flushToDisk(app);
        assertTrue(awaitFile("old", "_0.log"));
        LTStatLogger.log(app, event("new"), false);
        // flush sends both the memory buffer (new) and the cached file (old), then deletes the
        // file.
        LTStatLogger.flush(app);
        assertEquals(1, awaitLines("`action=new`", 1).size());
        assertEquals(1, awaitLines("`action=old`", 1).size());
        assertTrue(awaitFile("old", null));
    }

    @Test
    public void appLogsAreSentThroughLogCommonUpload() throws Exception {
        // The string holds two records separated by newlines; each arrives as its own accepted
        // line, in order and without the newline.
        app.sendLogStat("lt=open`t=1\nlt=close`t=2\n");
        assertEquals(Arrays.asList("lt=open`t=1", "lt=close`t=2"), awaitLines("lt=", 2));
    }

    @Test
    public void dispatcherHoldsAtMostOneHundredPendingRecords() throws Exception {
        // hold keeps the collector from answering, so the first request stays in flight.
        server.logCollector.hold();
        Results results = new Results();
        for (int i = 0; i < 102; i++) {
            LTStatLogger.logImmediately(app, event("q" + i), results);
        }
        // One record is in flight and a hundred wait: the 102nd is turned away at once.
        assertEquals(Collections.singletonList(false), results.await(1));
        // The send fails: the record in flight and the hundred waiting go to disk, the one turned away does not.
        server.logCollector.setFailing(true);
        server.logCollector.release();
        // After the release all 102 calls report false: 101 from the failed send and one from the
        // earlier refusal.
        assertEquals(Collections.nCopies(102, false), results.await(102));
        // Polls for up to 3 s while the cache writes finish.
        for (long end = System.currentTimeMillis() + 3000; cached("`action=q").size() < 101 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // 101 files contain q records, so there is one file per record; the refused record was
        // never cached.
        assertEquals(101, cached("`action=q").size());
    }

    private static LTEventLog event(String action) {
        // Only action is set; the other fields keep their defaults.
        LTEventLog log = new LTEventLog();
        log.action = action;
        return log;
    }

    /** The requests the collector got whose lines hold text. */
    private static List<RecordedRequest> carrying(String text) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest r : server.requests(HOST, "/collect")) {
            // Matches the whole body at any status, failed sends included; awaitLines counts
            // accepted lines only.
            if (r.decodedBody != null && r.decodedBody.contains(text)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The accepted lines that hold text, once there are at least count of them (or after 5 s). */
    private static List<String> awaitLines(String text, int count) throws InterruptedException {
        List<String> lines = new ArrayList<>();
        // The list is rebuilt from scratch each round so that no line is counted twice; sleeping
        // first allows at least 20 ms before the first look.
        for (long end = System.currentTimeMillis() + 5000; lines.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            lines.clear();
            for (RecordedRequest r : carrying(text)) {
                for (String line : r.lines) {
                    // Only lines from requests answered with 200 count as accepted.
                    if (r.status == 200 && line.contains(text)) {
                        lines.add(line);
                    }
                }
            }
        }
        // After 5 s fewer than count lines may come back, which fails the caller's size check.
        return lines;
    }

    /** The names of the disk cache's files whose decoded text holds text (LTStatCodecTool encodes them). */
    private static List<String> cached(String text) throws Exception {
        List<String> names = new ArrayList<>();
        // A null listing is treated as no files.
        File[] files = LTStatLogger.getDiskCache().listCacheFiles();
        for (File file : files == null ? new File[0] : files) {
            byte[] data;
            try {
                data = Files.readAllBytes(file.toPath());
            } catch (IOException renamedMeanwhile) {
                continue;
            }
            // The raw file must not contain plain record text, so records are stored encoded.
            assertFalse(new String(data, "UTF-8").contains("action="));
            // The decoded result is not kept; the next line reads data again, which relies on
            // decode rewriting the array in place.
            new LTStatCodecTool().decode(data);
            if (new String(data, "UTF-8").contains(text)) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /** Waits until the record's file is named ..._n.log (suffix "_n.log"), or is gone (null). */
    private static boolean awaitFile(String action, String suffix) throws Exception {
        // The sleep is in the update clause, so the first check comes at once, and at most about
        // 150 rounds fit in 3 s.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            List<String> names = cached("`action=" + action + "`");
            // null asks for no matching file; a suffix asks for exactly one matching file with
            // that ending.
            if (suffix == null ? names.isEmpty() : names.size() == 1 && names.get(0).endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the 5 s rolling timer tick until the record's file is as expected. */
    private static boolean rollUntil(String action, String suffix) throws Exception {
        for (int i = 0; i < 3; i++) {
            // Advancing the looper's clock by 5 s fires the timer without real waiting; there are
            // up to three ticks, each followed by up to 3 s of polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            if (awaitFile(action, suffix)) {
                return true;
            }
        }
        return false;
    }

    static final class Results implements LTOnSendCompletedCallback {
        /**
         * Callbacks may arrive on other threads while the test reads, hence a copy-on-write list.
         */
        final List<Boolean> got = new CopyOnWriteArrayList<>();

        @Override
        public void onSendCompleted(boolean success, int sentBytes) {
            got.add(success);
        }

        List<Boolean> await(int count) throws InterruptedException {
            for (long end = System.currentTimeMillis() + 5000; got.size() < count && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            // A copy, so later callbacks don't change what the caller compares; after 5 s it may
            // be shorter than count.
            return new ArrayList<>(got);
        }
    }
}
