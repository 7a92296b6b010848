/*
 * Holds three public static switches and thin wrappers over android.util.Log. The wrappers never
 * test the switches themselves, so filtering is the caller's job. Only showMessage reads enabled,
 * and only to decide whether to add a toast.
 */
package com.mimetra.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Switches and writers for the engine's logging. Callers check the switches before building a
 * message, e.g. {@code if (DebugLog.enabled) { DebugLog.log(TAG, ...); }}; the writers always
 * write to {@link android.util.Log} (a null message is written as "null", which Log itself refuses).
 */
public class DebugLog {
    /** Main logging switch. Off in the shipped app; a test or a debug run may turn it on. */
    public static boolean enabled = false;
    /** Debug-level details. */
    public static boolean debugEnabled = false;
    /** Very chatty details, e.g. per-letter layout work. */
    public static boolean verboseEnabled = false;

    public static void log(String tag, String message) {
        // log and debug both write at debug level; they differ only in name.
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    /**
     * Writes the message as a warning and, while logging is enabled, also shows it in a toast so
     * the problem is seen on the device. Must be called on the UI thread when logging is enabled.
     */
    public static void showMessage(Context context, String tag, String message) {
        // Logged before the toast, so the warning is written even while logging is off.
        Log.w(tag, String.valueOf(message));

        if (enabled) {
            // The toast text is prefixed with the tag, and a null message shows as "null" through
            // string concatenation.
            Toast.makeText(context, tag + ": " + message, Toast.LENGTH_LONG).show();
        }
    }
}
