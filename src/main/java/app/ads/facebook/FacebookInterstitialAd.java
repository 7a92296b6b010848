/*
 * Wraps a Facebook Audience Network interstitial in the AdTypes life cycle. createAd checks that
 * FacebookAdapter has initialized the SDK, applies the mixed audience value and builds
 * interstitialAd. loadAd attaches InterstitialListener and requests an ad, and showAd displays it.
 * Outcomes flow back through InterstitialListener into the base class notifications. destroy
 * releases the SDK object and moves the state to 14.
 */
package app.ads.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mimetra.util.DebugLog;
import com.mimetra.util.ErrorReporter;

import lib.ads.core.AdBase.AdResult;
import lib.ads.core.config.AdConfig;
import app.ads.type.AdTypes;

class FacebookInterstitialAd extends AdTypes {

    // To enable or disable debug log for THIS class by only change this flag
    private final boolean debugEnabled = DebugLog.enabled;


    /**
     * Built by createAd. loadAd and showAd need it to be non-null, and destroy sets it back to
     * null.
     */
    private InterstitialAd interstitialAd;

    FacebookInterstitialAd(Context context, AdConfig config) {
        super(context.getApplicationContext(), config);
    }

    /**
     * SUCCESS only says the request started, and InterstitialListener reports the result. A
     * throwable is reported with the caller's context and returned as code 2.
     */
    @Override
    protected AdResult loadAd(Context context) {
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd
                .buildLoadAdConfig()
                .withAdListener(new InterstitialListener())
                .build();

        try {
            interstitialAd.loadAd(loadAdConfig);
        } catch (Throwable t) {
            t.printStackTrace();

            DebugLog.error("AdmobBannerAd", t.getLocalizedMessage());
            ErrorReporter.report(context, "18052409_fan_", t);
            return new AdResult(2, t.getMessage());
        }

        return AdResult.SUCCESS;
    }

    /**
     * A throwable from show is reported and returned as code 2. The displayed and dismissed events
     * arrive later through the listener.
     */
    @Override
    protected AdResult showAd(Activity activity) {
        Context appContext = activity.getApplicationContext();

        try {
            interstitialAd.show();
        } catch (Throwable t) {
            t.printStackTrace();

            DebugLog.error("FacebookInterstitialAd", t.getLocalizedMessage());
            ErrorReporter.report(appContext, "18052414_fan_", t);
            return new AdResult(2, t.getMessage());
        }

        return AdResult.SUCCESS;
    }

    @Override
    public synchronized boolean isLoading() {
        return isInState(2);
    }

    /**
     * isLoaded asks the SDK object directly instead of the base state. isLoading, by contrast,
     * reads base state 2.
     */
    @Override
    public boolean isLoaded() {
        return null != interstitialAd && interstitialAd.isAdLoaded();
    }

    /**
     * False when no ad exists. Otherwise it reflects whether the SDK invalidated the ad.
     */
    @Override
    public boolean isValid() {
        return null != interstitialAd && !interstitialAd.isAdInvalidated();
    }

    /**
     * The SDK object is destroyed only when present, and the reference is cleared either way.
     */
    @Override
    public void destroy(Context context) {
        if (debugEnabled) {
            DebugLog.debug("FacebookInterstitialAd", "clearAdResources for [" + getAdTag() + "]");
        }

        if (null != interstitialAd) {
            interstitialAd.destroy();
        }

        interstitialAd = null;

        setState(14);
    }

    /**
     * Returns code 2 and builds nothing when the adapter's initState is not success. The mixed
     * audience value is applied before the SDK object is made.
     */
    @Override
    protected AdResult createAd(Context context) {
        Context appContext = context.getApplicationContext();

        if (!FacebookAdapter.getInstance().isInitialized(appContext)) {
            if (debugEnabled) {
                DebugLog.debug("FacebookInterstitialAd", "createConcreteNewAd(), FAN has not been initialized. Init the SDK and return failed result.");
            }
            return new AdResult(2, "FAN has not been initialized.");
        }

        FacebookAdapter.getInstance().applyMixedAudience(appContext);

        interstitialAd = new InterstitialAd(appContext, getConfig().getAdUnitId());
        return AdResult.SUCCESS;
    }

    private class InterstitialListener implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug("FacebookInterstitialAd", "<<<### onInterstitialDisplayed ###>>> - " + getAdTag());
            }

            notifyAdShown();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug("FacebookInterstitialAd", "<<<### onInterstitialDismissed ###>>> - " + getAdTag());
            }

            notifyAdClosed();
        }

        /**
         * A null error sends no failure notification. NO_FILL maps to failure kind 0 and any other
         * error maps to 1.
         */
        @Override
        public void onError(Ad ad, AdError adError) {
            if (debugEnabled) {
                DebugLog.debug("FacebookInterstitialAd", "<<<### onError ###>>> - " + getAdTag() + ", AdError - " + adError.getErrorMessage());
            }

            if (null != adError) {
                if (adError == AdError.NO_FILL) {
                    notifyAdLoadFailed(0, adError.getErrorMessage());
                } else {
                    notifyAdLoadFailed(1, adError.getErrorMessage());
                }
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug("FacebookInterstitialAd", "<<<### onAdLoaded ###>>> - " + getAdTag());
            }
            notifyAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug("FacebookInterstitialAd", "<<<### onAdClicked ###>>> - " + getAdTag());
            }
            notifyAdClicked();
        }

        /**
         * Impressions are only logged.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug("FacebookInterstitialAd", "<<<### onLoggingImpression ###>>> - " + getAdTag());
            }
        }
    }
}
