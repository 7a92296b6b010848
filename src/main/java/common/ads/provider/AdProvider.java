/*
 * Holds the rewarded ad units as an AdWaterfall and builds each unit's loader through its
 * network's createRewardedAd. Screens ask getLoader for a ready ad. When there is none, they call
 * logMissingAd, which starts a load so the next request may succeed.
 */
package common.ads.provider;

import android.content.Context;

import com.mimetra.util.DebugLog;

import core.app.manager.AdNetwork;
import lib.ads.core.AdWaterfall;
import lib.ads.core.config.AdConfig;
import lib.ads.core.rewarded.AdLoaderBase;

/**
 * The rewarded ads (AdManager.getAdProvider): hands out a loaded one to show.
 */
public class AdProvider extends AdWaterfall<AdLoaderBase> {
    private static final String TAG = "AdProvider";

    public AdProvider(AdConfig[] rewardedUnits) {
        super(rewardedUnits);
    }

    @Override
    protected AdLoaderBase createAd(AdNetwork network, Context context, AdConfig config) {
        // Each unit's loader comes from its own network, so the network decides the loader class.
        return network.createRewardedAd(context, config);
    }

    /**
     * A loaded rewarded ad, or null when none is ready.
     */
    public AdLoaderBase getLoader(Context context) {
        // The context argument is not used; which ad comes back is decided by AdWaterfall's
        // getLoadedAd.
        return getLoadedAd();
    }

    /**
     * Called when a rewarded ad was asked for and none was ready: logs it and requests one, so a
     * later ask may find it.
     */
    public void logMissingAd(Context context, String message) {
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "logMissingAd, " + message);
        }
        load(context);
    }
}
