/*
 * Queues statistics records in memory and sends them one at a time through the StatSender.
 * acceptRecord adds a record under the instance lock and posts a SendRunnable to the serial
 * executor. sendNext polls one record only while no send is in flight, sets sending, and hands the
 * bytes to onStatSend. The completion comes back on the same executor, which either sends the next
 * record or passes the failed record and the rest of the queue to the RecordAcceptor.
 */
package com.welvotro.statlogger.sender;

import android.util.Log;

import com.welvotro.scheduler.SerialExecutor;
import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.statlogger.channel.DataSource;
import com.welvotro.statlogger.disk.RecordAcceptor;
import com.welvotro.util.CircularBuffer;

public final class StatDispatcher {

    StatSender sender;

    private RecordAcceptor statStore;

    public SerialExecutor executor;

    /**
     * True from onStatSend until CompletionRunnable clears it; while true, sendNext polls nothing.
     */
    boolean sending;

    /**
     * Capped at 100 entries by acceptRecord and swapped out whole by flushQueueToDisk.
     */
    CircularBuffer<DataSource<?>> pendingQueue;

    public StatDispatcher() {
    }

    public StatDispatcher(StatSender statSender, RecordAcceptor recordAcceptor) {
        pendingQueue = new CircularBuffer<>();
		this.sender = statSender;
		this.statStore = recordAcceptor;
        executor  = new SerialExecutor();
	}


	/**
	 * Runs on a queue already detached from pendingQueue, so it needs no lock. Each record's
	 * callback gets false before the store receives the record.
	 */
	private void cacheToDisk(CircularBuffer<DataSource<?>> queue) {
		if (LTStatLogger.DEBUG) {
			Log.e("PPStatSender", "cacheToDisk start");
		}
		while (!queue.isEmpty()) {
			DataSource record = queue.poll();
            LTOnSendCompletedCallback callback = record.getCallback();
            if (callback != null) {
                callback.onSendCompleted(false, 0);
            }
            handleSendFailure(record);
        }
	}

	final void sendNext() {
        if (LTStatLogger.DEBUG) {
            Log.i("PPStatSender", "mIsSending:" + this.sending);
        }

		// While a send is in flight nothing is polled. The record waits until CompletionRunnable
		// calls sendNext again.
		// acceptRecord adds from the caller's thread, so the queue is touched under this lock.
		DataSource<?> dataSource;
		synchronized (this) {
			dataSource = sending ? null : pendingQueue.poll();
		}
        if (LTStatLogger.DEBUG) {
            Log.i("PPStatSender", "active:" + dataSource);
        }

		if (dataSource != null) {
			// 发送网络
			byte[] content = dataSource.getBytes();
			if (content == null) {
				if (LTStatLogger.DEBUG) {
					Log.w("PPStatSender", "send:contanier.getContent is null;");
				}
				LTOnSendCompletedCallback callback = dataSource.getCallback();
				// 修改状态
				if (callback != null) {
					callback.onSendCompleted(false, 0);
				}
				// No send completes for it, so the next record is taken now.
				sendNext();
			} else {
				// Set before onStatSend so later SendRunnables on the executor poll nothing until
				// the completion runs.
				sending = true;
                sender.onStatSend(LTStatLogger.getContext(), content, new SendCompletedCallback(this, dataSource));
			}
		}
	}

	final void flushQueueToDisk() {
        CircularBuffer<DataSource<?>> data;
        synchronized (this) {
            if (pendingQueue.isEmpty()) {
                return;
            }

            // Swapping in an empty queue under the lock lets cacheToDisk run unlocked while
            // acceptRecord keeps adding to the new queue.
            data = pendingQueue;
            pendingQueue = new CircularBuffer<>();
        }
        if (LTStatLogger.DEBUG) {
            Log.w("PPStatSender", "cacheQueueToDisk" + data.size());
        }
        cacheToDisk(data);
	}

	public final void acceptRecord(DataSource<?> record) {
		if (LTStatLogger.DEBUG) {
			Log.i("PPStatSender", "acceptStatRecords");
		}
		if (record == null) {
			if (LTStatLogger.DEBUG) {
				Log.e("PPStatSender", "sendding: contanier is empty!");
			}
			return;
		}
		// Records of any other source type are dropped without a callback.
		switch (record.getSourceType()) {
		case DataSource.SOURCE_MEMCACHE:
		case DataSource.SOURCE_LIST:
		case DataSource.SOURCE_DISKCACHE:
			boolean reject = false;
			synchronized (this) {
				// With 100 records queued, the 101st is rejected and its callback told false; a
				// false from add is treated the same way.
				if (pendingQueue.size() < 100) {
					if (!pendingQueue.add(record)) {
						reject = true;
					}
				} else {
					reject = true;
				}
			}
			if (reject) {
				if (LTStatLogger.DEBUG) {
					Log.e("PPStatSender", "scheduleSendQueue: arrived cache_queue_size reject!!!");
				}
                LTOnSendCompletedCallback callback = record.getCallback();
                if (callback != null) {
                    callback.onSendCompleted(false, 0);
                }
				return;
			}
            //send
            executor.execute(new SendRunnable(this));

			break;
		default:
			break;
		}
	}
	
	final void handleSendFailure(DataSource<?> record) {
		statStore.onAcceptSendFailureRecords(record);
	}
}
