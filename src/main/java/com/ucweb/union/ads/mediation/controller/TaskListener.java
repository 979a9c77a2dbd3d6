/*
 * Bridges one ad request to its AdController. The request task gets its shared services (event
 * bus, backend executor, adapter factory) through this listener from the owner. Begin events are
 * only logged, while success and failure go back to the owner with the delegate captured at
 * construction. The constructor does not set the task field, so it must be assigned before the
 * task reports any event, because these callbacks read the placement id from it.
 */
package com.ucweb.union.ads.mediation.controller;

import com.welvotro.sdk.ads.common.AdDelegate;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.ads.mediation.task.AdRequestTask;
import com.ucweb.union.ads.mediation.task.AdTaskListener;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;

/**
 * One request of an AdController: its task's results go back to the owner with the request's
 * delegate.
 */
final class TaskListener<T extends AdAdapter> implements AdTaskListener<T> {
    final AdController<T> owner;
    final AdDelegate delegate;
    AdRequestTask<T> task;

    TaskListener(AdController<T> owner, AdDelegate delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public String advertisingId() {
        // Reads the stored "key_adid" value on every call, so a later change to the store is seen;
        // gives "" when none has been stored.
        return ServiceLocator.get(AdInfoStore.class).getAdid();
    }

    @Override
    public String appId() {
        return SdkUtils.appId;
    }

    @Override
    public AdapterFactory<T> factory() {
        return owner.callback.factory();
    }

    @Override
    public EventBus eventBus() {
        return owner.eventBus;
    }

    @Override
    public BackendExecutor backendExecutor() {
        return owner.backendExecutor;
    }

    @Override
    public void onTaskBegin(String adType) {
        SdkUtils.log("AdController", "Ad[%s] placement[%s] begins", adType, task.getPlacementId());
    }

    @Override
    public void onTaskAdRequestBegin(String adType, T adapter) {
        // The network name comes from the adapter's own entry, so each attempt within a request
        // logs its own network.
        SdkUtils.log("AdController", "Ad[%s] placement[%s] loads from %s", adType, task.getPlacementId(), adapter.config.getAdnName());
    }

    @Override
    public void onTaskSuccess(String adType, T adapter) {
        owner.onTaskSuccess(delegate, task.getPlacementId(), adapter);
    }

    @Override
    public void onTaskFail(String adType, T adapter, int errorCode, String log) {
        // Unlike success, no placement id is passed on; the owner gets the failed adapter, the
        // code and the log text.
        owner.onTaskFail(delegate, adapter, errorCode, log);
    }
}
