/*
 * Shows a Facebook Audience Network banner through the TimedAd life cycle. createAd checks that
 * FacebookAdapter has initialized the SDK, picks a Facebook banner size from AdMob's standard
 * banner size and builds adView. loadAd then wraps adView in a centered RelativeLayout and adds
 * that container to the banner helper's try container, if there is one. It then starts the request
 * with BannerListener. adView and adContainer are shared between these steps and the view getters,
 * and destroy detaches and releases both. Load results come back through BannerListener, which
 * also removes the banner from its parent on error.
 */
package app.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mimetra.util.DebugLog;
import com.mimetra.util.ErrorReporter;

import lib.ads.core.AdBase;
import lib.ads.core.AdBase.AdResult;
import ad.banner.TimedAd;
import lib.ads.core.config.AdConfig;
import core.app.manager.AdManager;

class FacebookBannerAd extends TimedAd {

    /**
     * A new container is made on each loadAd. It holds adView and is what getAdContainer returns.
     */
    private RelativeLayout adContainer;

    // To enable or disable debug log for THIS class by only change this flag
    private final boolean debugEnabled = DebugLog.enabled;

    /**
     * Built by createAd and needed by loadAd. It is null before createAd and after destroy.
     */
    private AdView adView;

    FacebookBannerAd(Context context, AdConfig config) {
        super(context.getApplicationContext(), config);
    }

    /**
     * Converts dp to pixels with the device density and truncates the result. At density 2.0, 50
     * dp gives 100.
     */
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Starts from BANNER_HEIGHT_50 and replaces it when g() holds and the given size's pixel
     * height equals a Facebook height converted with dpToPx. For example, at density 3.0 a size 50
     * dp high is 150 px, which equals dpToPx(50), so BANNER_HEIGHT_50 is kept. The widths are read
     * only for the log.
     */
    private AdSize selectAdSize(com.google.android.gms.ads.AdSize adSize) {
        int adWidth = adSize.getWidth();
        int adHeight = adSize.getHeight();
        int pixcelWidth = adSize.getWidthInPixels(context);
        int pixcelHeight = adSize.getHeightInPixels(context);

        AdSize facebookAdSize = AdSize.BANNER_HEIGHT_50;
        if (adSize.g() && adSize.getHeightInPixels(context) == dpToPx(context, AdSize.BANNER_HEIGHT_50.getHeight())) {
            facebookAdSize = AdSize.BANNER_HEIGHT_50;
        }

        if (adSize.g() && adSize.getHeightInPixels(context) == dpToPx(context, AdSize.BANNER_HEIGHT_90.getHeight())) {
            facebookAdSize = AdSize.BANNER_HEIGHT_90;
        }

        // A 250 match returns at once and skips the log below. AdSize.BANNER itself is excluded from
        // this case.
        if (adSize != com.google.android.gms.ads.AdSize.BANNER && adSize.g() && adSize.getHeightInPixels(context) == dpToPx(context, AdSize.RECTANGLE_HEIGHT_250.getHeight())) {
            return AdSize.RECTANGLE_HEIGHT_250;
        }

        if (debugEnabled) {
            DebugLog.debug("FacebookBannerAd", "getAdSize(), facebookAdSize width [" + facebookAdSize.getWidth() + "] height [" + facebookAdSize.getHeight() + "], AdSize width [" + adWidth + "], height [" + adHeight + "], widthPx [" + pixcelWidth + "], heightPx [" + pixcelHeight + "], ");
        }

        return facebookAdSize;
    }

    /**
     * When the activity is destroyed, the banner is released through destroy with the application
     * context.
     */
    @Override
    public void onDestroy(Activity activity) {
        destroy(activity.getApplicationContext());
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

    }

    /**
     * Needs adView from a successful createAd, because it is added to the container and used for
     * the request. A new container is made on every call. It is attached to the try container only
     * when the banner helper provides one.
     */
    @Override
    protected AdBase.AdResult loadAd(Context context) {
        Context appContext = context.getApplicationContext();

        adContainer = new RelativeLayout(appContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        ViewGroup adTryContainer = AdManager
                .getInstance(appContext)
                .getBannerHelper()
                .getAdTryContainer();
        if (null != adTryContainer) {
            adTryContainer.addView(adContainer);
        }

        // The mixed audience value is applied before the request so that it covers this load.
        FacebookAdapter.getInstance().applyMixedAudience(appContext);

        if (debugEnabled) {
            String msg = String.format("requestConcreteAd(), adTag[%s], ", getAdTag());
            DebugLog.debug("FacebookBannerAd", msg + ", " + (null != adTryContainer ? "IN" : "NOT in") + " adTryContainer");
        }

        adContainer.addView(adView, params);

        AdView.AdViewLoadConfig loadAdConfig = adView
                .buildLoadAdConfig()
                .withAdListener(new BannerListener())
                .build();

        // SUCCESS only says the request started, and BannerListener reports the outcome. A
        // throwable from loadAd is reported and returned as code 2.
        try {
            adView.loadAd(loadAdConfig);
        } catch (Throwable t) {
            t.printStackTrace();
            DebugLog.error("FacebookBannerAd", t.getLocalizedMessage());
            ErrorReporter.report(appContext, "18052406_fan", t);
            return new AdBase.AdResult(2, t.getMessage());
        }
        return AdBase.AdResult.SUCCESS;
    }

    /**
     * Always succeeds without acting. The banner's view is prepared in createAd and loadAd.
     */
    @Override
    protected AdResult showAd(Activity activity) {
        return AdResult.SUCCESS;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    /**
     * isLoading and isLoaded also require adView, so both are false after destroy whatever the
     * base state says.
     */
    @Override
    public synchronized boolean isLoading() {
        return null != adView && isInState(2);
    }

    @Override
    public boolean isLoaded() {
        return null != adView && isInState(3);
    }

    /**
     * Asks the SDK whether the ad was invalidated. It is false when no view exists.
     */
    @Override
    public boolean isValid() {
        return null != adView && !adView.isAdInvalidated();
    }

    /**
     * First removes the view from the container, then clears and destroys it. Each step has its
     * own try block, so a failure in one still lets the rest run. Both references are dropped, and
     * the state moves to 14.
     */
    @Override
    public void destroy(Context context) {
        if (debugEnabled) {
            DebugLog.debug("FacebookBannerAd", "clearAdResources for [" + adTag + "]");
        }

        if (null != adView) {
            if (null != adContainer) {
                try {
                    adContainer.removeView(adView);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            try {
                adView.removeAllViews();
                adView.destroy();
            } catch (Throwable it) {
                it.printStackTrace();
            }

            adView = null;
        }

        adContainer = null;

        setState(14);
    }

    /**
     * Returns code 2 when the adapter's initState is not success. In that case it starts no
     * initialization and builds no view.
     */
    @Override
    protected AdResult createAd(Context context) {
        Context appContext = context.getApplicationContext();

        if (!FacebookAdapter.getInstance().isInitialized(appContext)) {
            if (debugEnabled) {
                DebugLog.debug("FacebookBannerAd", "createConcreteNewAd(), FAN has not been initialized. Init the SDK and return failed result.");
            }
            return new AdResult(2, "FAN has not been initialized.");
        }

        // The Facebook size follows from AdSize.BANNER's pixel height on this device.
        AdSize facebookAdSize = selectAdSize(com.google.android.gms.ads.AdSize.BANNER);

        if (debugEnabled) {
            DebugLog.debug("FacebookBannerAd", "createConcreteNewAd(), facebookAdSize is width [" + facebookAdSize.getWidth() + "], height [" + facebookAdSize.getHeight() + "]");
        }

        // A throwable from the AdView constructor is reported and returned as code 2, and adView
        // is not assigned.
        try {
            adView = new AdView(appContext, getConfig().getAdUnitId(), facebookAdSize);
        } catch (Throwable t) {
            t.printStackTrace();
            DebugLog.error("FacebookBannerAd", t.getLocalizedMessage());
            ErrorReporter.report(appContext, "18052410_fan", t);
            return new AdResult(2, t.getMessage());
        }

        return AdResult.SUCCESS;
    }

    private class BannerListener implements AdListener {

        @Override
        public void onAdLoaded(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug("FacebookBannerAd", "<<<### onAdLoaded ###>>> - " + getAdTag());
            }
            notifyAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug("FacebookBannerAd", "<<<### onAdClicked ###>>> - " + getAdTag());
            }
            notifyAdClicked();
        }

        /**
         * Impressions are only logged.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            if (debugEnabled) {
                DebugLog.debug("FacebookBannerAd", "<<<### onLoggingImpression ###>>> - " + getAdTag());
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (debugEnabled) {
                ViewGroup adTryContainer = (ViewGroup) getAdContainer().getParent();
                DebugLog.debug("FacebookBannerAd", "<<<### onError ###>>> - " + getAdTag() + ", AdError - " + (null == adError ? null : adError.getErrorMessage()) + ", " + (null != adTryContainer ? "IN" : "NOT in") + " adTryContainer, " + (null != adTryContainer ? "NEED-TO-REMOVED from adTryContainer" : ""));
            }

            AdManager
                    .getInstance(context)
                    .getBannerHelper()
                    .removeAdFromParent(context, FacebookBannerAd.this, 3);

            if (null == adError) {
                adError = AdError.NO_FILL;
            }

            if (adError == AdError.NO_FILL) {
                notifyAdLoadFailed(0, adError.getErrorMessage());
            } else {
                notifyAdLoadFailed(1, adError.getErrorMessage());
            }
        }
    }
}
