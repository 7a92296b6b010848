/*
 * Holds public mutable ad and app switches, read through the shared instance from
 * AdSettings2.getInstance, and works out from them which kinds of ads may show. Banner and house
 * ads depend only on enabled and adsRemoved. Promo tiles also ask billing about the bonus pack,
 * and reward video also asks the quiz defaults.
 */
package lib.ads.core;

import android.content.Context;

import app.billing.BillingProcessorImpl;
import app.billing.ProductCatalog;
import core.app.manager.AdSettings2;

/**
 * The app and ad settings, reached through AdSettings2.getInstance (or AdSettings.getInstance).
 * The quiz flags that QuizDefaults fills live in BaseQuizDefaults (AdSettings2.getDefaults).
 */
public class AdSettings extends AdSettings2 {

    /**
     * Ads run in this app. AppMetaContext.getAdSettings hands this on to AdManager as its option.
     */
    public boolean enabled = true;

    /**
     * Nothing in these settings removes ads; the bonus pack is checked through billing
     * (QuizActivityBase.isAdEnabled).
     */
    public boolean adsRemoved = false;

    /**
     * Shows the info line (coins for installing) on native promo items.
     */
    public boolean nativeAdVisible = true;

    /**
     * Native promo placement, see NativeAdHelper: 1 allows a promo in any icon-list row and puts
     * one in every third stage-list slot.
     */
    public int adLayoutType = 1;

    public boolean useAlternateStoreUrl = false;

    public boolean useAmazonStore = false;

    public boolean mixedAudience = false;

    public boolean shareDisabled = false;

    /**
     * Public, so other instances can be made; changes made on them are not seen through
     * getInstance.
     */
    public AdSettings() {
    }

    @Override
    public boolean isBannerEnabled(Context context) {
        // Both must hold. Example: enabled true with adsRemoved true gives false.
        return enabled && !adsRemoved;
    }

    /**
     * A house ad takes the banner's place, so it follows the banner switch.
     */
    public boolean isHouseAdEnabled(Context context) {
        return isBannerEnabled(context);
    }

    /**
     * Promo tiles show while ads run and the bonus pack is not owned.
     */
    public boolean isAdAllowed(Context context) {
        // Billing is asked about the bonus pack's sku on each call; when enabled is false, &&
        // stops first and billing is not asked.
        return enabled && !BillingProcessorImpl.isEntitled(context, ProductCatalog.getInstance(context).bonusPack.sku);
    }

    /**
     * The watch-video offer (store, free coins and result panel) shows while ads run and the quiz
     * defaults enable rewards.
     */
    public boolean isRewardVideoAvailable(Context context) {
        // getDefaults may run applyDefaults on its first call, so this can be the point where the
        // quiz defaults are first filled.
        return enabled && getDefaults(context).rewardEnabled;
    }

    /**
     * False: the stage thresholds come from the app's GameConfig.getLevelIds().
     */
    public boolean useBuiltInConditions() {
        return false;
    }

    /**
     * False: a locked stage shows the plain locked background instead of its picture.
     */
    public boolean isHighlightEnabled() {
        return false;
    }
}
