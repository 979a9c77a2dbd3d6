/*
 * Adapts update results for checkUpdateIfNetworkAvailable: a found update goes to ApkInstaller
 * with the stored context, and no update shows the already-latest toast; either way the optional
 * listener's onCheckFinished runs afterwards.
 */
package com.solrorex.manager;

import android.content.Context;

import com.solrorex.R;
import com.solrorex.callback.TorchCallback;
import com.solrorex.callback.UpdateCallback;
import com.solrorex.model.AppUpdateInfo;
import com.solrorex.update.ApkInstaller;
import com.solrorex.util.ToastUtil;

final class UpdateResultHandler implements UpdateCallback {
    final Context context;
    /**
     * May be null; both result methods check it before calling it.
     */
    final TorchCallback listener;

    UpdateResultHandler(Context context, TorchCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onUpdateFound(AppUpdateInfo info) {
        ApkInstaller.install(info, context, false);
        if (listener != null) {
            listener.onCheckFinished();
        }
    }

    @Override
    public void onAlreadyLatest() {
        ToastUtil.show(R.string.lt_text_toast_already_update);
        if (listener != null) {
            listener.onCheckFinished();
        }
    }
}
