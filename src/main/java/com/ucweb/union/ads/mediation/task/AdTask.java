/*
 * The view of a running ad request that steps such as AdRequestLoop work through: its params and
 * ids, plus the event bus and backend executor its steps share.
 */
package com.ucweb.union.ads.mediation.task;

import com.welvotro.sdk.base.Params;
import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.base.event.EventBus;

/**
 * One ad request in progress.
 */
public interface AdTask {
    void start();

    void onError(String error);

    String getAdType();

    String getAppId();

    EventBus getEventBus();

    BackendExecutor getBackendExecutor();

    Params getParams();
}
