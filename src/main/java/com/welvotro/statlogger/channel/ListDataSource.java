/*
 * Concatenates queued ChannelIdHelper chunks into one byte array in insertion order. getSize sums
 * the chunk lengths to size the buffer, getBytes copies without removing, and takeBytes empties
 * the source; no send callback is offered.
 */
package com.welvotro.statlogger.channel;

import android.content.Context;

import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public final class ListDataSource implements DataSource<ChannelIdHelper> {

    private LinkedList<ChannelIdHelper> chunks = new LinkedList<>();

    /**
     * The context is ignored, and a null or empty list adds nothing.
     */
    public final void addChunks(Context context, List<ChannelIdHelper> records) {
        if (records != null && records.isEmpty() != true) {
            chunks.addAll(records);
        }
    }

    @Override
    public final byte[] takeBytes() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(getSize());
        // The list is swapped for a fresh one before draining, so the size taken above matches
        // exactly the chunks copied, and later addChunks calls fill the new list.
        LinkedList<ChannelIdHelper> bak = chunks;
        chunks = new LinkedList<>();
        while (bak.size() > 0) {
            ChannelIdHelper helper = bak.poll();
            byteBuffer.put(helper.data, 0, helper.data.length);
        }
        return byteBuffer.array();
    }

    @Override
    public final byte[] getBytes() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(getSize());
        for (int i = 0; i < chunks.size(); i++) {
            ChannelIdHelper helper = chunks.get(i);
            byteBuffer.put(helper.data, 0, helper.data.length);
        }
        return byteBuffer.array();
    }

    @Override
    public final int getSourceType() {
        return DataSource.SOURCE_LIST;
    }

    @Override
    public final int getSize() {
        int size = 0;
        for (int i = 0; i < chunks.size(); i++) {
            ChannelIdHelper helper = chunks.get(i);
            size += helper.data.length;
        }
        return size;
    }

    @Override
    public final LTOnSendCompletedCallback getCallback() {
        return null;
    }
}
