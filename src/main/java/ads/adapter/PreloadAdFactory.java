package ads.adapter;

import android.content.Context;

import ad.banner.TimedAd;
import lib.ads.core.config.AdConfig;
import app.ads.type.AdTypes;
import lib.ads.core.rewarded.AdLoaderBase;

/**
 * Factory variant with an extra preload query.
 */
public interface PreloadAdFactory extends MediationAdapter {
    /**
     * Implementation should initialize corresponding AD Mediation SDK if necessary.
     *
     * @param context this should be top activity instance
     * @param isQR true if context is top activity, and QueueTask is preferred, or else false
     * @param initDoneRunnable optional runnable, run right after the initialization has finished
     */
    public void initialize(Context context, boolean isQR, Runnable initDoneRunnable);

    public AdLoaderBase createRewardedAd(Context context, AdConfig config);

    public AdTypes createInterstitialAd(Context context, AdConfig config);

    public TimedAd createBannerAd(Context context, AdConfig config);

    /**
     * Reports whether preloading is supported. The create methods above are declared regardless of
     * the answer.
     */
    public boolean isPreloadSupported();
}
