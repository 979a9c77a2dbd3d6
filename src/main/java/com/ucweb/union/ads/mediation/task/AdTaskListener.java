/*
 * Callbacks used by an AdRequestTask. The first five supply the advertising id, app id, adapter
 * factory, event bus and executor; the last four report task begin, per-adapter request begin,
 * success and failure.
 */
package com.ucweb.union.ads.mediation.task;

import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;

/**
 * What an AdRequestTask needs from its owner, and the owner's view of the task's progress.
 */
public interface AdTaskListener<T extends AdAdapter> {
    String advertisingId();

    String appId();

    AdapterFactory<T> factory();

    EventBus eventBus();

    BackendExecutor backendExecutor();

    void onTaskBegin(String adType);

    void onTaskAdRequestBegin(String adType, T adapter);

    void onTaskSuccess(String adType, T adapter);

    void onTaskFail(String adType, T adapter, int errorCode, String log);
}
