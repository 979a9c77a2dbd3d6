/*
 * Sends the torch state inside the process with LocalBroadcastManager and forwards it to the one
 * callback registered at that moment. register keeps a single static receiver and replaces the
 * previous one, and send can be called from anywhere that has a Context.
 */
package com.solrorex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Relays the torch's on/off state, sent inside the app (e.g. by the shake service), to a
 * TorchStateCallback.
 */
public class LTFlashControlReceiver extends BroadcastReceiver {
    public static final String ACTION_FLASH_CONTROL = "com.solrorex.action.FLASH_CONTROL";
    static final String EXTRA_ENABLED = "enabled";

    final TorchStateCallback callback;

    LTFlashControlReceiver(TorchStateCallback callback) {
        this.callback = callback;
    }

    /**
     * Holds the one live receiver so the next register call can unregister it; only register
     * touches it, under the class lock.
     */
    private static LTFlashControlReceiver registered;

    /** The newest torch screen's callback replaces the one before it. */
    public static synchronized void register(Context context, TorchStateCallback callback) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        if (registered != null) {
            manager.unregisterReceiver(registered);
        }
        registered = new LTFlashControlReceiver(callback);
        // The filter matches only ACTION_FLASH_CONTROL, the same action that send uses.
        manager.registerReceiver(registered, new IntentFilter(ACTION_FLASH_CONTROL));
    }

    public static void send(Context context, boolean enabled) {
        Intent intent = new Intent(ACTION_FLASH_CONTROL);
        intent.putExtra(EXTRA_ENABLED, enabled);
        // Delivery is queued to the main thread, so the callback runs after send returns.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false, so an intent without it ends in onDisabled.
        if (intent.getBooleanExtra(EXTRA_ENABLED, false)) {
            callback.onEnabled();
        } else {
            callback.onDisabled();
        }
    }
}
