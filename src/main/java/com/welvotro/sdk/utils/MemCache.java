/*
 * The fields are public, so code that adds chunks must also keep size in step; flushToServer
 * resets both together. isViewVisible is a static check that does not touch the buffer.
 */
package com.welvotro.sdk.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

import com.welvotro.statlogger.channel.ChannelIdHelper;
import com.welvotro.statlogger.disk.RecordAcceptor;
import com.welvotro.statlogger.listener.RecordListener;

import java.util.LinkedList;

/**
 * The stat logger's memory buffer: serialized records wait here until the buffer is full or
 * flushed, then go to the RecordListener in one list. Also tells whether an ad view is on screen.
 */
public final class MemCache {

    public LinkedList<ChannelIdHelper> chunks = new LinkedList<>();
    public int size;
    public int maxSize;
    public RecordAcceptor recordAcceptor;
    private RecordListener recordListener;

    public MemCache(int maxSize, RecordAcceptor recordAcceptor, RecordListener recordListener) {
        this.maxSize = maxSize;
        this.recordAcceptor = recordAcceptor;
        this.recordListener = recordListener;
    }

    public void dispatchFull(Context context) {
        flushToServer(context);
    }

    /**
     * Swaps in an empty buffer and hands the old chunks on. Does nothing when the buffer is empty.
     */
    public void flushToServer(Context context) {
        if (chunks.isEmpty()) {
            return;
        }
        // The listener receives the old list itself while new chunks go to a fresh list, so it can
        // keep the list without later additions appearing in it.
        LinkedList<ChannelIdHelper> full = chunks;
        chunks = new LinkedList<>();
        // size is zeroed together with the swap, so it always describes the current list.
        size = 0;
        recordListener.onMemCacheFull(context, full);
    }

    /**
     * True when the view is attached and shown, the screen is on and at least half of the view's
     * area is on screen.
     */
    public static boolean isViewVisible(Context context, View view) {
        // Detached views (no window token) and views that are not shown, including those under a
        // hidden ancestor, count as not visible.
        if (view == null || view.getWindowToken() == null || !view.isShown()) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // When no PowerManager is available the screen check is skipped.
        if (pm != null && !pm.isScreenOn()) {
            return false;
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen.
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // The areas are computed as longs so that large views cannot overflow int.
        long visibleArea = (long) rect.width() * rect.height();
        long totalArea = (long) view.getWidth() * view.getHeight();
        // Example: a 100x200 view with a 100x100 visible rect gives 10000*2 >= 20000, so exactly
        // half passes, while 100x99 visible fails; a view with zero area is never visible.
        return totalArea > 0 && visibleArea * 2 >= totalArea;
    }
}
