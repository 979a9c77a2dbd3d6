/*
 * Turns horizontal drags into a running total in TorchFragment.dragX, which drives
 * setRotorIndicator. Each move adds the distance since the previous event and moves the reference
 * point. Example: a press at x=100, then moves to 130 and 120, give dragX values of 30 and then
 * 20. Lifting also posts ResetSpeedTask to turn the indicator back.
 */
package com.solrorex.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solrorex.LTApplication;

class TorchTouchListener implements View.OnTouchListener {

    final TorchFragment owner;

    TorchTouchListener(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.touchStartX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = motionEvent.getX() - owner.touchStartX;
                Log.d("LTTorchFragment", "thisMoview: " + dx);
                owner.dragX += dx;

                owner.setRotorIndicator(owner.dragX);
                owner.touchStartX = motionEvent.getX();
                break;

            case MotionEvent.ACTION_UP:
                LTApplication.post(new ResetSpeedTask(this));
                // falls through to reset the drag distance

            case MotionEvent.ACTION_CANCEL:
                owner.dragX = 0;
                break;
        }
        // Returning false leaves every event unconsumed.
        return false;
    }
}
