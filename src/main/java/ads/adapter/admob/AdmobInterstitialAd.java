/*
 * Loads and shows an AdMob interstitial for the shared ad base. loadAd sends the request and
 * returns at once, and AdLoadCallback later stores the loaded ad or reports the failure. showAd
 * attaches FullScreenCallback and shows the stored ad. That callback maps dismissal, show failure,
 * click and display to the base notifications, and it clears the stored ad after dismissal or a
 * failed show.
 */
package ads.adapter.admob;

import android.app.Activity;
import android.content.Context;

import com.mimetra.util.DebugLog;
import com.mimetra.util.ErrorReporter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import lib.ads.core.AdBase;
import lib.ads.core.config.AdConfig;
import app.ads.type.AdTypes;

class AdmobInterstitialAd extends AdTypes {
    private final boolean debugEnabled = DebugLog.enabled;
    /**
     * Assigned only when debug logging is on and shared by all instances; it is read only inside
     * debug-guarded log calls.
     */
    private static String logTag = null;

    /**
     * Holds the ad from the last successful load until it is dismissed or fails to show, a later
     * load fails, or the ad is destroyed.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    AdmobInterstitialAd( Context context, AdConfig config) {
        super(context.getApplicationContext(), config);
        if ( debugEnabled )  logTag = "AdmobInterstitialAd";
    }

    /** Keeps the loaded interstitial and reports the load result. */
    private class AdLoadCallback extends com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if ( debugEnabled )
                DebugLog.debug( logTag, "<<<### onAdFailedToLoad ###>>> - " + adTag + ", loadAdError - " + loadAdError.toString() );

            // Cleared so that a failed reload does not leave an older ad to be shown.
            interstitialAd = null;
            int errorCode = loadAdError.getCode();
            if ( errorCode == 3 || errorCode == 9 ) {
                // no fill (3) and mediation no fill (9) are reported with failure code 0, other errors with 1
                notifyAdLoadFailed(0, AdmobAdapter.getErrorCodeName(errorCode));
            } else {
                notifyAdLoadFailed(1, AdmobAdapter.getErrorCodeName(errorCode));
            }
        }

        @Override
        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
            // Stored before notifyAdLoaded, so a show triggered from that notification finds the
            // ad.
            AdmobInterstitialAd.this.interstitialAd = interstitialAd;
            if ( debugEnabled )
                DebugLog.debug(logTag, "<<<### onAdLoaded ###>>> - " + adTag);
            notifyAdLoaded();
        }

    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected AdBase.AdResult loadAd(Context context) {
        Context appContext = context.getApplicationContext();

        AdRequest.Builder  builder = new AdRequest.Builder();
        AdmobAdapter.getInstance().applyConsentToRequest(appContext, builder);
        AdRequest adRequest = builder.build();
        // Returning SUCCESS means only that the request was sent; the load outcome reaches the
        // base class through AdLoadCallback.
        com.google.android.gms.ads.interstitial.InterstitialAd.load( appContext, getConfig().getAdUnitId(), adRequest, new AdLoadCallback());
        return AdResult.SUCCESS;
    }

    @Override
    protected AdResult showAd(Activity activity) {
        Context appContext = activity.getApplicationContext();
        try {
            // With no stored ad, nothing is shown and SUCCESS is still returned; a throw from the
            // SDK becomes result code 2.
            if (this.interstitialAd != null) {
                // The callback is set right before show, so the events of this show reach
                // FullScreenCallback.
                this.interstitialAd.setFullScreenContentCallback(new FullScreenCallback());
                this.interstitialAd.show(activity);
            }
        } catch (Throwable err) {
            err.printStackTrace();
            ErrorReporter.report(appContext, "18052414_" + "admob_", err);
            return new AdResult(2, err.getMessage());
        }
        return AdResult.SUCCESS;
    }

    private class FullScreenCallback extends FullScreenContentCallback {
        @Override
        public void onAdClicked() {
            if ( debugEnabled )
                DebugLog.debug(logTag, "<<### onAdClicked ###>>> - " + getAdTag());
            notifyAdClicked();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if ( debugEnabled )
                DebugLog.debug(logTag, "<<<### onAdDismissedFullScreenContent ###>>> - " + getAdTag());
            // Clearing the ad after dismissal means each loaded ad is shown at most once; a new
            // load is needed before the next show.
            interstitialAd = null;
            notifyAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
            // Called when fullscreen content failed to show.
            if ( debugEnabled )
                DebugLog.warn( logTag, "<<<### onAdFailedToShowFullScreenContent ###>>> - " + getAdTag() + ", adError - " + adError.toString() );

            interstitialAd = null;
            // Show failures are reported with code 2 and the SDK's error text.
            notifyAdShowFailed(2, adError.toString());
        }

        /**
         * Impressions are only logged; no notification is sent.
         */
        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            if ( debugEnabled )
                DebugLog.debug(logTag, "<<<### onAdImpression ###>>> - " + getAdTag());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            if ( debugEnabled )
                DebugLog.debug(logTag, "<<<### onAdShowedFullScreenContent ###>>> - " + getAdTag());
            notifyAdShown();
        }
    }

    /**
     * Unlike the banner, these checks depend only on the base state: 2 for loading and 3 for
     * loaded.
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
     * Only the reference is dropped and the state set to 14; no SDK call is made.
     */
    @Override
    public void destroy( Context context) {
        if (debugEnabled)
            DebugLog.debug(logTag, "clearAdResources for [" + getAdTag() + "]");

        interstitialAd = null;
        setState(14);
    }

    /**
     * Nothing needs creating ahead of loading; the SDK ad object comes from the load callback.
     */
    @Override
    protected AdResult createAd(Context context) { return AdResult.SUCCESS; }
}
