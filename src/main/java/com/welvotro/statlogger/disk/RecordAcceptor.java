/*
 * Callback that hands record containers to the disk cache, with one method for each reason they
 * arrive there.
 */
package com.welvotro.statlogger.disk;

import com.welvotro.statlogger.channel.DataSource;

/**
 * Takes records that go to the disk cache: flushed from memory, or failed to send.
 */
public interface RecordAcceptor {

    void onAcceptFlushRecords(DataSource<?> container);

    void onAcceptSendFailureRecords(DataSource<?> container);
}
