/*
 * Posted by TorchController when opening the camera throws; it shows the camera-in-use toast.
 */
package com.solrorex.manager;

import com.solrorex.R;
import com.solrorex.util.ToastUtil;

final class CameraInUseHint implements Runnable {
    @Override
    public void run() {
        ToastUtil.show(R.string.lt_hint_camera_is_in_use);
    }
}
