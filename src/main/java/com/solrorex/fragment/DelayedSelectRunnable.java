/*
 * Moves the mode wheel to the item for the saved mode, which is one past the mode number.
 */
package com.solrorex.fragment;

class DelayedSelectRunnable implements Runnable {
    final TorchFragment owner;

    DelayedSelectRunnable(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.wheelPager.setCurrentItem(owner.savedPosition + 1);
    }
}
