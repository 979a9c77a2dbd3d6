/*
 * Send-completion callback that ignores both the result and the code.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;

public final class SendCallback implements LTOnSendCompletedCallback {
    @Override
    public final void onSendCompleted(boolean success, int code) {
    }
}
