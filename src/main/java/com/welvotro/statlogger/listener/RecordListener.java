/*
 * Single callback that receives a Context and the list of ChannelIdHelper chunks released by the
 * memory buffer.
 */
package com.welvotro.statlogger.listener;

import android.content.Context;

import com.welvotro.statlogger.channel.ChannelIdHelper;

import java.util.List;

/**
 * Told when the memory buffer hands over its chunks to be sent.
 */
public interface RecordListener {

    void onMemCacheFull(Context context, List<ChannelIdHelper> chunks);
}
