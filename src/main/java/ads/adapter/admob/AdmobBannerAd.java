/*
 * Wraps an AdMob AdView as a banner driven by the shared ad base. createAd builds the view, and
 * loadAd places it in a centred container, sizes it and sends the request. BannerListener turns
 * the view's events into the base class notifications. The container is added to the banner
 * helper's try container when one exists, and a failed load asks the helper to detach the ad
 * again. destroy takes the view out of its container, destroys it and nulls both fields, after
 * which isLoading and isLoaded report false.
 */
package ads.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mimetra.util.DebugLog;
import com.mimetra.util.ErrorReporter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import lib.ads.core.AdBase;
import ad.banner.TimedAd;
import lib.ads.core.config.AdConfig;
import core.app.manager.AdManager;

class AdmobBannerAd extends TimedAd {
    private final String logTag = "AdmobBannerAd";
    /**
     * Created in createAd and used without a check in loadAd, so createAd must run before any
     * load; it is null after destroy.
     */
    private AdView adView;
    /**
     * A new container is made on each loadAd call; getAdContainer returns it, and the failure
     * handler reads its parent.
     */
    private RelativeLayout adContainer;

	AdmobBannerAd(Context context, AdConfig config) {
        super(context.getApplicationContext(), config);
    }



    /** Forwards the AdView events to the ad's callbacks. */
    private class BannerListener extends AdListener {
        @Override
        public void onAdClosed() {
            if ( DebugLog.enabled )
                DebugLog.debug( logTag, "<<<### onAdClosed ###>>> - " + getAdTag() );
            notifyAdClosed();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            if ( DebugLog.enabled ) {
                // Computed only for the log line; the parent is the try container when loadAd
                // attached the ad container to it.
                ViewGroup adTryContainer = (ViewGroup) getAdContainer().getParent();
                DebugLog.debug( logTag, "<<<### onAdFailedToLoad ###>>> - " + getAdTag() +
                        ", loadAdError - " + adError.toString() +
                        ", " + ( adTryContainer != null ? "IN" : "NOT in" ) + " adTryContainer, " +
                        ( adTryContainer != null ? "NEED-TO-REMOVED from adTryContainer" : "" ) );
            }
            // Removal is requested on every load failure, whether or not the container was
            // attached to the try container.
            AdManager.getInstance(context).getBannerHelper().removeAdFromParent(context, AdmobBannerAd.this, 3);

            int errorCode = adError.getCode();
            if ( errorCode == 3 || errorCode == 9 ) {
            	// no fill (3) and mediation no fill (9) are reported with failure code 0, other errors with 1
				notifyAdLoadFailed(0, AdmobAdapter.getErrorCodeName(errorCode));
            } else {
				notifyAdLoadFailed(1, AdmobAdapter.getErrorCodeName(errorCode));
            }
        }

        // Invoked when an ad request loaded an ad.
        @Override
        public void onAdLoaded() {
            if ( DebugLog.enabled )
                DebugLog.debug( logTag, "<<<### onAdLoaded ###>>> - " + adTag );
            notifyAdLoaded();
        }

        // Invoked when the ad is clicked.
        @Override
        public void onAdClicked() {
            if ( DebugLog.enabled )
                DebugLog.debug( logTag, "<<<### onAdClicked ###>>> - " + getAdTag() );
            notifyAdClicked();
        }

        // Invoked when an ad opens an overlay that covers the screen.
        @Override
        public void onAdOpened() {
            if ( DebugLog.enabled )
                DebugLog.debug( logTag, "<<<### onAdOpened ###>>> - " + getAdTag() );
            // An opened overlay is reported as the ad being shown; showAd itself does nothing for
            // banners.
            notifyAdShown();
        }

    }

    /**
     * A banner sits inside a layout, so this ad is not full screen.
     */
    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected AdBase.AdResult loadAd(Context context) {
        Context appContext = context.getApplicationContext();

        // the ad view is put into its container before the request is sent
        adContainer = new RelativeLayout( appContext );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );
        // Centring keeps the banner in the middle of its container when the container is wider
        // than the ad.
        params.addRule( RelativeLayout.CENTER_IN_PARENT );

        // When the helper has no try container, the ad container is left without a parent; loading
        // goes ahead either way.
        ViewGroup adTryContainer =  AdManager.getInstance(appContext).getBannerHelper().getAdTryContainer();
        if ( adTryContainer != null )
            adTryContainer.addView(adContainer);

        AdRequest.Builder  builder = new AdRequest.Builder();
        // Adds the non-personalized extra when consent requires it, before the request is built.
        AdmobAdapter.getInstance().applyConsentToRequest(appContext, builder);
        AdConfig config = getConfig();
        adView.setAdUnitId(config.getAdUnitId());

        // adaptive banner
        int widthDp = -1;
        // Adaptive banners take the width from AdManager and get an anchored adaptive size for the
        // current orientation. Otherwise the fixed AdSize.BANNER is used and widthDp stays -1,
        // which shows up only in the debug line.
        if (config.isAdaptiveBanner()) {
            widthDp = AdManager.getInstance(appContext).getAdaptiveWidthDp();
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, widthDp);
            adView.setAdSize( adSize );
        } else {
            adView.setAdSize( AdSize.BANNER );
        }

        if ( DebugLog.enabled ) {
            String info = String.format("requestConcreteAd(), adTag[%s], isAdaptiveBanner [%s], widthDp [%s], widthPixel [%s]",
                        getAdTag(), config.isAdaptiveBanner(), widthDp, AdManager.getInstance(appContext).getWidthPixels()) +
                    ", " + ( adTryContainer != null ? "IN" : "NOT in" ) + " adTryContainer";
            DebugLog.debug(logTag, info);
        }

        adContainer.addView(adView, params);
        // The listener is attached before loadAd is called, so events from this request reach
        // BannerListener.
        adView.setAdListener( new BannerListener() );

        // Request to load banner ad
        try {
            // A throw from the SDK is logged, reported and turned into result code 2 with its
            // message; the outcome of a request that was sent arrives later through
            // BannerListener.
            adView.loadAd(builder.build());
        } catch ( Throwable err ) {
            err.printStackTrace();
            DebugLog.warn(logTag, err.getLocalizedMessage());
            ErrorReporter.report( appContext, "18052406_" + "admob", err );
            return new AdResult(2, err.getMessage());
        }

        return AdResult.SUCCESS;
    }

    /**
     * No call is needed to show a banner here; the AdView is already inside the container returned
     * by getAdContainer.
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
     * Both checks need a live adView, so after destroy they return false whatever state the base
     * class holds; states 2 and 3 are the ones tested for loading and loaded.
     */
    @Override
	public synchronized boolean isLoading() {
		return adView != null && isInState(2);
	}

	@Override
	public boolean isLoaded() {
		return adView != null && isInState(3);
	}

    @Override
    public void onDestroy(Activity activity) {
        destroy(activity.getApplicationContext());
    }

    /**
     * Each step is wrapped in its own try block, so a throw while detaching or destroying the view
     * still lets the fields be cleared and the state be set to 14.
     */
    @Override
    public void destroy( Context context ) {
        if (DebugLog.enabled)
            DebugLog.debug(logTag, "clearAdResources for [" + adTag + "]");
        if (adView != null) {
            if (adContainer != null) {
                try {
                    adContainer.removeView(adView);
                } catch (Throwable exp) {
                    exp.printStackTrace();
                }
            }

            try {
                adView.removeAllViews();
                adView.destroy();
            } catch (Throwable exp) {
                exp.printStackTrace();
            }
            adView = null;
        }

        adContainer = null;
        setState(14);
    }

    /**
     * The base class is notified first, and then the AdView is paused or resumed if it still
     * exists.
     */
    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (adView != null) adView.pause();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (adView != null) adView.resume();
    }

    /**
     * Creates only the view; the unit id, size, listener and container are set in loadAd.
     */
    @Override
    protected AdResult createAd(Context context) {
        adView = new AdView(context.getApplicationContext());
        return AdResult.SUCCESS;
    }
}
