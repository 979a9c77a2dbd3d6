/*
 * Common contract for byte sources passed between the disk cache and the sender; getSourceType
 * decides which branch WriteTask takes.
 */
package com.welvotro.statlogger.channel;

import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;

public interface DataSource<T> {

    int SOURCE_MEMCACHE = 0;
    int SOURCE_LIST = 1;
    // use file data source
    int SOURCE_DISKCACHE = 2;

    byte[] takeBytes();

    byte[] getBytes();

    int getSourceType();

    int getSize();

    LTOnSendCompletedCallback getCallback();
}
