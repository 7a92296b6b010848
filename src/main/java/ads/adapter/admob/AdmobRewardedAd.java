/*
 * Wraps one AdMob rewarded ad in the AdLoaderBase life cycle. loadAd starts an asynchronous
 * RewardedAd.load, and its RewardedLoadCallback stores the loaded ad and reports whether loading
 * succeeded or failed. showAd then installs FullScreenCallback and RewardListener and shows that
 * stored ad. These callbacks share the rewardedAd field: it is set on load and cleared on load
 * failure, on dismissal, on show failure and on destroy, so each show needs a new successful load
 * first. userEarnedReward links the reward listener to the dismiss callback, so a close without a
 * reward is also reported as a skip.
 */
package ads.adapter.admob;

import android.app.Activity;
import android.content.Context;

import com.mimetra.util.DebugLog;
import com.mimetra.util.ErrorReporter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import lib.ads.core.AdBase;
import lib.ads.core.AdBase.AdResult;
import lib.ads.core.config.AdConfig;
import lib.ads.core.rewarded.AdLoaderBase;

class AdmobRewardedAd extends AdLoaderBase {

    // To enable or disable debug log for THIS class by only change this flag
    private final boolean debugEnabled = DebugLog.enabled;

    private static String TAG;
    /**
     * Cleared at each show and set when the reward is earned. It is read when the ad is dismissed,
     * to decide whether to report a skip.
     */
    private boolean userEarnedReward = false;
    private RewardedAd rewardedAd;

    /**
     * The base class gets the application context, not the caller's context.
     */
    AdmobRewardedAd(Context context, AdConfig config) {
        super(context.getApplicationContext(), config);
        if (debugEnabled) {
            TAG = "AdmobRewardedVideoAd";
        }
    }

    /**
     * Returning SUCCESS only means the request was issued. The real outcome arrives later in
     * RewardedLoadCallback.
     */
    @Override
    protected AdBase.AdResult loadAd(Context context) {
        Context appContext = context.getApplicationContext();
        AdRequest.Builder builder = new AdRequest.Builder();
        // Consent settings from AdmobAdapter are written into the builder before build, so they
        // are part of this request.
        AdmobAdapter.getInstance().applyConsentToRequest(appContext, builder);
        AdRequest adRequest = builder.build();
        RewardedAd.load(appContext, getConfig().getAdUnitId(), adRequest, new RewardedLoadCallback());
        return AdResult.SUCCESS;
    }

    /**
     * The content callback is attached and the reward flag is reset before show. That way only
     * events from this showing, not from an earlier one, decide whether a skip is reported. Any
     * throwable from these SDK calls is reported and turned into an AdResult with code 2 and the
     * throwable's message. This includes the exception raised when no ad is stored.
     */
    @Override
    protected AdResult showAd(Activity activity) {
        Context appContext = activity.getApplicationContext();
        try {
            rewardedAd.setFullScreenContentCallback(new FullScreenCallback());
            userEarnedReward = false;
            rewardedAd.show(activity, new RewardListener());
        } catch (Throwable t) {
            t.printStackTrace();
            ErrorReporter.report(appContext, "18052414_admob_rwv_", t);
            return new AdResult(2, t.getMessage());
        }
        return AdResult.SUCCESS;
    }

    /**
     * isLoading and isLoaded read only the base state (2 and 3), never rewardedAd.
     */
    @Override
    public synchronized boolean isLoading() {
        return isInState(2);
    }

    @Override
    public boolean isLoaded() {
        return isInState(3);
    }

    /**
     * Drops the reference to the loaded ad and moves the base state to 14. No SDK destroy call is
     * made on the ad object.
     */
    @Override
    public void destroy(Context context) {
        if (debugEnabled) {
            DebugLog.debug(TAG, "clearAdResources - " + getAdTag());
        }

        if (null != rewardedAd) {
            rewardedAd = null;
        }

        setState(14);
    }

    /**
     * Nothing needs to be built before loading, because RewardedAd.load hands over a new ad object
     * in onAdLoaded.
     */
    @Override
    protected AdResult createAd(Context context) {
        // Do nothing.
        return AdResult.SUCCESS;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    private class RewardListener implements OnUserEarnedRewardListener {

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            if (debugEnabled) {
                DebugLog.debug(TAG, "<<<### onUserEarnedReward ###>>> - RewardedAd - " + getAdTag());
            }

            // The reward is notified first and the flag is set after. The flag is read only later,
            // when the ad is dismissed.
            notifyRewardEarned();
            userEarnedReward = true;
        }
    }

    private class FullScreenCallback extends FullScreenContentCallback {

        @Override
        public void onAdClicked() {
            if (debugEnabled) {
                DebugLog.debug(TAG, "<<<### onAdClicked ###>>> - " + getAdTag());
            }

            notifyRewardedAdClicked();
            notifyAdClicked();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (debugEnabled) {
                DebugLog.debug(TAG, "<<<### onAdDismissedFullScreenContent ###>>> - " + getAdTag());
            }

            // Clearing the reference means the next show needs a fresh load. The closed
            // notifications go out before the possible skip notification.
            rewardedAd = null;

            notifyRewardedAdClosed();
            notifyAdClosed();

            if (!userEarnedReward) {
                if (debugEnabled) {
                    DebugLog.warn(TAG, "onAdDismissedFullScreenContent(), mUserGetReward is FALSE, so let's trigger onRewardedVideoAdFinishSkipped()");
                }
                notifyRewardedAdSkipped();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (debugEnabled) {
                DebugLog.error(TAG, "<<<### onAdFailedToShowFullScreenContent ###>>> - " + getAdTag() + ", adError - " + adError.toString());
            }

            // On a show failure the ad is dropped. The rewarded and the generic show-failed
            // notifications both fire, the generic one with code 2 and the SDK error text.
            rewardedAd = null;

            notifyRewardedAdShowFailed();
            notifyAdShowFailed(2, adError.toString());
        }

        /**
         * Impressions are only logged; no notification is sent.
         */
        @Override
        public void onAdImpression() {
            if (debugEnabled) {
                DebugLog.debug(TAG, "<<<### onAdImpression ###>>> - " + getAdTag());
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (debugEnabled) {
                DebugLog.debug(TAG, "<<<### onAdShowedFullScreenContent ###>>> - " + getAdTag());
            }

            notifyRewardedAdStarted();
            notifyAdShown();
        }
    }

    private class RewardedLoadCallback extends RewardedAdLoadCallback {

        @Override
        public void onAdLoaded(RewardedAd ad) {
            if (debugEnabled) {
                DebugLog.debug(TAG, "<<<### onAdLoaded ###>>> - " + getAdTag());
            }

            // The ad is stored before notifying, so a listener reacting to the load can already
            // show it.
            rewardedAd = ad;
            notifyAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (debugEnabled) {
                DebugLog.debug(TAG, "<<<### onAdFailedToLoad ###>>> - " + getAdTag() + ", loadAdError - " + loadAdError.toString());
            }

            rewardedAd = null;

            // Codes 3 and 9 map to failure kind 0, and every other code maps to 1. For example,
            // code 3 gives notifyAdLoadFailed(0, name) and code 2 gives notifyAdLoadFailed(1,
            // name). The name comes from AdmobAdapter.getErrorCodeName.
            int errorCode = loadAdError.getCode();

            if (errorCode == 3 || errorCode == 9) {
                notifyAdLoadFailed(0, AdmobAdapter.getErrorCodeName(errorCode));
            } else {
                notifyAdLoadFailed(1, AdmobAdapter.getErrorCodeName(errorCode));
            }
        }
    }
}
