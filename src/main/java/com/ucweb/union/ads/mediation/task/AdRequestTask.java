/*
 * Runs one ad request as a numbered state machine that walks a placement's mediation queue one
 * network config at a time, until an adapter reports a load or the queue runs out. start() enters
 * at state 1. runStateMachine then steps through states until it must wait for something (error 1)
 * or has nothing queued (state 0). It is re-entered from three places: a LoopEvent from
 * AdRequestLoop, an AdAdapter.Event from the current adapter, and the timeout runnable on the main
 * handler; each entry sets state before calling back in. The fields state, error, adapter,
 * currentAdInfo, mediationQueue and log carry progress between these entries. The listener hears
 * onTaskBegin, then onTaskAdRequestBegin for each attempt, and finally onTaskSuccess or
 * onTaskFail.
 */
package com.ucweb.union.ads.mediation.task;

import android.content.Context;

import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.base.Params;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.ads.common.config.AdConfigService;
import com.ucweb.union.ads.common.settings.CommonSettings;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.mediation.placement.config.RouterPlacements;
import com.ucweb.union.ads.mediation.placement.config.AdSlotConfig;
import com.ucweb.union.ads.mediation.placement.config.MediationRepository;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.ads.mediation.tracking.AdFailureReport;
import com.ucweb.union.ads.mediation.tracking.AdMediaTask;
import com.ucweb.union.ads.mediation.tracking.AdStageReport;
import com.ucweb.union.ads.mediation.tracking.AdSuccessReport;
import com.ucweb.union.ads.mediation.tracking.AdTriggerKeywordTask;
import com.ucweb.union.ads.mediation.tracking.AdTriggerTask;
import com.ucweb.union.ads.mediation.tracking.GmsAcquireTask;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.events.LoopEvent;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class AdRequestTask<T extends AdAdapter> implements AdTask {

  private static final String TAG = AdRequestTask.class.getSimpleName();
  private final String adType;
  public final AdTaskListener<T> listener;
  private final Params params;
  private final Context context;
  private AdRequestLoop loopTask;
  /**
   * Defaults to 15 s. State 5 replaces it with the "time_out" config value, and state 6 schedules
   * timeoutRunnable that far ahead for each attempt.
   */
  private long timeoutMillis = TimeUnit.SECONDS.toMillis(15);
  private T adapter;
  /**
   * Filled in state 5 from MediationRepository. State 6 polls one entry per attempt, in queue
   * order, and state 8 checks whether any remain.
   */
  private Queue<AdConfig> mediationQueue;
  private AdConfig currentAdInfo;
  /**
   * The next state to run. runStateMachine zeroes it on each pass, so a case that sets no state
   * ends the loop.
   */
  private int state;
  /**
   * Collects bracketed notes for each failed step. On failure the error code is prepended to it,
   * so a timed-out network named admob gives "1001[admob/Timeout]".
   */
  private String log = "";
  private String placementId;
  private String mediationType;
  /**
   * In state 4 it is set from param 115 for the router type and from param 101 otherwise. The
   * trigger, request and media reports use it as the slot id.
   */
  private String slotId = "";

  public AdRequestTask(AdTaskListener<T> listener, String adType, Params params, Context context) {
    this.listener = listener;
    this.adType = adType;
    this.params = params;
    this.context = context;
  }

  @Override
  public final void start() {
    // State 1 sets the advertising id and makes the loop, which resumes at state 3.
    state = 1;
    runStateMachine(0);
  }

  /**
   * The error value carries each step's outcome into the next: 0 means success, 1 means waiting on
   * an asynchronous step, and 2 or -1 mean failure. In state 9, error 2 becomes fail code 1001 and
   * any other nonzero value becomes 1002. The method returns the last error.
   */
  @SuppressWarnings("unchecked")
  private int runStateMachine(int error) {
    do {
      final int currState = state;
      state = 0;
      switch (currState) {
        case 1: {
          // The advertising id goes into param 105 before any later step reads params.
          params.put(105, listener.advertisingId());
          loopTask = new AdRequestLoop(this);
          state = 2;
          error = 0;
          break;
        }

        case 2: {
          // Register the loop task once and kick it off
          AdRequestLoop loop = loopTask;
          EventBus bus = loop.task.getEventBus();
          // The isRegistered guard keeps a second entry to state 2 from registering the loop twice
          // or posting a second start event.
          if (!bus.isRegistered(loop)) {
            bus.register(loop);
            bus.post(new LoopEvent(loop, 1, 0));
          }
          // Error 1 stops the loop. The run continues when AdRequestLoop's LoopEvent returns
          // through onEventMainThread(LoopEvent), which sets state and passes its code as the
          // error.
          error = 1;
          break;
        }

        // This state handles the loop step's outcome and is also where onError forces -1. Any
        // nonzero code skips the mediation queue and goes straight to state 9, which reports 1002
        // unless the code was 2.
        case 3:
          switch (error) {
            case 0: // NoError
              state = 4;
              // With state 4 and error 0, the loop condition holds, so state 4 runs in this same
              // call.
              continue;
            default:
              log += "[task part error(" + error + ")]";

              if (!CommonSettings.getInstance().statsDisabled) {
                // Param 115 is preferred for the error report, with param 101 used when it is
                // empty.
                String placementId = (String) params.get(115);
                if (StringUtils.isEmpty(placementId)) {
                  placementId = (String) params.get(101);
                }
                SdkUtils.pegAdError("200002", "pub/" + placementId);
              }

              state = 9;
              continue;
          }

          case 4: {// Resolve placement id
            // Type 11 resolves the placement from the router data in param 103 through
            // RouterPlacements; any other type uses param 101 directly.
            if (loopTask.type == 11) {
              Map routerData = (Map) params.get(103, null);
              placementId = ServiceLocator.get(RouterPlacements.class).getPlacementId(routerData);
              slotId = (String)params.get(115);
            } else {
              placementId = (String) params.get(101);
              slotId = (String) params.get(101);
            }

            // An empty or missing id ends the request here with error -1, before onTaskBegin, so
            // the listener then gets onTaskFail with 1002.
            if (StringUtils.isEmpty(placementId)) {
              error = -1;
              log = "[invalid PlacementId]";
              SdkUtils.log(TAG,"Ad Error [%s] [invalid PlacementId]", adType);
              SdkUtils.pegAdError("200003", "");
              state = 9;
              continue;
            }

            state = 5;
            error = 0; // NoError
            break;
          }

        case 5:
          listener.onTaskBegin(adType);
          // The request is triggered: AdTriggerTask marks its start under the ad type (the id the
          // ad_send/ad_receive events use) before any of them can read it; a request whose map has
          // a search keyword reports it too.
          Map requestMap = (Map) params.get(1);
          new AdTriggerTask(slotId, "s", requestMap, adType).run();
          if (requestMap != null && requestMap.get("keyword") != null) {
            com.ucweb.union.base.thread.ThreadPools.background.execute(new AdTriggerKeywordTask(slotId, String.valueOf(requestMap.get("keyword")), requestMap));
          }

          mediationQueue = ServiceLocator.get(MediationRepository.class).getMediations(placementId);

          // Defaults to "union" when the slot config has no "type"+placementId entry. State 6 uses
          // it to choose between the union adapter and the alternate one.
          mediationType = ServiceLocator.get(AdSlotConfig.class).getString("type" + placementId,"union");

          timeoutMillis = ServiceLocator.get(AdConfigService.class).getLong( "time_out", TimeUnit.SECONDS.toMillis(15));

          // With no configs, currentAdInfo is still null, so state 9 skips the failure report and
          // only calls onTaskFail with 1002.
          if (mediationQueue.isEmpty()) {
            error = -1;
            log = "[empty mediation]";
            SdkUtils.log(TAG,"Ad Error [%s] empty mediation", adType);
            SdkUtils.pegAdError("200001", "");
            state = 9;
            continue;
          }else{
            SdkUtils.log(TAG,"Ad[%s] SlotId[%s] Mediation{%s}", adType, placementId, mediationQueue.toString());
            SdkUtils.pegProductAdRequest(adType,slotId,"s", placementId, (String)params.get(116));
            // The mediation the request runs: each network's placement id.
            Map<String, String> pids = new LinkedHashMap<>();
            for (AdConfig entry : mediationQueue) {
              pids.put(entry.getAdnName(), entry.getString("placement_id"));
            }
            com.ucweb.union.base.thread.ThreadPools.background.execute(new AdMediaTask(slotId, "s", placementId, pids));
          }
          // Error 0 with state 6 keeps the loop running, so the first attempt starts in this same
          // call.
          state = 6;
          error = 0;
          break;

        // Runs one attempt: it takes the next config, copies the caller's overrides onto it,
        // builds the adapter for its network and starts the load. A disabled config or a missing
        // adapter goes to state 8 with error 2, which moves on to the next config.
        case 6: {
          // Load function
          this.currentAdInfo = mediationQueue.poll();

            AdInfoStore adInfoStore = ServiceLocator.get(AdInfoStore.class);

          // Each override is copied only when its param is present, so the config keeps its own
          // value for any key the caller left out. The splash and reward-video ids are also saved
          // to AdInfoStore.
          Map map = (Map)params.get(1);
          this.currentAdInfo.extras = map;
          String adUnitId = (String) params.get(106);
          if (adUnitId != null) {
            this.currentAdInfo.adUnitId = adUnitId;
          }
          String apsAppId = (String) params.get(112);
          if (apsAppId != null) {
            this.currentAdInfo.apsAppId = apsAppId;
          }
          String apsBannerSlotId = (String) params.get(107);
          if (apsBannerSlotId != null) {
            this.currentAdInfo.apsBannerSlotId = apsBannerSlotId;
          }
          String apsInterstitialSlotId = (String) params.get(108);
          if (apsInterstitialSlotId != null) {
            this.currentAdInfo.apsInterstitialSlotId = apsInterstitialSlotId;
          }
          String apsRewardSlotId = (String) params.get(111);
          if (apsRewardSlotId != null) {
            this.currentAdInfo.apsRewardSlotId = apsRewardSlotId;
          }
          String vungleAppId = (String) params.get(109);
          if (vungleAppId != null) {
            this.currentAdInfo.vungleAppId = vungleAppId;
          }
          String vunglePlacementId = (String) params.get(110);
          if (vunglePlacementId != null) {
            this.currentAdInfo.vunglePlacementId = vunglePlacementId;
          }
          String unityGameId = (String) params.get(113);
          if (unityGameId != null) {
            this.currentAdInfo.unityGameId = unityGameId;
          }
          String adColonyAppId = (String) params.get(114);
          if (adColonyAppId != null) {
            this.currentAdInfo.adColonyAppId = adColonyAppId;
          }
          String splashAdPlacementId = (String) params.get(117);
          if (splashAdPlacementId != null) {
            this.currentAdInfo.splashAdPlacementId = splashAdPlacementId;
            adInfoStore.saveSplashPlacementId(adInfoStore.getStore(), splashAdPlacementId);
          }
          String firstFacebookRewardVideoPlacementId = (String) params.get(118);
          if (firstFacebookRewardVideoPlacementId != null) {
            this.currentAdInfo.firstFacebookRewardVideoPlacementId = firstFacebookRewardVideoPlacementId;
            adInfoStore.saveFirstRewardVideoPlacementId(adInfoStore.getStore(), firstFacebookRewardVideoPlacementId);
          }
          String secondFacebookRewardVideoPlacementId = (String) params.get(119);
          if (secondFacebookRewardVideoPlacementId != null) {
            this.currentAdInfo.secondFacebookRewardVideoPlacementId = secondFacebookRewardVideoPlacementId;
            adInfoStore.saveSecondRewardVideoPlacementId(adInfoStore.getStore(), secondFacebookRewardVideoPlacementId);
          }
          String firstFacebookBannerVideoPlacementId = (String) params.get(120);
          if (firstFacebookBannerVideoPlacementId != null) {
            this.currentAdInfo.firstFacebookBannerVideoPlacementId = firstFacebookBannerVideoPlacementId;
          }
          new StringBuilder(" ANDENTRY:").append(this.currentAdInfo.toString());

          if (!this.currentAdInfo.isEnabled()) {
            state = 8;
            log += "[" + this.currentAdInfo.getAdnName() + "/disable]";
            SdkUtils.log("AdRequestTask","Ad[%s][%s] [%s](%s/%s) is disable",
                adType,
                this.currentAdInfo.getString("slotId"),
                this.currentAdInfo.getAdnName(),
                this.currentAdInfo.getString("app_id"),
                this.currentAdInfo.getString("placement_id")
                    );

            SdkUtils.pegAdError("300002","M/" + this.currentAdInfo.getAdnName() + this.currentAdInfo.getString("slotId"));
            error = 2;
            break;
          }

            AdapterFactory<T> factory = listener.factory();
            AdAdapter newAdapter;
            // Network names are matched in lower case. AdMob and Facebook adapters are built only
            // when AppInfo enables them. "union" gets the union adapter only when mediationType is
            // "union", and the alternate adapter otherwise. "umeng" also gets the union adapter.
            // Any other name gets null, which fails this attempt.
            switch (this.currentAdInfo.getAdnName().toLowerCase()) {
                case "admob":
                    newAdapter = AppInfo.getInstance().admobEnabled
                        ? factory.createAdmobAdapter(adType, this.currentAdInfo, params) : null;
                    break;
                case "facebook":
                    newAdapter = AppInfo.getInstance().facebookEnabled
                        ? factory.createFacebookAdapter(adType, this.currentAdInfo, params) : null;
                    break;
                case "union":
                    newAdapter = "union".equals(mediationType)
                        ? factory.createUnionAdapter(adType, this.currentAdInfo, params)
                        : factory.createAlternateAdapter(adType, this.currentAdInfo, params);
                    break;
                case "umeng":
                    newAdapter = factory.createUnionAdapter(adType, this.currentAdInfo, params);
                    break;
                case "adcolony":
                case "unity":
                case "vungle":
                default:
                    newAdapter = null;
                    break;
            }
            // The adapter posts on the listener's event bus, the same bus that state 9 unregisters
            // this task from.
            if (newAdapter != null) {
                newAdapter.eventBus = listener.eventBus();
                newAdapter.context = context;
            }

            this.adapter = (T) newAdapter;

            String platformId = this.currentAdInfo.getString("slotId");
            String platformName = this.currentAdInfo.getAdnName();
            String pid = this.currentAdInfo.getString("placement_id");
            String uid = AppInfo.getInstance().uid + "";
            // GmsAcquireTask is queued for every attempt that reaches this point, whether or not
            // an adapter was built.
            com.ucweb.union.base.thread.ThreadPools.background.execute(new GmsAcquireTask(platformId, platformName, pid, uid));
            if (this.adapter == null) {
                state = 8;
                log += "[" + this.currentAdInfo.getAdnName() + "/missing adapter ]";
            SdkUtils.pegAdError("300003", "M/" + this.currentAdInfo.getAdnName() + this.currentAdInfo.getString("slotId"));
                error = 2;
                break;
            }
            // Error 1 pauses the machine once load() has started: the continue below reaches the
            // loop condition, which exits. The run resumes from the adapter's event or from
            // timeoutRunnable.
            error = 1;

            SdkUtils.log("AdRequestTask","Ad[%s][%s] start to load ad[%s](%s/%s)",
                adType,
                this.currentAdInfo.getString("slotId"),
                this.currentAdInfo.getAdnName(),
                this.currentAdInfo.getString("app_id"),
                this.currentAdInfo.getString("placement_id")
            );

            listener.onTaskAdRequestBegin(adType, adapter);

            SdkUtils.pegProductAction(adType, "ad_send",this.currentAdInfo.getString("slotId"), this.currentAdInfo.getAdnName(),this.currentAdInfo.getString("placement_id"));
            adapter.load();
            // Scheduled after load() so each attempt gets timeoutMillis to report. State 8 and
            // onError remove it.
            com.ucweb.union.base.component.MainHandler.postDelayed(timeoutRunnable, timeoutMillis);
            continue;
          }

        // Reached only from timeoutRunnable. Error 2 counts the timeout as a failed attempt, so
        // state 8 moves on to the next config if one remains.
        case 7: {
          log += "[" + currentAdInfo.getAdnName() + "/Timeout]";
          SdkUtils.pegAdError("100005", "T/" + this.currentAdInfo.getAdnName() + this.currentAdInfo.getString("slotId"));
          adapter = null; // Drop the timed-out adapter
          state = 8;
          error = 2;
          break;
        }

        // Ends one attempt. Example: with two configs where the first fails with error 2, one
        // config remains, so state becomes 6 with error 0. If the second also fails, the queue is
        // empty and state 9 gets error 2, which becomes fail code 1001.
        case 8: {
          switch (error) {
            case 0: {
              state = 9;
              break;
            }
            default: {
              SdkUtils.pegAdError("300004", "F/" + this.currentAdInfo.getAdnName() + this.currentAdInfo.getString("slotId"));

              boolean mediationHasNext = !mediationQueue.isEmpty();
              state = (mediationHasNext) ? 6 : 9;
              error = (mediationHasNext) ? 0 : error;

              break;
            }
          }

          final String type = this.adType;
          final String placementId = this.placementId;
          final long timestamp = System.currentTimeMillis();
          // A stage report is queued and the timeout is cancelled after every attempt, whether it
          // succeeded or not.
          com.ucweb.union.base.thread.ThreadPools.background.execute(new AdStageReport(currentAdInfo, placementId, type, timestamp));

          com.ucweb.union.base.component.MainHandler.removeCallbacks(timeoutRunnable);
          break;
        }

        case 9: {
          // The task unregisters from the listener's bus before the result is reported.
          listener.eventBus().unregister(this);
          switch (error) {
            case 0: {
              final String type = this.adType;
              final String placementId = this.placementId;
              final long timestamp = System.currentTimeMillis();
              com.ucweb.union.base.thread.ThreadPools.background.execute(new AdSuccessReport(currentAdInfo, placementId, type, timestamp));

              SdkUtils.pegProductAction(adType, "ad_receive",currentAdInfo.getString("slotId"), currentAdInfo.getAdnName(),currentAdInfo.getString("placement_id"));
              listener.onTaskSuccess(adType, adapter);
              // State is still 0 here, so the continue ends the loop.
              continue;
            }

            default: {
              // Error 2 maps to 1001: a disabled config, no adapter, a timeout, or a load error
              // coded 1001 on the last attempt. -1 and any other code map to 1002.
              final int errorCode = (error == 2) ? 1001 : 1002;
              // currentAdInfo is null when no attempt was made; in that case only the generic
              // error and onTaskFail are sent.
              if (currentAdInfo != null) {
                final String type = this.adType;
                AdConfig info = this.currentAdInfo;
                final String placementId = this.currentAdInfo.getString("slotId");
                final long timestamp = System.currentTimeMillis();
                com.ucweb.union.base.thread.ThreadPools.background.execute(new AdFailureReport(info, placementId, errorCode + log, type, timestamp));
                SdkUtils.pegProductAction(adType, "ad_receive_f",currentAdInfo.getString("slotId"), currentAdInfo.getAdnName(),currentAdInfo.getString("placement_id"), log);
              }

              SdkUtils.pegAdError("400000", "");
              listener.onTaskFail(adType, adapter, errorCode, log);
              continue;
            }
          }
        }

        default:
          break;
      }
    } while (error != 1 && state != 0);

    return error;
  }

  /**
   * Forces the error branch of state 3 with -1. That ends the request as failed, whatever state
   * the machine was in, and cancels a pending attempt's timeout.
   */
  @Override
  public final void onError(String e) {
    com.ucweb.union.base.component.MainHandler.removeCallbacks(timeoutRunnable);
    state = 3; // Error
    log += e;
    runStateMachine(-1);
  }

  /**
   * Checks the listener's bus, which state 9 unregisters this task from.
   */
  public final boolean isRegistered() {
    return listener.eventBus().isRegistered(this);
  }

  /**
   * Null until state 4 resolves it.
   */
  public final String getPlacementId() {
    return placementId;
  }

  @Override
  public final String getAdType() {
    return adType;
  }

  @Override
  public final String getAppId() {
    return listener.appId();
  }

  @Override
  public final EventBus getEventBus() {
    return listener.eventBus();
  }

  @Override
  public final BackendExecutor getBackendExecutor() {
    return listener.backendExecutor();
  }

  @Override
  public final Params getParams() {
    return params;
  }

  /**
   * Runs on the main handler timeoutMillis after a load starts, unless state 8 or onError removed
   * it first. It switches the machine to state 7.
   */
  private final Runnable timeoutRunnable = new Runnable() {
    @Override
    public final void run() {
      final String tag = TAG;
      final Object[] args = {adType, currentAdInfo.getAdnName()};

      state = 7;
      runStateMachine(0);
    }
  };

  public void onEventMainThread(AdAdapter.Event event) {
    // Only events whose adapterName equals adType and that come from the current adapter are
    // handled. 1001 gives 0. 1000 gives 2 when its AdError code is 1001, and -1 for any other code
    // or a null error. Any other type keeps -1. Every handled event then runs state 8 with that
    // result.
    if (event.adapterName.equals(adType) && event.isFrom(adapter)) {
      int result = -1;
      switch (event.type) {
        case 1001:
          result = 0;//no error
          break;
        case 1000:
          final AdError error = event.error;
          if (error != null) {
            log += "[" + currentAdInfo.getAdnName() + "/" + error.getErrorCode() + ":"
                + error.getErrorMessage() + "]";
            SdkUtils.log("AdRequestTask","Ad[%s][%s] load [%s](%s/%s) error, error msg[%d][%s]",
                adType,
                currentAdInfo.getString("slotId"),
                currentAdInfo.getAdnName(),
                currentAdInfo.getString("app_id"),
                currentAdInfo.getString("placement_id"),
                error.getErrorCode(),
                error.getErrorMessage());
            result = (error.getErrorCode() == 1001) ?
                2 : -1;

            SdkUtils.pegAdError("400001", "F/" + error.getErrorCode() + error.getErrorMessage());
          }

          break;
      }

      state = 8;
      runStateMachine(result);
    }
  }

  public void onEventMainThread(LoopEvent event) {
    // The machine resumes at the state AdRequestLoop names, with the event's code as the error;
    // events for other tasks are ignored.
    if (event.isFor(this)) {
      state = event.state;
      runStateMachine(event.code);
    }
  }
}
