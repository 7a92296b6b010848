/*
 * Stores promo clicks and paid installs as string sets in a private SharedPreferences file, and
 * turns clicks into install rewards. recordEvent adds a package to the set for an event key.
 * checkInstalled, run from AdActivity.onStart, matches the clicked set against the promo list and
 * the package manager. It moves installed packages out of the clicked set and into the rewarded
 * set, saves both, and only then calls the listener.
 */
package adlib.core.house.promo;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.util.DebugLog;
import com.mimetra.util.NetworkUtil;

import adlib.core.house.promo.model.PromoApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the promo events in SharedPreferences: the packages of clicked promos, and the packages
 * whose install has been paid. A clicked promo that the package manager later reports installed
 * is handed to the InstallListener once.
 */
public class PromoAppTracker {

    static final String TAG = "PromoAppTracker";

    private static final String PREFS_NAME = "promo_app_tracker";

    /** Event 1 is a click on a promo. */
    private static final int CLICK_EVENT = 1;

    private static final String REWARDED_KEY = "rewarded_packages";

    public interface InstallListener {
        void onPromoAppInstalled(boolean firstInstall, String appName, boolean largeReward);
    }

    /**
     * Adds the promo's package to the packages recorded for the event; callers record a click as
     * event 1.
     */
    public static void recordEvent(Context context, PromoApp promoApp, int event) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Copied before it is changed, because the set SharedPreferences hands out must not be
        // modified; a package that is already present stays in once.
        Set<String> packages = new HashSet<String>(prefs.getStringSet(eventKey(event), new HashSet<String>()));
        packages.add(promoApp.packageName);
        prefs.edit().putStringSet(eventKey(event), packages).apply();
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "recordEvent(), event [" + event + "], app [" + promoApp.packageName + "]");
        }
    }

    /**
     * Hands each clicked promo app that is installed now to the listener, once: it leaves the
     * clicked packages before the listener runs. firstInstall is false when the app's install
     * was paid before (it was removed and installed again after a new click).
     */
    public static void checkInstalled(Context context, InstallListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> clicked = new HashSet<String>(prefs.getStringSet(eventKey(CLICK_EVENT), new HashSet<String>()));
        // With nothing clicked there is nothing to check, so neither the promo list nor the
        // package manager is consulted.
        if (clicked.isEmpty()) {
            return;
        }
        Set<String> rewarded = new HashSet<String>(prefs.getStringSet(REWARDED_KEY, new HashSet<String>()));
        ArrayList<PromoApp> installedApps = new ArrayList<PromoApp>();
        ArrayList<Boolean> firstInstalls = new ArrayList<Boolean>();
        // Walks the promo list, so a clicked package that is no longer in the list stays in the
        // clicked set.
        for (PromoApp app : PromoAppProvider.getPromoApps(context)) {
            if (clicked.contains(app.packageName) && NetworkUtil.isAppInstalled(context, app.packageName)) {
                clicked.remove(app.packageName);
                installedApps.add(app);
                // add returns true only when the package was not yet rewarded, which makes it a
                // first install. Example: clicked {a, b} and rewarded {a}, both installed; both
                // leave the clicked set, and a is reported with false, b with true.
                firstInstalls.add(rewarded.add(app.packageName));
            }
        }
        if (installedApps.isEmpty()) {
            return;
        }
        // Saved before any listener runs, so a listener that starts another check cannot pay the
        // same click twice.
        prefs.edit().putStringSet(eventKey(CLICK_EVENT), clicked).putStringSet(REWARDED_KEY, rewarded).apply();
        for (int i = 0; i < installedApps.size(); i++) {
            PromoApp app = installedApps.get(i);
            if (DebugLog.enabled) {
                DebugLog.log(TAG, "checkInstalled(), app [" + app.packageName + "] installed, first install [" + firstInstalls.get(i) + "]");
            }
            listener.onPromoAppInstalled(firstInstalls.get(i), app.title, app.hasBonusReward());
        }
    }

    /**
     * Click events are stored under "event_1".
     */
    private static String eventKey(int event) {
        return "event_" + event;
    }
}
