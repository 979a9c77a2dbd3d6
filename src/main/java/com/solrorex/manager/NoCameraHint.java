/*
 * Posted by TorchController when the device reports no flash; it shows the no-camera toast.
 */
package com.solrorex.manager;

import com.solrorex.R;
import com.solrorex.util.ToastUtil;

final class NoCameraHint implements Runnable {
    @Override
    public void run() {
        ToastUtil.show(R.string.lt_hint_device_have_not_camera);
    }
}
