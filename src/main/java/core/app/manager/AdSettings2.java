/*
 * Holds the single AdSettings instance and hands out AdManager's quiz defaults, applying them
 * once. Both static methods synchronize on the AdSettings2 class, so getInstance and getDefaults
 * never run at the same time.
 */
package core.app.manager;

import android.content.Context;

import lib.ads.core.AdSettings;

/**
 * Static access to the app's settings: the app and ad settings (AdSettings, which extends this
 * class, so AdSettings.getInstance is the same call) and the quiz defaults that the app's
 * AdManager hands out (BaseQuizDefaults).
 */
public abstract class AdSettings2 {

    private static AdSettings instance;

    protected AdSettings2() {
    }

    /**
     * Whether banner ads may show; BannerAdManager asks this through the AdSettings2 type.
     */
    public abstract boolean isBannerEnabled(Context context);

    /**
     * One AdSettings per process, created on the first call.
     */
    public static synchronized AdSettings getInstance(Context context) {
        // Lazy creation under the class lock gives one instance even when two threads ask for it
        // first at the same moment.
        if (instance == null) {
            instance = new AdSettings();
        }
        return instance;
    }

    /**
     * The quiz defaults of the app's AdManager (getAdStrategy). applyDefaults runs on the first
     * call only, so values changed later are kept.
     */
    public static synchronized BaseQuizDefaults getDefaults(Context context) {
        BaseQuizDefaults defaults = AdManager.getInstance(context).getAdStrategy();
        // The flag is set only after applyDefaults returns, so if it throws, the next call tries
        // again. The lock keeps two threads from both applying it.
        if (!defaults.defaultsApplied) {
            defaults.applyDefaults(context);
            defaults.defaultsApplied = true;
        }
        return defaults;
    }
}
