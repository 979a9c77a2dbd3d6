/*
 * Handles native ads: it reports load success and failure, serves each placement's assets, media
 * view and AdChoices view from the adapter stored for that placement, and forwards impression and
 * click broadcasts to that adapter. When a placement's ad becomes ready, onAdReady creates one
 * ActionReceiver for it and registers it reflectively with the support library's
 * LocalBroadcastManager. releaseReceiver removes the receiver and unregisters it. The receivers
 * map is shared state between these two methods, and the adapters map is read at broadcast time.
 */
package com.ucweb.union.ads.mediation.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.ads.Interface.INativeController;
import com.welvotro.sdk.ads.NativeAdAssets;
import com.welvotro.sdk.ads.common.AdDelegate;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.callback.AdCallback;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeController extends AdController<NativeAdapter> implements INativeController {

    /**
     * Keyed by placement. An entry is stored even when the manager lookup returned null or
     * registration threw, so releaseReceiver unregisters only when the receiver holds a non-null
     * manager.
     */
    private final Map<String, ActionReceiver> receivers = new HashMap<>();

    public NativeController(EventBus eventBus, BackendExecutor backendExecutor, AdCallback<NativeAdapter> callback) {
        super(eventBus, backendExecutor, callback);
    }

    @Override
    protected final void reportFailure(AdDelegate source, final AdAdapter provider, AdError error) {
        // The provider may be null when the failure comes before any adapter was chosen, and "N/A"
        // is reported in place of the network name.
        SdkUtils.pegProduct("native_fail", source.placementId(), (provider != null ? provider.config.getAdnName() : "N/A"),
                error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    protected final void releaseReceiver(final String placement) {
        // Because the receiver is removed before unregistering, a second release for the same
        // placement finds nothing and does nothing.
        final ActionReceiver receiver = receivers.remove(placement);
        if (receiver != null) {
            if (receiver.broadcastManager != null) {
                try {
                    // Goes through reflection like the lookup in ActionReceiver. Any Throwable is
                    // swallowed, so a release never propagates an error.
                    SdkUtils.invoke(receiver.broadcastManager, receiver.broadcastManager.getClass(), "unregisterReceiver",
                            new Class[]{BroadcastReceiver.class}, receiver);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    protected final void onAdReady(final String placement, AdDelegate source, AdAdapter provider) {
        SdkUtils.pegProduct("native_success", source.placementId(), provider.config.getAdnName(), 0, "");

        // Keeps at most one receiver per placement, so repeated ready callbacks reuse the first
        // registration.
        if (!receivers.containsKey(placement)) {
            final ActionReceiver receiver = new ActionReceiver(placement, this);
            if (receiver.broadcastManager != null) {
                try {
                    IntentFilter intentFilter = new IntentFilter();
                    // Both actions carry the placement after a colon. For placement "p1", the
                    // first action is "com.ucweb.union.ads.native.impression:p1", which onReceive
                    // splits back into its prefix and "p1".
                    intentFilter.addAction("com.ucweb.union.ads.native.impression:" + receiver.placement);
                    intentFilter.addAction("com.ucweb.union.ads.native.click:" + receiver.placement);
                    SdkUtils.invoke(receiver.broadcastManager, receiver.broadcastManager.getClass(), "registerReceiver",
                            new Class[]{BroadcastReceiver.class, IntentFilter.class}, receiver, intentFilter);
                } catch (Throwable ignored) {
                }
            }
            receivers.put(placement, receiver);
        }
    }

    @Override
    public View getAdChoicesView(String placement) {
        // These accessors return null, and registerViewForInteraction does nothing, when no
        // adapter is stored for the placement.
        NativeAdapter adapter = adapters.get(placement);
        return adapter != null ? adapter.getAdChoicesView() : null;
    }

    @Override
    public View getMediaView(String placement) {
        NativeAdapter adapter = adapters.get(placement);
        return adapter != null ? adapter.getMediaView() : null;
    }

    @Override
    public NativeAdAssets nativeAdAssets(String placement) {
        NativeAdapter adapter = adapters.get(placement);
        return adapter == null ? null : adapter.getAssets();
    }

    @Override
    public void registerViewForInteraction(String placement, ViewGroup container, View... clickableViews) {
        NativeAdapter adapter = adapters.get(placement);
        if (adapter != null) {
            adapter.registerView(container, clickableViews);
        }
    }

    /**
     * Holds the controller rather than an adapter, so the adapter is looked up when the broadcast
     * arrives and the receiver reaches whatever adapter is then stored for the placement.
     */
    static final class ActionReceiver extends BroadcastReceiver {

        final String placement;
        final Object broadcastManager;

        private final NativeController controller;

        public ActionReceiver(String placement, NativeController controller) {
            this.placement = placement;
            this.controller = controller;
            // LocalBroadcastManager instance, looked up by reflection
            this.broadcastManager = SdkUtils.invokeStatic("android.support.v4.content.LocalBroadcastManager", "getInstance",
                    new Class[]{Context.class}, SdkUtils.appContext);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!StringUtils.isEmpty(action)) {
                    // Only exactly two parts are handled. A placement that itself contains ':'
                    // splits into more parts, and the broadcast is ignored without any report.
                    final String[] part = action.split(":");
                    if (part.length == 2) {
                        final NativeAdapter adapter = controller.adapters.get(part[1]);
                        if (adapter == null) {
                            // A well-formed action whose placement has no adapter is reported with
                            // this code and the full action, not dropped silently.
                            SdkUtils.pegAdError("500000", "action/" + action);
                        } else {
                            // Any prefix other than the two registered ones matches no case and
                            // has no effect.
                            switch (part[0]) {
                                case "com.ucweb.union.ads.native.impression":
                                    adapter.onImpression();
                                    break;
                                case "com.ucweb.union.ads.native.click":
                                    adapter.onClick();
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
