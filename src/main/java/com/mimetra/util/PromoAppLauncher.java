/*
 * Sends a house promo click to MarketUtil so the promoted package's store page opens, after
 * logging the source and package.
 */
package com.mimetra.util;

import android.app.Activity;

import adlib.core.house.promo.model.PromoApp;

/**
 * Opens a house promo's store page.
 */
public class PromoAppLauncher {

    static final String TAG = "PromoAppLauncher";

    /**
     * @param source - passed on to MarketUtil.openAppPage; the promo clicks pass 2
     */
    public static void launch(Activity activity, int source, PromoApp promoApp) {
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "launch(), source [" + source + "], app [" + promoApp.packageName + "]");
        }
        // Only the promo's package name is used; the source number goes on unchanged to
        // MarketUtil's log.
        MarketUtil.openAppPage(activity, source, promoApp.packageName);
    }
}
