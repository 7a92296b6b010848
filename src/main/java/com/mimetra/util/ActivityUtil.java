/*
 * Two static helpers. sendMail builds a mailto intent with the address, subject and optional body,
 * and shows a toast when no app can take it. handleBackPressed logs while logging is on and then
 * runs the caller's own back handling.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.base.AppStrings;

/**
 * Small activity helpers: writing an e-mail and the back key.
 */
public class ActivityUtil {

    /**
     * Opens the mail app on a new mail.
     * @param activity - the activity
     * @param email - the recipient's address
     * @param subject - the subject
     * @param body - the text, may be null
     */
    public static void sendMail(Activity activity, String email, String subject, String body) {
        // ACTION_SENDTO with a mailto: uri is answered by mail apps only.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        // The address is also given in the String-array form that EXTRA_EMAIL requires.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A null body leaves EXTRA_TEXT out instead of sending a null extra.
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.error("ActivityUtil", e.getLocalizedMessage());

            Toast.makeText(activity, AppStrings.mailAppNotFound, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back key on a screen: runs the screen's default back handling.
     * @param activity - the activity the key was pressed on
     * @param defaultBack - the default back handling, e.g. super.onBackPressed()
     */
    public static void handleBackPressed(Activity activity, Runnable defaultBack) {
        if (DebugLog.enabled) {
            DebugLog.debug("ActivityUtil", "handleBackPressed(), " + activity.getClass().getSimpleName());
        }
        // The default handling always runs; nothing here can cancel or replace it.
        defaultBack.run();
    }
}
