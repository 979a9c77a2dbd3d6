package com.ucweb.union.base.event;

/**
 * The SDK's event bus: greenrobot EventBus 2.4. Subscribers' public onEventMainThread(X) get
 * every posted event assignable to X, on the main thread.
 */
public class EventBus extends de.greenrobot.event.EventBus {
}
