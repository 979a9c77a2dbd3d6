/*
 * Base for per-type ad controllers. loadAd builds an AdRequestTask with a TaskListener tied to
 * this controller and the delegate, registers the task on the event bus and starts it, and results
 * come back through onTaskSuccess or onTaskFail. On success the adapter and delegate are stored by
 * placement, so later bus events from that adapter can be matched and sent through the callback.
 * Subclasses supply the failure reporting and the ready hook.
 */
package com.ucweb.union.ads.mediation.controller;

import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.ads.common.AdDelegate;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.callback.AdCallback;
import com.ucweb.union.ads.mediation.task.AdRequestTask;
import com.ucweb.union.base.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the host's ad requests of one type through the mediation (an AdRequestTask each) and keeps
 * the loaded adapter of each placement. Called on the main thread.
 */
public abstract class AdController<T extends AdAdapter> {
    /**
     * The loaded adapter of each placement.
     */
    final Map<String, T> adapters = new HashMap<>();
    /**
     * Uses the same keys as adapters, so an event from a stored adapter finds the delegate that
     * requested it.
     */
    private final Map<String, AdDelegate> delegates = new HashMap<>();
    final EventBus eventBus;
    final BackendExecutor backendExecutor;
    final AdCallback<T> callback;

    protected AdController(EventBus eventBus, BackendExecutor backendExecutor, AdCallback<T> callback) {
        this.eventBus = eventBus;
        this.backendExecutor = backendExecutor;
        this.callback = callback;
        // Loaded adapters' later events (shown, closed, clicked) come here.
        eventBus.register(this);
    }

    public void loadAd(AdDelegate delegate) {
        // The listener is made before the task and handed it afterwards, because each one needs
        // the other.
        TaskListener<T> listener = new TaskListener<>(this, delegate);
        AdRequestTask<T> task = new AdRequestTask<>(listener, callback.adType(), delegate.params(), SdkUtils.appContext);
        listener.task = task;
        // Registering before start means events posted while the task starts already reach it.
        eventBus.register(task);
        task.start();
    }

    final void onTaskSuccess(AdDelegate delegate, String placement, T adapter) {
        // A new load for the same placement replaces the old adapter and delegate.
        adapters.put(placement, adapter);
        delegates.put(placement, delegate);
        // The subclass hook runs before the host is told.
        onAdReady(placement, delegate, adapter);
        callback.onAdLoaded(delegate, placement, adapter);
    }

    final void onTaskFail(AdDelegate delegate, T adapter, int errorCode, String log) {
        // The error carries the code and log text that the listener passed in.
        AdError error = new AdError(errorCode, log);
        reportFailure(delegate, adapter, error);
        callback.onAdError(delegate, error);
    }

    public void onEventMainThread(AdAdapter.Event event) {
        // Types below 1002 are not forwarded; 1002 shown, 1003 closed, 1004 clicked and any higher
        // type are.
        if (event.type >= 1002) {
            // Every stored placement is checked, so an adapter stored under two placements reports
            // to both delegates.
            for (Map.Entry<String, T> entry : adapters.entrySet()) {
                if (event.isFrom(entry.getValue())) {
                    callback.onAdEvent(delegates.get(entry.getKey()), entry.getValue(), event.type);
                }
            }
        }
    }

    protected abstract void reportFailure(AdDelegate source, AdAdapter provider, AdError error);

    protected abstract void releaseReceiver(String placement);

    protected abstract void onAdReady(String placement, AdDelegate source, AdAdapter provider);
}
