/*
 * Wraps a rewarded video from the Facebook ads SDK for AdLoaderBase. createAd builds the SDK
 * object only once the adapter reports the SDK is initialized. loadAd starts a load with a fresh
 * listener, and showAd displays the video. The listener turns SDK callbacks into the base class's
 * notify calls: it maps errors to show-failure or load-failure codes and uses its own flag to tell
 * a completed video from a skipped one.
 */
package app.ads.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.mimetra.util.DebugLog;

import lib.ads.core.AdBase.AdResult;
import lib.ads.core.config.AdConfig;
import lib.ads.core.rewarded.AdLoaderBase;

/**
 * Rewarded video loader for Facebook. createAd must succeed before loadAd, which uses the
 * RewardedVideoAd it builds; destroy(Context) destroys it and sets it back to null.
 */
class FacebookRewardedAd extends AdLoaderBase {
    /**
     * Set only when debug logging was on at construction, otherwise left null.
     */
    private String logTag;
    private final boolean debugEnabled;
    private RewardedVideoAd rewardedVideoAd;

    FacebookRewardedAd(Context context, AdConfig config) {
        super(context.getApplicationContext(), config);

        // Read once here, so later changes to DebugLog.debugEnabled do not affect this instance.
        debugEnabled = DebugLog.debugEnabled;
        if (debugEnabled) {
            logTag = "FacebookRewardedVideoAd";
        }
    }

    @Override
    protected AdResult loadAd(Context context) {
        // A new listener is built for every load, so rewardCompleted starts false for each loaded
        // video.
        final RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig().
                withAdListener(new RewardedAdListener()).
                build();
        rewardedVideoAd.loadAd(loadAdConfig);
        // SUCCESS means only that the request was sent; the outcome arrives later through
        // onAdLoaded or onError.
        return AdResult.SUCCESS;
    }

    @Override
    protected AdResult showAd(Activity activity) {
        // Any Throwable from show is caught and returned as result code 2 with its message instead
        // of propagating.
        try {
            rewardedVideoAd.show();
        } catch (Throwable e) {
            e.printStackTrace();
            DebugLog.error(logTag, e.getLocalizedMessage());
            return new AdResult(2, e.getMessage());
        }

        return AdResult.SUCCESS;
    }

    @Override
    public synchronized boolean isLoading() {
        // Loading is judged from the base state, not from the SDK object.
        return isInState(2);
    }

    @Override
    public boolean isLoaded() {
        // Reads the field once so the null check and the call use the same object even if
        // destroy clears the field in between.
        RewardedVideoAd rewardedVideoAd = this.rewardedVideoAd;
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean isValid() {
        RewardedVideoAd rewardedVideoAd = this.rewardedVideoAd;
        // This is false before createAd, after destroy, and once the SDK marks the ad invalidated.
        return (rewardedVideoAd != null && !rewardedVideoAd.isAdInvalidated());
    }

    @Override
    public void destroy(Context context) {
        if (debugEnabled) {
            DebugLog.debug(logTag, "clearAdResources for [" + getAdTag() + "]");
        }

        RewardedVideoAd rewardedVideoAd = this.rewardedVideoAd;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            this.rewardedVideoAd = null;
        }
        // The state is set even when no SDK object existed.
        setState(14);
    }

    @Override
    protected AdResult createAd(Context context) {
        // The application context keeps the SDK object from holding on to an Activity.
        context = context.getApplicationContext();

        if (!FacebookAdapter.getInstance().isInitialized(context)) {
            if (debugEnabled) {
                DebugLog.debug(logTag, "createConcreteNewAd(), FAN has not been initialized. Init the SDK and return failed result.");
            }
            // The method returns before building anything, so rewardedVideoAd keeps its previous
            // value.
            return new AdResult(2, "FAN has not been initialized.");
        }

        FacebookAdapter.getInstance().applyMixedAudience(context);

        rewardedVideoAd = new RewardedVideoAd(context, getConfig().getAdUnitId());
        return AdResult.SUCCESS;
    }

    private class RewardedAdListener implements RewardedVideoAdListener {
        boolean rewardCompleted = false;

        @Override
        public void onAdClicked(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug(logTag, "<<<### onAdClicked ###>>> - " + getAdTag());
            }
            // The rewarded-specific click is reported before the generic one.
            notifyRewardedAdClicked();
            notifyAdClicked();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug(logTag, "<<<### onAdLoaded ###>>> - " + getAdTag());
            }
            notifyAdLoaded();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (debugEnabled) {
                DebugLog.debug(logTag, "<<<### onAdError ###>>> - onError(), " + getAdTag() + ", AdError - " + adError.getErrorMessage());
            }

            if (adError != null) {
                // A presentation error reports a show failure with code 2. NO_FILL reports a load
                // failure with code 0, and any other error reports a load failure with code 1.
                if (adError == AdError.AD_PRESENTATION_ERROR) {
                    notifyRewardedAdShowFailed();
                    notifyAdShowFailed(2,adError.getErrorMessage());
                } else if (adError == AdError.NO_FILL) {
                    notifyAdLoadFailed(0,adError.getErrorMessage());
                } else {
                    notifyAdLoadFailed(1,adError.getErrorMessage());
                }
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug(logTag, "<<<### onLoggingImpression ###>>> - " + getAdTag());
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            if (debugEnabled) {
                DebugLog.debug(logTag, "<<<### onAdClosed ###>>> - onRewardedVideoClosed(), " + getAdTag());
            }
            // Order of reporting: the generic close first, then the skip if no reward was earned,
            // then the rewarded close.
            notifyAdClosed();
            // Closed before the video completed: no reward is granted
            if (!rewardCompleted) {
                notifyRewardedAdSkipped();
            }
            notifyRewardedAdClosed();
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (debugEnabled) {
                DebugLog.debug(logTag, "<<<### onAdCompleted ###>>> - onRewardedVideoCompleted(), " + getAdTag());
            }
            // The flag is set before notifying, so the close callback that follows sees the reward
            // as earned.
            rewardCompleted = true;
            notifyVideoCompleted();
            notifyRewardEarned();
        }
    }
}
