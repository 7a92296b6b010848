/*
 * Keeps at most one request in flight across a priority-ordered list of ad units for one kind of
 * full-screen ad. The constructor sorts the units and reserves a null slot for each. loadFrom
 * creates ads lazily and registers this object as their Listener, so load failures and finished
 * shows come back here and drive the next request. All entry points synchronize on this object.
 */
package lib.ads.core;

import android.content.Context;

import com.mimetra.util.DebugLog;

import java.util.ArrayList;

import core.app.manager.AdManager;
import core.app.manager.AdNetwork;
import lib.ads.core.config.AdConfig;

/**
 * Keeps one full-screen ad of a kind loaded: load() requests the units by priority, skipping
 * those whose network has not initialized, and a unit that fails passes on to the next. An ad
 * that has been shown and closed is replaced by a new load.
 */
public abstract class AdWaterfall<T extends AdBase> implements AdBase.Listener {
    private static final String TAG = "AdWaterfall";

    private final ArrayList<AdConfig> configs;

    /** The ad of each unit, in the order of configs; null until first requested. */
    private final ArrayList<T> ads;

    private Context appContext;

    protected AdWaterfall(AdConfig[] units) {
        configs = AdConfig.sortByPriority(units);
        // Filling with nulls makes ads.get(i) line up with configs.get(i) from the start, and lets
        // loadFrom use set(i, ...).
        ads = new ArrayList<T>(configs.size());
        for (int i = 0; i < configs.size(); i++) {
            ads.add(null);
        }
    }

    protected abstract T createAd(AdNetwork network, Context context, AdConfig config);

    /**
     * Requests an ad unless one is loaded or loading.
     */
    public synchronized void load(Context context) {
        // The callbacks have no context of their own, so onAdFinished depends on an earlier load
        // having stored this one.
        appContext = context.getApplicationContext();
        for (T ad : ads) {
            if (ad != null && (ad.isLoaded() || ad.isLoading())) {
                return;
            }
        }
        loadFrom(0);
    }

    /**
     * Requests the units from index on, until one request goes out.
     */
    private void loadFrom(int index) {
        AdManager manager = AdManager.getInstance(appContext);
        for (int i = index; i < configs.size(); i++) {
            AdConfig config = configs.get(i);
            // A unit whose network SDK has not initialized is skipped this round and is not
            // created, so it stays null until a later pass.
            if (!manager.getAdControlCenter().isAdSdkInitSuccess(config.getNetwork())) {
                continue;
            }
            T ad = ads.get(i);
            if (ad == null) {
                ad = createAd(manager.getAdNetwork(appContext, config.getNetwork()), appContext, config);
                ad.setListener(this);
                ads.set(i, ad);
            }
            // A request that fails at once (code 2) moves the loop to the next unit; the loop
            // stops at the first request that goes out.
            if (ad.load(appContext).code == 1) {
                return;
            }
        }
    }

    /**
     * The loaded ad of the highest priority, or null.
     */
    public synchronized T getLoadedAd() {
        for (T ad : ads) {
            if (ad != null && ad.isLoaded()) {
                return ad;
            }
        }
        return null;
    }

    @Override
    public void onAdLoaded(AdBase ad) {
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "onAdLoaded, [" + ad.getAdTag() + "]");
        }
    }

    @Override
    public synchronized void onAdLoadFailed(AdBase ad, int reason, String message) {
        // Resumes after the failed unit. With units A, B, C by priority, a failure of A tries B
        // and then C. An ad not in the list gives indexOf -1, so the search starts over at 0.
        loadFrom(ads.indexOf(ad) + 1);
    }

    @Override
    public synchronized void onAdFinished(AdBase ad) {
        // A finished show clears the way for load, which requests again unless another unit's ad
        // is still loaded or loading.
        load(appContext);
    }
}
