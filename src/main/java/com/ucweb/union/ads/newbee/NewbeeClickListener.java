/*
 * Turns a tap on any view it is set on into the owner NewbeeAd's reportClick.
 */
package com.ucweb.union.ads.newbee;

import android.view.View;

/**
 * A tap on a registered view is the newbee ad's click.
 */
class NewbeeClickListener implements View.OnClickListener {
    final NewbeeAd owner;

    NewbeeClickListener(NewbeeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reportClick();
    }
}
