/*
 * Single callback that receives a DataSource container, of any element type, whose records should
 * be sent.
 */
package com.welvotro.statlogger.sender;

import com.welvotro.statlogger.channel.DataSource;

/**
 * Takes records that are ready to be sent, e.g. the log files the disk cache uploads.
 */
public interface StatSendListener {

    void onAcceptStatRecords(DataSource<?> container);
}
