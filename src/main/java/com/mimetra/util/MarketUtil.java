/*
 * Opens a package's store page, trying the store app's url first and the web store's url second.
 * Each url prefix comes from NetworkUtil, and the package name is appended to it unchanged. When
 * neither intent finds an app, a toast is the only sign to the player.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.base.AppStrings;

/**
 * Opens an app's page in the app store.
 */
public class MarketUtil {

    /**
     * Opens the store app on the package's page; without a store app, the store's web page.
     * @param activity - the activity
     * @param source - where the request comes from (1 rating, 2 promo click), for the log
     * @param packageName - package of the app to show
     */
    public static void openAppPage(Activity activity, int source, String packageName) {
        if (DebugLog.enabled) {
            DebugLog.debug("MarketUtil", "openAppPage(), source [" + source + "], package [" + packageName + "]");
        }

        // The source argument only reaches the log, so a rating and a promo click build the same
        // intents.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(NetworkUtil.getMarketUrlPrefix(activity) + packageName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.warn("MarketUtil", e.getLocalizedMessage());

            // No store app: the web store shows the same page in a browser.
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(NetworkUtil.getWebStoreUrlPrefix(activity) + packageName));
            try {
                activity.startActivity(webIntent);
            } catch (ActivityNotFoundException e2) {
                DebugLog.error("MarketUtil", e2.getLocalizedMessage());

                // Reached only when neither the store app url nor the web url found a handler.
                // Only this second miss is logged at error level; the first one is logged as a
                // warning.
                Toast.makeText(activity, AppStrings.storeNotFound, Toast.LENGTH_LONG).show();
            }
        }
    }
}
