/*
 * Runs SDK startup as a state machine driven by LoopEvents posted on the event bus and handled on
 * the main thread. start stores the app id in params slot 1 and posts state 1. One handler pass
 * then walks states 1 to 5: initialize on every initializer, then configure on every initializer,
 * then optional stat work, then it queues the adid task on a background pool and stops. That task
 * posts state 10, and a second pass goes through 10 and 11, setting params slot 2 to true and
 * calling the listener.
 */
package com.ucweb.union.ads.mediation.startup;

import android.content.Context;
import android.os.Process;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.device.AdvertisingIdUtils;
import com.ucweb.union.ads.common.statistic.StatManager;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.ads.mediation.tracking.GaidTask;
import com.ucweb.union.ads.mediation.tracking.UserHashStat;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.events.LoopEvent;
import com.ucweb.union.base.init.Initializer;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.thread.ThreadPools;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StartupLoader extends com.ucweb.union.ads.common.base.BaseComponent {
    private final EventBus eventBus;
    private final StartupListener listener;
    private final List<Initializer> initializers;

    private int state;
    private Context context;

    public StartupLoader(StartupListener listener, EventBus eventBus) {
        this.listener = listener;
        this.eventBus = eventBus;
        initializers = new ArrayList<>();
    }

    /**
     * 初始化SDK 通过主线程
     */
    public final void start(Context context, String appId, Initializer... loaders) {
        // Start is skipped if startup already finished (slot 2 is true) or the loader is already
        // registered, so loaders passed to a later call are not added.
        if (!(Boolean) params.values.get(2, false) && !eventBus.isRegistered(this)) {
            eventBus.register(this);
            this.context = context;
            params.values.put(1, appId);
            Collections.addAll(initializers, loaders);
            this.eventBus.post(new LoopEvent(this, 1, 0));
        }
    }

    public final void onEventMainThread(LoopEvent event) {
        if (!event.isFor(this)) {
            return;
        }
        int origin;
        int param;
        // Each case sets the next state and param, and the loop repeats while param is not 1 and
        // state is not 0. Trace: 1, 2, 3, 4, 5 all run in one pass, and case 5 leaves state 0 with
        // param 1, which ends the pass. Case 11 and any unknown state leave state 0 and also exit.
        for (state = event.state, param = event.code; ; ) {
            origin = state;
            state = 0;
            switch (origin) {
                case 1:
                    state = 2;
                    param = 0;
                    break;
                case 2:
                    // Every initializer's initialize runs before any configure, because the whole
                    // list is walked once per state.
                    for (final Initializer initializer : initializers) {
                        initializer.initialize(context);
                    }
                    state = 3;
                    param = 0;
                    break;
                case 3:
                    for (final Initializer initializer : initializers) {
                        initializer.configure();
                    }
                    state = 4;
                    param = 0;
                    break;
                case 4:
                    if (AppInfo.isStatEnabled()){
                        StatManager.instance.record("PVBusinessUnion", new UserHashStat());
                        ThreadPools.background.execute(new GaidTask());
                    }
                    state = 5;
                    param = 0;
                    break;
                case 5:
                    ThreadPools.background.execute(adidTask);
                    param = 1;
                    break;

                case 10:
                    state = 11;
                    param = 0;
                    break;
                case 11:
                    // Set before the listener is called, which turns any later start call into a
                    // no-op.
                    params.values.put(2, true);
                    this.listener.onStartupComplete();
                    break;
            }

            if (param != 1 && state != 0) {
                continue;
            }
            break;
        }
    }

    /**
     * Uses the adid from the "adid" shared preferences when one is present, copying it into
     * AdInfoStore under "key_adid". Otherwise it generates an id only if the store has none.
     * Whichever branch runs, state 10 is posted so startup can finish.
     */
    private final Runnable adidTask = new Runnable() {
        @Override
        public final void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            String spAdId = SdkUtils.sharedPreferences("adid", Context.MODE_PRIVATE).getString("adid", "");
            if (StringUtils.isEmpty(spAdId)) {
                AdInfoStore adInfoStore = ServiceLocator.get(AdInfoStore.class);
                String adid = adInfoStore.getAdid();
                if (StringUtils.isEmpty(adid)) {
                    adid = AdvertisingIdUtils.generateAdid();
                    // Params slot 3 gets an empty string when generation yields nothing, while the
                    // store receives the raw generated value.
                    params.values.put(3, StringUtils.isEmpty(adid) ? "" : adid);
                    ServiceLocator.get(AdInfoStore.class).putString("key_adid", adid);
                }
            } else {
                ServiceLocator.get(AdInfoStore.class).putString("key_adid", spAdId);
            }
            eventBus.post(new LoopEvent(StartupLoader.this, 10, 0));
        }
    };

    public interface StartupListener {
        void onStartupComplete();
    }
}
