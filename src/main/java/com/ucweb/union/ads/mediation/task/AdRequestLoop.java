/*
 * Registered on the task's event bus, this step waits for the LoopEvent addressed to it. It then
 * either posts state 3 at once or, for a router request, passes the placement-service request to
 * the backend executor together with a runnable that posts state 3. It unregisters itself on its
 * first matching event, so it acts only once.
 */
package com.ucweb.union.ads.mediation.task;

import com.ucweb.union.ads.mediation.placement.config.RouterPlacements;
import com.ucweb.union.base.event.events.LoopEvent;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;

import java.util.Map;

/**
 * The step between a request's start and its placement: a request without a pub (type 11) first
 * has the placement service asked for its router pairs' placement (when the one kept has
 * expired); then the task goes on at state 3.
 */
public final class AdRequestLoop {
    public final AdTask task;
    public final int type;

    public AdRequestLoop(AdRequestTask task) {
        this.task = task;
        Object router = task.getParams().get(103);
        // Type 11 requires param 101 to be null or empty and param 103 to be non-null; any other
        // combination gives 0.
        this.type = StringUtils.isEmpty((String) task.getParams().get(101)) && router != null ? 11 : 0;
    }

    public void onEventMainThread(LoopEvent event) {
        if (event.isFor(this)) {
            // Unregistering before acting means later events no longer reach this instance.
            task.getEventBus().unregister(this);
            if (type == 11) {
                Map routerData = (Map) task.getParams().get(103);
                task.getBackendExecutor().execute(
                        ServiceLocator.get(RouterPlacements.class).newRequest(task.getAppId(), routerData),
                        new ResumeRunnable(this));
            } else {
                task.getEventBus().post(new LoopEvent(task, 3, 0));
            }
        }
    }

    static final class ResumeRunnable implements Runnable {
        final AdRequestLoop owner;

        ResumeRunnable(AdRequestLoop owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Posts the same state-3 event as the non-router path, so both paths continue the task
            // the same way.
            owner.task.getEventBus().post(new LoopEvent(owner.task, 3, 0));
        }
    }
}
