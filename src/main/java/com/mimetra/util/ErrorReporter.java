/*
 * Writes event, click, level and error records as single log lines under one tag through
 * android.util.Log. Nothing is stored or sent, and the Context parameters are never read. Events,
 * clicks and levels log at info priority, errors at warning priority.
 */
package com.mimetra.util;

import android.content.Context;
import android.util.Log;

/**
 * Event, click, level and error records. No analytics service is part of this app, so each
 * record is written to the log under the tag "ErrorReporter", one line per record.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    /**
     * Records a named event, with an optional value (a promo id, a banner name, ...).
     * @param context - context
     * @param event - event name, e.g. "HsAdBannerShow"
     * @param value - event value, may be null
     */
    public static void logEvent(Context context, String event, String value) {
        // The value part is left out when value is null: logEvent(c, "HsAdBannerShow", null)
        // writes only event [HsAdBannerShow].
        Log.i(TAG, "event [" + event + "]" + (value != null ? ", value [" + value + "]" : ""));
    }

    /**
     * Records a click on a promoted app.
     * @param context - context
     * @param source - where the click came from
     * @param trackingId - tracking id of the clicked app
     */
    public static void logClick(Context context, String source, String trackingId) {
        Log.i(TAG, "click, source [" + source + "], id [" + trackingId + "]");
    }

    /**
     * Records the stage level the player has reached.
     */
    public static void recordLevel(Context context, String level) {
        Log.i(TAG, "level [" + level + "]");
    }

    /**
     * Reports a handled error under a code that tells where it happened.
     * @param context - context
     * @param code - error code, e.g. "18052406_admob"
     * @param t - the caught error, may be null when there is none
     */
    public static void report(Context context, String code, Throwable t) {
        // With a throwable, the three-argument Log.w adds its stack trace after the line; without
        // one, only the code is written.
        if (t != null) {
            Log.w(TAG, "error [" + code + "]", t);
        } else {
            Log.w(TAG, "error [" + code + "]");
        }
    }
}
