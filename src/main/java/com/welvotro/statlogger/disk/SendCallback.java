package com.welvotro.statlogger.disk;

import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;

final class SendCallback implements LTOnSendCompletedCallback {

    final String filePath;
    private DiskCache owner;

    SendCallback(DiskCache owner, String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public final void onSendCompleted(boolean isSuccess, int sentBytes) {
        // The delete is queued on the cache executor rather than run on the caller's thread.
        // sentBytes is not used.
        owner.executor.execute(new DeleteTask(this, isSuccess));
    }

}
