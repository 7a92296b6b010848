/*
 * Adapts three separate factory interfaces (AdFactory, AdFactoryV2, PreloadAdFactory) to one
 * abstract type, so callers can handle every network the same way. Each static of(...) overload
 * returns an anonymous subclass that captures the factory and forwards every call with the same
 * arguments. It returns whatever the factory returns, null included. The adapters keep no state of
 * their own, so two of(...) calls on one factory give two objects that share only that factory.
 * The declared type of the argument picks the overload at compile time.
 */
package core.app.manager;

import android.content.Context;

import ad.banner.TimedAd;
import ads.adapter.AdFactory;
import ads.adapter.AdFactoryV2;
import ads.adapter.PreloadAdFactory;
import app.ads.type.AdTypes;
import lib.ads.core.config.AdConfig;
import lib.ads.core.rewarded.AdLoaderBase;

/**
 * One ad network as AdManager hands it out (first, second, third network): its factory behind one
 * set of calls, whichever factory interface it implements.
 */
public abstract class AdNetwork {

    /**
     * Answered by the wrapped factory's isSupported for this context; the adapter adds no check of
     * its own.
     */
    public abstract boolean isAvailable(Context context);

    /**
     * Initializes the network's SDK; initDoneRunnable runs once it has.
     */
    public abstract void init(Context context, boolean isQR, Runnable initDoneRunnable);

    public abstract TimedAd createBannerAd(Context context, AdConfig config);

    public abstract AdTypes createInterstitialAd(Context context, AdConfig config);

    public abstract AdLoaderBase createRewardedAd(Context context, AdConfig config);

    /**
     * Package-private, so only code in core.app.manager can wrap a factory. The factory is
     * captured as given, and a null factory fails only when a method is first called.
     */
    static AdNetwork of(final AdFactory factory) {
        return new AdNetwork() {
            @Override
            public boolean isAvailable(Context context) {
                return factory.isSupported(context);
            }

            @Override
            public void init(Context context, boolean isQR, Runnable initDoneRunnable) {
                // isQR and the callback are passed on untouched, so when and on which thread
                // initDoneRunnable runs is decided by the factory alone.
                factory.initialize(context, isQR, initDoneRunnable);
            }

            @Override
            public TimedAd createBannerAd(Context context, AdConfig config) {
                return factory.createBannerAd(context, config);
            }

            @Override
            public AdTypes createInterstitialAd(Context context, AdConfig config) {
                return factory.createInterstitialAd(context, config);
            }

            @Override
            public AdLoaderBase createRewardedAd(Context context, AdConfig config) {
                return factory.createRewardedAd(context, config);
            }
        };
    }

    /**
     * Same pass-through adapter as the AdFactory overload. It is a separate overload because
     * AdFactoryV2 shares no supertype with the others that would allow one adapter.
     */
    static AdNetwork of(final AdFactoryV2 factory) {
        return new AdNetwork() {
            @Override
            public boolean isAvailable(Context context) {
                return factory.isSupported(context);
            }

            @Override
            public void init(Context context, boolean isQR, Runnable initDoneRunnable) {
                factory.initialize(context, isQR, initDoneRunnable);
            }

            @Override
            public TimedAd createBannerAd(Context context, AdConfig config) {
                return factory.createBannerAd(context, config);
            }

            @Override
            public AdTypes createInterstitialAd(Context context, AdConfig config) {
                return factory.createInterstitialAd(context, config);
            }

            @Override
            public AdLoaderBase createRewardedAd(Context context, AdConfig config) {
                return factory.createRewardedAd(context, config);
            }
        };
    }

    /**
     * Same pass-through for PreloadAdFactory. Any preloading the factory does happens inside its
     * own calls; the adapter neither triggers nor caches anything.
     */
    static AdNetwork of(final PreloadAdFactory factory) {
        return new AdNetwork() {
            @Override
            public boolean isAvailable(Context context) {
                return factory.isSupported(context);
            }

            @Override
            public void init(Context context, boolean isQR, Runnable initDoneRunnable) {
                factory.initialize(context, isQR, initDoneRunnable);
            }

            @Override
            public TimedAd createBannerAd(Context context, AdConfig config) {
                return factory.createBannerAd(context, config);
            }

            @Override
            public AdTypes createInterstitialAd(Context context, AdConfig config) {
                return factory.createInterstitialAd(context, config);
            }

            @Override
            public AdLoaderBase createRewardedAd(Context context, AdConfig config) {
                return factory.createRewardedAd(context, config);
            }
        };
    }
}
