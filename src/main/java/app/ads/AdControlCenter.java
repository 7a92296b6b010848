/*
 * Tracks and drives initialization of each configured ad-network SDK. The constructor fills a
 * per-network result table: NotYet for networks the manager reports available, NotAvailable for
 * the rest. initAdWorks either starts the manager's query task or runs the consent path, which
 * starts every SDK when consent settings are stored locally. SDK callbacks report back through
 * onAdSdkInitResult, which records the result and queues a foreground task on the first success
 * only. tryInitNotReadyAdSdk re-runs init for entries still NotYet or Fail. All public methods
 * lock on the instance.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;

import com.mimetra.util.DebugLog;
import com.mimetra.util.ErrorReporter;

import lib.ads.core.ConsentHelper;
import lib.ads.core.config.AdConfig;
import app.ads.type.AdTypes;
import app.base.manager.AdActivity;
import core.app.manager.AdManager;

/**
 * 广告控制层,既引用了广告model,也引用了广告view
 */
public class AdControlCenter {
    /**
     * Values stored in initResults. A missing key reads as 0 through SparseIntArray.get, which
     * matches none of them, so describeInitResult logs it as "Undefined" and isAdSdkInitSuccess
     * returns false for it.
     */
    private static final int ADSDK_NOT_YET_INIT = 1;
    private static final int ADSDK_INIT_SUCCESS = 2;
    private static final int ADSDK_INIT_FAIL = 3;
    private static final int ADSDK_NOT_AVAILABLE = 4;

    /**
     * Selectors for initAdSdks. NETWORK_ALL starts every network the manager has, and 1 to 3 start
     * only the first, second or third network. The same ids 1 to 3 key the results the callbacks
     * record.
     */
    private static final int NETWORK_ALL = 666;
    private static final int NETWORK_AD_1 = 1;
    private static final int NETWORK_AD_2 = 2;
    private static final int NETWORK_AD_3 = 3;

    private final boolean debugEnabled;

    private String tag = null;

    /**
     * key: ad network, value: init result (1 NotYet, 2 Success, 3 Fail, 4 NotAvailable)
     */
    private final SparseIntArray initResults;

    public AdControlCenter(Context context) {
        debugEnabled = DebugLog.enabled;
        if (debugEnabled) {
            tag = "AdControlCenter";
        }

        Context appContext = context.getApplicationContext();

        AdManager manager = AdManager.getInstance(appContext);

        int[] ids = AdConfig.NETWORK_IDS;
        // key: ad-sdk , value : init-result
        initResults = new SparseIntArray();
        for (int adNetwork : ids) {
            // Calls getAdNetwork twice per id, once for the null check and once for isAvailable.
            // Example: with NETWORK_IDS {1, 2} and only network 2 available, the table becomes {1:
            // NotAvailable, 2: NotYet}.
            initResults.put(adNetwork, manager.getAdNetwork(appContext, adNetwork) != null && manager.getAdNetwork(appContext, adNetwork).isAvailable(appContext) ? ADSDK_NOT_YET_INIT : ADSDK_NOT_AVAILABLE);
        }
    }

    /**
     * The remote consent query is issued either way. Without local settings, no SDK is started
     * here.
     */
    private synchronized void initGdpr(Context context) {
        final Context appContext = context.getApplicationContext();

        final ConsentHelper consentHelper = new ConsentHelper();

        boolean localSetFlag = consentHelper.hasLocalSettings(appContext);
        if (debugEnabled) {
            DebugLog.debug(tag, "initGDPR(), GDPR has " + (localSetFlag ? "" : "NO") + " local settings");
        }

        if (localSetFlag) {
            // 本地有GDPR设置, 先用它来决定对有Ads的network, 提前init其SDK
            initAdSdks(appContext, NETWORK_ALL);
        }

        if (debugEnabled) {
            DebugLog.debug(tag, "initGDPR(), query GDPR state remotely NOW...");
        }
        consentHelper.queryRemoteState(appContext);
    }

    /**
     * Only logs the event "AdCC_init_" plus point. Point 1 comes from initAdWorks when the manager
     * reports no ads, and point 3 comes from the end of every initAdSdks call.
     */
    private synchronized void onInitAdWorksFinished(final Context context, int point) {
        if (debugEnabled) {
            DebugLog.debug(tag, "onInitAdWorksFinished(), ");
        }

        ErrorReporter.logEvent(context, "AdCC_init_" + point, null);
    }

    public synchronized boolean hasAdSdkInitSuccess() {
        return mHasAdSDKInitSuccess > 0;
    }

    /**
     * With NETWORK_ALL this runs once per instance, because mInitedAdSDKs is set before any SDK
     * starts and later NETWORK_ALL calls return at once. A single network id bypasses that guard
     * and re-runs that network's init, which is how tryInitNotReadyAdSdk retries. Any other value
     * starts nothing but still logs the finish event.
     */
    public synchronized void initAdSdks(Context context, int adNetwork) {

        if (debugEnabled) {
            DebugLog.debug(tag, "initAdSDKs(), adNetwork [" + AdConfig.getNetworkName(adNetwork) + "]");
        }
        Context appContext = context.getApplicationContext();

        AdManager manager = AdManager.getInstance(appContext);

        if (adNetwork == NETWORK_ALL) {
            if (mInitedAdSDKs) {
                if (debugEnabled) {
                    DebugLog.debug(tag, "initAdSDKs(), mInitedAdSDKs is TRUE, do NOTHING and return...");
                }
                return;
            }

            if (debugEnabled) {
                DebugLog.debug(tag, "initAdSDKs(), mInitedAdSDKs is FALSE, init all AD-SDKs now");
            }
            mInitedAdSDKs = true;
        }

        // The three blocks differ only in the getter they use and in the boolean passed to init:
        // true for the first two networks, false for the third. Each getter is called twice.
        if (manager.getFirstNetwork() != null && (adNetwork == NETWORK_ALL || adNetwork == NETWORK_AD_1)) {
            manager.getFirstNetwork().init(appContext, true, new Runnable() {
                @Override
                public void run() {
                    //该网络init完成回调即表示该广告网络SDK ready, 下一步广告业务逻辑require SDK ready才生效
                    onAdSdkInitResult(appContext, NETWORK_AD_1, ADSDK_INIT_SUCCESS);
                }
            });
        }
        if (manager.getSecondNetwork() != null && (adNetwork == NETWORK_ALL || adNetwork == NETWORK_AD_2)) {
            manager.getSecondNetwork().init(appContext, true, new Runnable() {
                @Override
                public void run() {
                    onAdSdkInitResult(appContext, NETWORK_AD_2, ADSDK_INIT_SUCCESS);
                }
            });
        }
        if (manager.getThirdNetwork(appContext) != null && (adNetwork == NETWORK_ALL || adNetwork == NETWORK_AD_3)) {
            manager.getThirdNetwork(appContext).init(appContext, false, new Runnable() {
                @Override
                public void run() {
                    onAdSdkInitResult(appContext, NETWORK_AD_3, ADSDK_INIT_SUCCESS);
                }
            });
        }

        // Reached while the SDK callbacks may still be pending, so the event marks that init was
        // requested, not that it completed.
        onInitAdWorksFinished(appContext, 3);
    }//endmethod initAdSDKs

    /**
     * 主线程同步状态标记
     */
    private volatile boolean mInitedAdSDKs = false;

    /**
     * AdSDK-1~3 可能有的意图不一样，简单判定有一个succ就anyway
     */
    private volatile int mHasAdSDKInitSuccess = 0;

    /**
     * When ads exist and the manager supplies a query task, consent is not handled in this call.
     * Otherwise initGdpr runs.
     */
    public synchronized void initAdWorks(Context context) {

        Context appContext = context.getApplicationContext();

        AdManager manager = AdManager.getInstance(appContext);

        if (manager.hasAds(appContext)) {
            QueryQueueTask queryQueueTask = manager.getQueryQueueTask(appContext);

            if (queryQueueTask != null) {
                if (debugEnabled) {
                    DebugLog.debug(tag, "initAdWorks(), queryQueueTask is NOT null, start querying RemoveAds-Granted status...");
                }
                manager.getQueue().startQuery(appContext, queryQueueTask);
            } else {
                if (debugEnabled) {
                    DebugLog.debug(tag, "initAdWorks(), queryQueueTask is NULL, init GDPR now...");
                }
                initGdpr(appContext);
            }
        } else {
            if (debugEnabled) {
                DebugLog.debug(tag, "initAdWorks(), hasAds is FALSE. initAdWorks DONE.");
            }
            onInitAdWorksFinished(appContext, 1);
        }
    }//endmethod initAdWorks

    public synchronized boolean isAdSdkInitSuccess(int adSdk) {
        if (debugEnabled) {
            DebugLog.debug(tag, "isAdSDKInitSuccess(), adNetwork [" + AdConfig.getNetworkName(adSdk) + "], init_result [" + describeInitResult(initResults.get(adSdk)) + "]");
        }
        return initResults.get(adSdk) == ADSDK_INIT_SUCCESS;
    }

    /**
     * Overwrites the stored result, so a later Success replaces an earlier Fail. Every Success
     * increments the counter, including a repeated report from the same network.
     */
    public synchronized void onAdSdkInitResult(final Context context, final int adSdk, int result) {
        if (debugEnabled) {
            DebugLog.debug(tag, "onAdSDKInitResult(), adNetwork [" + AdConfig.getNetworkName(adSdk) + "], init_result [" + describeInitResult(result) + "]");
        }
        initResults.put(adSdk, result);

        if (result == ADSDK_INIT_SUCCESS) {
            ++mHasAdSDKInitSuccess;

            AdManager manager = AdManager.getInstance(context);
            manager.logInfo(context, debugEnabled ? "AdControlCenter.onAdSDKInitResult() [" + AdConfig.getNetworkName(adSdk) + "]" : null);

            // The counter equals 1 only after the first success across all networks, so only that
            // success queues a task. Example: network 2 succeeds first, the counter becomes 1 and
            // a touch-ad task is queued; network 1 succeeds next, the counter becomes 2 and
            // nothing is queued.
            if (mHasAdSDKInitSuccess < 2) {

                if (debugEnabled) {
                    DebugLog.debug(tag, "onAdSDKInitResult(), mHasAdSDKInitSuccess [" + mHasAdSDKInitSuccess + "] <2, so we can touch ad now...");
                }

                String msg = null;
                if (debugEnabled) {
                    msg = "AdSDK [" + AdConfig.getNetworkName(adSdk) + "] Init Success, to handleAds";
                }

                // finish removes the task from the manager. Without it, the task would stay
                // Running and getNextTask would hand out nothing else.
                ForegroundTask foregroundTask = new ForegroundTask(context, ForegroundTask.TRIGGER_TOUCHAD, msg) {

                    @Override
                    protected void onRun(Activity activity) {
                        if (activity instanceof AdActivity) {
                            ((AdActivity) activity).showAdStatus(debugEnabled ? "[" + AdConfig.getNetworkName(adSdk) + "] Init Done" : null, AdTypes.TYPE_MEANINGLESS);
                        }
                        finish(context);
                    }
                };

                manager.getForegroundTaskManager().addTask(context, foregroundTask);
            }
        }
    }

    /**
     * Once a pass finds nothing to retry, it sets mAllAvailableAdSDKInitSuccess, and every later
     * call returns at once. While the manager reports ads disabled, nothing changes.
     */
    public synchronized void tryInitNotReadyAdSdk(Context context) {

        if (mAllAvailableAdSDKInitSuccess) {
            if (debugEnabled) {
                DebugLog.debug(tag, "tryInitNotReadyAdSDK(), mAllAvailableAdSDKInitSuccess is TRUE, do nothing and return...");
            }
            return;
        }

        Context appContext = context.getApplicationContext();

        AdManager manager = AdManager.getInstance(appContext);

        if (manager.isAdsEnabled(appContext)) {
            if (debugEnabled) {
                DebugLog.debug(tag, "tryInitNotReadyAdSDK(), start...");
            }
            int notInitedAdSDKCount = 0;

            for (int i = 0; i < initResults.size(); i++) {
                int adSdk = initResults.keyAt(i);
                int result = initResults.valueAt(i);

                // Counts entries still NotYet or Fail whose network exists. Success and
                // NotAvailable entries are skipped. The retry is asynchronous, so the entry may
                // still read NotYet on the next pass.
                if (manager.getAdNetwork(appContext, adSdk) != null && (result == ADSDK_NOT_YET_INIT || result == ADSDK_INIT_FAIL)) {
                    ++notInitedAdSDKCount;
                    initAdSdks(appContext, adSdk);

                    if (debugEnabled) {
                        DebugLog.debug(tag, "tryInitNotReadyAdSDK(), adNetwork [" + AdConfig.getNetworkName(adSdk) + "]'s init_result is [" + describeInitResult(result) + "], need to init it now...");
                    }
                }
            }

            if (debugEnabled) {
                DebugLog.debug(tag, "tryInitNotReadyAdSDK(), notInitedAdSDKCount is [" + notInitedAdSDKCount + "]");
            }

            // Example: {1: Success, 2: NotAvailable} gives a count of 0 and sets the flag. {1:
            // Fail} gives a count of 1 and leaves the flag false.
            if (notInitedAdSDKCount == 0) {
                mAllAvailableAdSDKInitSuccess = true;
            }
        } else {
            if (debugEnabled) {
                DebugLog.debug(tag, "tryInitNotReadyAdSDK(), AppMetaContext.isAdsEnable() is FALSE. Do nothing and return...");
            }
        }
    }//endmethod

    private boolean mAllAvailableAdSDKInitSuccess = false;

    private String describeInitResult(int result) {

        if (result == ADSDK_NOT_YET_INIT) {
            return "NotYet";
        } else if (result == ADSDK_INIT_SUCCESS) {
            return "Success";
        } else if (result == ADSDK_INIT_FAIL) {
            return "Fail";
        } else if (result == ADSDK_NOT_AVAILABLE) {
            return "NotAvailable";
        } else {
            return "Undefined";
        }
    }//endmethod
}//endclass AdControlCenter
