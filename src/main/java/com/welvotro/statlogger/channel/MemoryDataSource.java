/*
 * Holds stat logs in memory as serialized byte chunks and hands them out as one concatenated
 * array. Each log is initialised with the context, serialized and turned into bytes when added.
 * getSize totals the chunk lengths, getBytes copies them in order without removing them, and
 * takeBytes drains them. The callback field is set from outside and returned as it is.
 */
package com.welvotro.statlogger.channel;

import android.content.Context;

import com.welvotro.bean.LTIStatLog;
import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public final class MemoryDataSource implements DataSource<LTIStatLog> {

    public LTOnSendCompletedCallback callback;

    private LinkedList<ChannelIdHelper> chunks = new LinkedList<>();

    public final void addLog(Context context, LTIStatLog record) {
        if (record != null) {
            record.asyncInitial(context);
            String serialized = record.serialize();
            // String.getBytes() with no argument uses the platform default charset.
            chunks.add(new ChannelIdHelper(serialized.getBytes()));
        }
    }

    public final void addLogs(Context context, List<LTIStatLog> records) {
        if (records != null && records.isEmpty() != true) {
            for (int i = 0; i < records.size(); i++) {
                LTIStatLog record = records.get(i);
                record.asyncInitial(context);
                String serialized = record.serialize();
                chunks.add(new ChannelIdHelper(serialized.getBytes()));
            }
        }
    }

    @Override
    public final byte[] takeBytes() {
        // Example: chunks of 3 and 5 bytes give an 8-byte array, first chunk first, and leave the
        // list empty; with no chunks the result is an empty array.
        ByteBuffer byteBuffer = ByteBuffer.allocate(getSize());
        while (chunks.size() > 0) {
            ChannelIdHelper helper = chunks.poll();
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
        return DataSource.SOURCE_MEMCACHE;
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
        return callback;
    }
}
