/*
 * Stores one consent status in the private "ad_consent" preferences and answers from it.
 * queryRemoteState writes the non-personalized status and then retries the ad SDKs that were not
 * ready. The static reader treats a missing entry as personalized.
 */
package lib.ads.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.util.DebugLog;

import core.app.manager.AdManager;

/**
 * The user's ad consent (GDPR) as the app keeps it: personalized or non-personalized ads, stored
 * locally once known.
 */
public class ConsentHelper {
    private static final String TAG = "ConsentHelper";
    private static final String PREFS_NAME = "ad_consent";
    private static final String STATUS_KEY = "consent_status";

    private static final int STATUS_PERSONALIZED = 1;
    private static final int STATUS_NON_PERSONALIZED = 2;

    public boolean hasLocalSettings(Context context) {
        // True only once a status has been written; in this code that happens in queryRemoteState.
        return prefs(context).contains(STATUS_KEY);
    }

    /**
     * Asks for the consent state and stores it, then starts the ad SDKs that wait for it. No
     * consent service is linked into the app, so the state is the one that needs no consent:
     * non-personalized ads.
     */
    public void queryRemoteState(Context context) {
        Context appContext = context.getApplicationContext();
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // status is readable when the SDKs are retried on the next line.
        prefs(appContext).edit().putInt(STATUS_KEY, STATUS_NON_PERSONALIZED).apply();
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "queryRemoteState(), status [non-personalized] stored, init the ad SDKs not ready yet");
        }
        AdManager.getInstance(appContext).getAdControlCenter().tryInitNotReadyAdSdk(appContext);
    }

    public static boolean isConsentStatusNonPersonalized(Context context) {
        // Before any status is stored, the default 1 is read and the result is false.
        return prefs(context).getInt(STATUS_KEY, STATUS_PERSONALIZED) == STATUS_NON_PERSONALIZED;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
