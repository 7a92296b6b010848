/*
 * Opens a url in whichever app handles an ACTION_VIEW intent for it, and shows a long toast
 * instead of failing when no app does.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.base.AppStrings;

/**
 * Opens web links.
 */
public class LinkOpener {

    /**
     * Opens the url in the app that shows it (a browser, or the site's own app).
     */
    public static void openUrl(Activity activity, String url) {
        if (DebugLog.enabled) {
            DebugLog.debug("LinkOpener", "openUrl(), " + url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // uri; catching it keeps the calling activity running.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.error("LinkOpener", e.getLocalizedMessage());

            Toast.makeText(activity, AppStrings.browserNotFound, Toast.LENGTH_LONG).show();
        }
    }
}
