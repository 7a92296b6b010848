/*
 * Loads one banner per request from a priority-ordered list of units and reports the result to
 * AdManager's banner helper. request fills the candidate list with units whose network SDK has
 * initialized. requestNext then takes candidates until one load goes out. The outcome comes back
 * through the AdBase.Listener callbacks: a failure resumes requestNext, and the first success ends
 * the request. requestingAd is the shared state: it marks a running request and lets callbacks
 * from ads that are no longer current be ignored, and it only changes under the instance lock.
 */
package ad.banner;

import android.content.Context;

import com.mimetra.util.DebugLog;

import java.util.ArrayList;

import core.app.manager.AdManager;
import lib.ads.core.AdBase;
import lib.ads.core.config.AdConfig;

/**
 * Requests a banner for BannerAdManager (AdManager.getRequester): tries the banner units by
 * priority, skipping those whose network has not initialized; a unit that fails passes on to the
 * next. The first banner that loads goes to BannerAdManager.onBannerLoaded; when every unit has
 * failed, BannerAdManager.onBannerLoadFailed is told.
 */
public class BannerRequester implements AdBase.Listener {
    private static final String TAG = "BannerRequester";

    private final ArrayList<AdConfig> configs;

    /** The units the running request has not tried yet. */
    private final ArrayList<AdConfig> candidates = new ArrayList<AdConfig>();

    /** The banner being loaded, null while no request runs. */
    private TimedAd requestingAd;

    private Context appContext;

    public BannerRequester(AdConfig[] barUnits) {
        // Sorted once here, so every request walks the units in the same order.
        configs = AdConfig.sortByPriority(barUnits);
    }

    /**
     * @return 1 a banner is being loaded (the outcome follows), 2 no unit could be requested,
     * 3 a request is running already, 4 ads are off
     */
    public synchronized int request(Context context) {
        // Kept for the callbacks, which use it to reach AdManager and to release ads.
        appContext = context.getApplicationContext();
        AdManager manager = AdManager.getInstance(appContext);
        // Checked before the running check, so with ads off the answer is 4 even while a load is
        // under way.
        if (!manager.isAdsEnabled(appContext)) {
            return 4;
        }
        if (requestingAd != null) {
            return 3;
        }
        // Rebuilt on every request, so a network that has initialized since the last request is
        // included.
        candidates.clear();
        for (AdConfig config : configs) {
            if (manager.getAdControlCenter().isAdSdkInitSuccess(config.getNetwork())) {
                candidates.add(config);
            }
        }
        return requestNext() ? 1 : 2;
    }

    /**
     * Requests the next untried unit until one request goes out.
     */
    private boolean requestNext() {
        AdManager manager = AdManager.getInstance(appContext);
        while (!candidates.isEmpty()) {
            // Each unit is removed before it is tried, so a unit that fails is not tried again in
            // this request.
            AdConfig config = candidates.remove(0);
            TimedAd ad = manager.getAdNetwork(appContext, config.getNetwork()).createBannerAd(appContext, config);
            ad.setListener(this);
            // Set before load, so a listener callback fired from inside load already matches
            // requestingAd.
            requestingAd = ad;
            AdBase.AdResult result = ad.load(appContext);
            // Code 1 means the load went out and its outcome will come through the listener. Any
            // other code means it failed at once, so the ad is detached and released and the next
            // unit is tried.
            if (result.code == 1) {
                return true;
            }
            if (ad.getAdContainer() != null) {
                manager.getBannerHelper().removeAdFromParent(appContext, ad, 3);
            }
            ad.release(appContext);
        }
        requestingAd = null;
        return false;
    }

    @Override
    public void onAdLoaded(AdBase ad) {
        synchronized (this) {
            // A callback from an ad that is not the current one, such as an ad from an earlier
            // request, is ignored.
            if (ad != requestingAd) {
                return;
            }
            // Cleared under the lock so that request can start a new load; the helper is then
            // called outside the lock.
            requestingAd = null;
        }
        String debugInfo = DebugLog.enabled ? "banner [" + ad.getAdTag() + "] loaded" : null;
        AdManager.getInstance(appContext).getBannerHelper().onBannerLoaded(appContext, ad, debugInfo);
    }

    @Override
    public void onAdLoadFailed(AdBase ad, int reason, String message) {
        boolean requested;
        synchronized (this) {
            if (ad != requestingAd) {
                return;
            }
            // The failed ad is released before the next unit is requested. The failure report
            // below goes out only when no candidate is left.
            ad.release(appContext);
            requested = requestNext();
        }
        if (!requested) {
            String debugInfo = DebugLog.enabled ? "every banner unit failed, last [" + ad.getAdTag() + "]: " + message : null;
            AdManager.getInstance(appContext).getBannerHelper().onBannerLoadFailed(appContext, debugInfo);
        }
    }

    @Override
    public void onAdFinished(AdBase ad) {
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "onAdFinished, banner [" + ad.getAdTag() + "]");
        }
    }
}
