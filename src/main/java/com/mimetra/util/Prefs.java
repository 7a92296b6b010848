/*
 * Reads and writes the player's kept settings in the private preferences file "quiz_prefs", always
 * opened through the application context. RateUtil shares this file: it reads the rated keys
 * through get and the package-visible key names, and keeps its own prompt counters there. Writes
 * use apply, which updates the in-memory values at once and saves them to disk in the background.
 */
package com.mimetra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings kept across starts: the sound switch, the date of the last daily bonus
 * and the rated flag with its count. All live in one preferences file.
 */
public class Prefs {
    private static final String PREFS_NAME = "quiz_prefs";

    private static final String KEY_SOUND_ENABLED = "sound_enabled";
    private static final String KEY_LAST_BONUS_DATE = "last_bonus_date";
    static final String KEY_RATED = "rated";
    static final String KEY_RATE_COUNT = "rate_count";

    /**
     * Package-visible so RateUtil works on the same file; going through the application context
     * gives the same preferences whichever context is passed.
     */
    static SharedPreferences get(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return true when sound is on; sound is on until the player turns it off
     */
    public static boolean isSoundEnabled(Context context) {
        return get(context).getBoolean(KEY_SOUND_ENABLED, true);
    }

    /**
     * Turns sound on or off.
     */
    public static void setEnabled(Context context, boolean enabled) {
        get(context).edit().putBoolean(KEY_SOUND_ENABLED, enabled).apply();
    }

    /**
     * @return the date of the last daily bonus as written by {@link DateUtils#today()}, or "" when
     * no bonus was ever paid
     */
    public static String getLastBonusDate(Context context) {
        return get(context).getString(KEY_LAST_BONUS_DATE, "");
    }

    /**
     * The date is stored as given, without any check of its form.
     */
    public static void setLastBonusDate(Context context, String date) {
        get(context).edit().putString(KEY_LAST_BONUS_DATE, date).apply();
    }

    /**
     * Marks the app as rated and counts this rating; see {@link RateUtil#getRateCount(Context)}.
     */
    public static void setRated(Context context) {
        // The count is read and written in one edit: a third rating after two earlier ones stores
        // rate_count 3. The rated flag is set again each time and is never cleared here.
        SharedPreferences prefs = get(context);
        prefs.edit()
                .putBoolean(KEY_RATED, true)
                .putInt(KEY_RATE_COUNT, prefs.getInt(KEY_RATE_COUNT, 0) + 1)
                .apply();
    }
}
