package ads.adapter;

import android.content.Context;

import ad.banner.TimedAd;
import lib.ads.core.config.AdConfig;
import app.ads.type.AdTypes;
import lib.ads.core.rewarded.AdLoaderBase;

/**
 * Factory for one mediation SDK. Callers initialize it through initialize before asking it for
 * banner, rewarded or interstitial ads.
 */
public interface AdFactory extends MediationAdapter {
    /**
     * Implementation should initialize corresponding AD Mediation SDK if necessary.
     *
     * @param context this should be top activity instance
     * @param isQR true if context is top activity, and QueueTask is preferred, or else false
     * @param initDoneRunnable optional runnable, run right after the initialization has finished
     */
    public void initialize(Context context, boolean isQR, Runnable initDoneRunnable);

    /**
     * Create an BannerAd instance.
     *
     * @param context top activity instance
     * @param config provides the ad-unit id and the banner settings
     */
    public TimedAd createBannerAd(Context context, AdConfig config);


    /**
     * Create an RewardedAd instance.
     */
    public AdLoaderBase createRewardedAd(Context context, AdConfig config);

    /**
     * Creates an interstitial ad. Like the other create methods, it takes the top activity and the
     * ad config.
     */
    public AdTypes createInterstitialAd(Context context, AdConfig config);

}
