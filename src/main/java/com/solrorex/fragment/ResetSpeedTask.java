/*
 * Rotates the owning fragment's rotateIndicator back to 0; TorchTouchListener posts this task when
 * a drag ends.
 */
package com.solrorex.fragment;

import com.solrorex.animation.RotateUtil;

class ResetSpeedTask implements Runnable {

    final TorchTouchListener owner;

    ResetSpeedTask(TorchTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RotateUtil.rotateTo(owner.owner.rotateIndicator, 0.0F);
    }
}
