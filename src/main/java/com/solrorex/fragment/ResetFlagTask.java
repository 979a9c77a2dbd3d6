/*
 * When run, clears the updateChecking flag of the owning TorchFragment.
 */
package com.solrorex.fragment;

class ResetFlagTask implements Runnable {

    final TorchFragment owner;


    ResetFlagTask(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        //reset
        owner.updateChecking = false;
    }
}
