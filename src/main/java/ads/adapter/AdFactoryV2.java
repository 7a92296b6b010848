package ads.adapter;

import android.content.Context;

import ad.banner.TimedAd;
import lib.ads.core.config.AdConfig;
import app.ads.type.AdTypes;
import lib.ads.core.rewarded.AdLoaderBase;

/**
 * Same factory contract as AdFactory, as a separate type: AdManager hands out the Audience
 * Network factory (getFacebookFactory) under it.
 */
public interface AdFactoryV2 extends MediationAdapter {
    public void initialize(Context context, boolean isQR, Runnable initDoneRunnable);
    public AdLoaderBase createRewardedAd(Context context, AdConfig config);
    public TimedAd createBannerAd(Context context, AdConfig config);
    public AdTypes createInterstitialAd(Context context, AdConfig config);
}
