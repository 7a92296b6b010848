/*
 * Creates the Facebook Audience Network ad objects and tracks whether the SDK is set up.
 * FacebookAdapter is a single instance, created lazily. initialize checks device support and
 * records an SDK that is already initialized. Otherwise it starts SDK initialization, either
 * directly or through an InitTask placed on AdManager's queue; initState becomes 3 while this runs
 * and 1 or 2 with the result. The banner and interstitial classes call isInitialized before
 * creating an ad and fail when it is false. They also call applyMixedAudience before requesting
 * ads.
 */
package app.ads.facebook;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.mimetra.util.DebugLog;
import com.mimetra.util.NetworkUtil;

import ads.adapter.AdFactoryV2;
import ad.banner.TimedAd;
import lib.ads.core.config.AdConfig;
import app.ads.type.AdTypes;
import lib.ads.core.rewarded.AdLoaderBase;
import core.app.manager.AdManager;
import core.app.manager.AdSettings2;
import app.ads.QueueTask;

public class FacebookAdapter implements AdFactoryV2 {

    final boolean debugEnabled = DebugLog.enabled;

    // check if FAN is supported and availability.
    private int installCheckState = 0;

    private static FacebookAdapter instance;

    private FacebookAdapter() {}

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static FacebookAdapter getInstance() {
        if (null == instance) {
            instance = new FacebookAdapter();
        }

        return instance;
    }

    // 0: not called, 1: success, 2: failed, 3: initialization running
    int initState = 0;

    @Override
    public void initialize(Context context, boolean enableQueue, final Runnable finishCallback) {
        final Context appContext = context.getApplicationContext();

        // check if FAN is supported and availability. If not, don't try to initialize FAN SDK.
        if (!isSupported(appContext)) {
            // When the device is unsupported, the method returns without running finishCallback
            // and leaves initState unchanged.
            if (debugEnabled) {
                DebugLog.debug("FacebookAdapterImpl", "initialize(), isThisAdNetworkSupportedInThisDevice() returns FALSE, do nothing and return...");
            }
            return;
        }

        // An SDK that was initialized elsewhere is recorded as success, and the callback runs at
        // once.
        if (AudienceNetworkAds.isInitialized(appContext)) {
            if (debugEnabled) {
                DebugLog.debug("FacebookAdapterImpl", "initialize(), Facebook FAN SDK has already been initialized, record it and return...");
            }
            initState = 1;
            if (null != finishCallback) {
                finishCallback.run();
            }
            return;
        }

        // A call made while an init is running returns without running its own finishCallback;
        // only the first caller's callback is kept. Failed state 2 is not blocked here, so a later
        // call starts a new attempt.
        if (3 == initState) {
            if (debugEnabled) {
                DebugLog.debug("FacebookAdapterImpl", "initialize() .. mInitState is Init_State_Working, do nothing and return...");
            }

            return;
        }

        // The state is set to 3 before either path starts, so calls that arrive meanwhile stop at
        // the check above.
        initState = 3;

        AdManager adManagerWrapper = AdManager.getInstance(appContext);
        // The queue is used only when AdManager requires it and the caller allows it. InitTask
        // then runs the same SDK init later.
        if (adManagerWrapper.isQueueRequired(appContext) && enableQueue) {
            if (debugEnabled) {
                DebugLog.debug("FacebookAdapterImpl", "initialize(), getting to put initializing for Facebook FAN SDK in QueueTask");
            }
            InitTask initTask = new InitTask(this, appContext, QueueTask.TASK_INIT, null, appContext, finishCallback);
            adManagerWrapper.getQueue().enqueue(appContext, initTask);
        } else {
            if (debugEnabled) {
                DebugLog.debug("FacebookAdapterImpl", "initialize(), start running initialization for Facebook FAN SDK now");
            }

            AudienceNetworkAds
                    .buildInitSettings(appContext)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            if (debugEnabled) {
                                DebugLog.debug("FacebookAdapterImpl", "onInitialized, result - " + result.getMessage());
                            }

                            // On this direct path finishCallback runs after both success and
                            // failure. On the queued path, InitTaskListener runs it only on
                            // success.
                            initState = result.isSuccess() ? 1 : 2;

                            if (null != finishCallback) {
                                finishCallback.run();
                            }
                        }
                    })
                    .initialize();
        }
    }

    @Override
    public AdLoaderBase createRewardedAd(Context context, AdConfig config) {
        return new FacebookRewardedAd(context.getApplicationContext(), config);
    }

    /**
     * The install check is cached in installCheckState: 0 means unchecked, 1 installed, -1 not
     * installed. The package lookup therefore runs once per adapter instance. For example, a first
     * call that finds the package stores 1, and every later call returns true without looking
     * again.
     */
    @Override
    public boolean isSupported(Context context) {
        if (0 == installCheckState) {
            installCheckState = NetworkUtil.isAppInstalled(context, "com.facebook.katana") ? 1 : -1;
        }

        return (1 == installCheckState);
    }

    @Override
    public TimedAd createBannerAd(Context context, AdConfig config) {
        return new FacebookBannerAd(context.getApplicationContext(), config);
    }

    @Override
    public AdTypes createInterstitialAd(Context context, AdConfig config) {
        return new FacebookInterstitialAd(context.getApplicationContext(), config);
    }

    /**
     * Copies the mixedAudience value from AdSettings2 into the SDK's AdSettings. Callers run this
     * before requesting an ad.
     */
    void applyMixedAudience(Context appContext) {
        AdSettings.setMixedAudience(AdSettings2.getInstance(appContext.getApplicationContext()).mixedAudience);
    }

    public synchronized boolean isInitialized(Context context) {
        if (debugEnabled) {
            DebugLog.debug("FacebookAdapterImpl", "isInitialized() .. mInitState [" + describeInitState(initState) + "], AudienceNetworkAds.isInitialized [" + AudienceNetworkAds.isInitialized(context) + "]");
        }

        // Only this adapter's own state counts. The SDK's own flag is logged but not used; an init
        // done elsewhere is recorded by initialize.
        return 1 == initState;
    }

    /**
     * Turns initState into a label for the debug log. Any value outside 0 to 3 gives
     * Unknown_State.
     */
    private String describeInitState(int state) {
        String ret = "Unknown_State";

        if (1 == state) {
            ret = "Init_State_Success";
        } else if (3 == state) {
            ret = "Init_State_Calling";
        } else if (2 == state) {
            ret = "Init_State_Fail";
        } else if (0 == state) {
            ret = "Init_State_NotCall";
        }

        return ret;
    }
}
