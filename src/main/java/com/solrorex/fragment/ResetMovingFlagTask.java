/*
 * When run, clears the flashPending flag of the owning TorchFragment.
 */
package com.solrorex.fragment;

class ResetMovingFlagTask implements Runnable {
    final TorchFragment owner;

    ResetMovingFlagTask(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.flashPending = false;
    }
}
