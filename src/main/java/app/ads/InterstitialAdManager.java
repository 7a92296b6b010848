/*
 * Specializes AdWaterfall for interstitials: createAd supplies an interstitial from the unit's
 * network, and showInterstitial shows whatever the waterfall has loaded, requesting one on demand
 * when nothing is ready.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.mimetra.util.DebugLog;

import app.ads.type.AdTypes;
import app.base.manager.AdActivity;
import core.app.manager.AdNetwork;
import lib.ads.core.AdWaterfall;
import lib.ads.core.config.AdConfig;

/**
 * The interstitial ads (AdManager.getInterstitial): shows a loaded one.
 */
public class InterstitialAdManager extends AdWaterfall<AdTypes> {
    private static final String TAG = "InterstitialAdManager";

    public InterstitialAdManager(AdConfig[] interstitialUnits) {
        super(interstitialUnits);
    }

    @Override
    protected AdTypes createAd(AdNetwork network, Context context, AdConfig config) {
        // The per-unit factory hook of AdWaterfall: the unit's network builds the interstitial.
        return network.createInterstitialAd(context, config);
    }

    public boolean isLoaded() {
        return getLoadedAd() != null;
    }

    /**
     * Shows a loaded interstitial; the screen records that a monetization ad was shown
     * (AdActivity.showAdStatus).
     *
     * @param touchAd when no interstitial is loaded, request one
     * @param debugTag caller, for logs; may be null
     */
    public void showInterstitial(Activity activity, boolean touchAd, String debugTag) {
        AdTypes ad = getLoadedAd();
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "showInterstitial, [" + debugTag + "], ad [" + (ad != null ? ad.getAdTag() : "none loaded") + "]");
        }
        // With nothing loaded, touchAd only starts a load; nothing is shown on this call.
        if (ad == null) {
            if (touchAd) {
                load(activity);
            }
            return;
        }
        // The screen hears of the ad only when show returns code 1 and the activity is an
        // AdActivity; other activities still show the ad but record nothing.
        if (ad.show(activity).code == 1 && activity instanceof AdActivity) {
            ((AdActivity) activity).showAdStatus(DebugLog.enabled ? "Interstitial [" + ad.getAdTag() + "] shown" : null, AdTypes.TYPE_MONETIZATION);
        }
    }
}
