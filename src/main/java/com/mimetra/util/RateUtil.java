/*
 * Decides on each start whether to show the rate prompt and records the player's answer, keeping
 * its counters in Prefs' file next to the rated flag. showIfDue counts the start and stores the
 * first-start time. It then compares launches and elapsed days with either the first-prompt or the
 * remind thresholds, depending on whether "Later" was ever chosen. The prompt's buttons write the
 * outcome: rating sets the rated flag through Prefs, "Later" or back resets the counters in
 * remindLater, and "No, thanks" sets a flag that stops all further prompts.
 */
package com.mimetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.base.AppStrings;

/**
 * The "rate this app" prompt and the rated state. The prompt comes once the app has been started
 * a given number of times over a given number of days; "Later" starts a new, usually shorter,
 * wait; "No, thanks" and rating end it. The counts are kept in {@link Prefs}' file.
 */
public class RateUtil {
    private static final String KEY_LAUNCHES = "rate_launches";
    private static final String KEY_SINCE = "rate_since";
    private static final String KEY_REMIND = "rate_remind";
    private static final String KEY_NEVER = "rate_never";

    /**
     * Milliseconds in one day, kept as a long so the days threshold multiplied by it is computed
     * in long and cannot overflow an int.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Counts this start and shows the rate prompt when it is due. Call once per start.
     * @param activity - the activity to show the prompt on
     * @param launchesUntilPrompt - starts before the first prompt
     * @param daysUntilPrompt - days from the first start before the first prompt
     * @param launchesUntilRemind - starts before the prompt comes back after "Later"
     * @param daysUntilRemind - days before the prompt comes back after "Later"
     * @param force - show the prompt now whatever the counts (not after rating or "No, thanks")
     */
    public static void showIfDue(final Activity activity, int launchesUntilPrompt, int daysUntilPrompt,
                                 int launchesUntilRemind, int daysUntilRemind, boolean force) {
        final SharedPreferences prefs = Prefs.get(activity);
        // Checked before counting, so once the app is rated or the prompt declined, the launch
        // counter stops changing and force is ignored.
        if (isRated(activity) || prefs.getBoolean(KEY_NEVER, false)) {
            return;
        }

        long now = System.currentTimeMillis();
        long since = prefs.getLong(KEY_SINCE, 0L);
        // 0 marks a first start: its time becomes the start of the day count and is saved below.
        if (since == 0L) {
            since = now;
        }
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        // The count and start time are saved before deciding, so a start that shows no prompt
        // still counts toward the next one.
        prefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_SINCE, since).apply();

        boolean remind = prefs.getBoolean(KEY_REMIND, false);
        int neededLaunches = remind ? launchesUntilRemind : launchesUntilPrompt;
        int neededDays = remind ? daysUntilRemind : daysUntilPrompt;
        // Both limits must be met. Example: with thresholds of 3 launches and 2 days, the third
        // start one day after the first has launches 3 but only 1 day, so no prompt; a fourth
        // start two days in shows it.
        boolean due = launches >= neededLaunches && now - since >= neededDays * DAY_MILLIS;

        if (DebugLog.enabled) {
            DebugLog.debug("RateUtil", "showIfDue(), launches [" + launches + "/" + neededLaunches
                    + "], days [" + (now - since) / DAY_MILLIS + "/" + neededDays + "], remind [" + remind
                    + "], due [" + due + "], force [" + force + "]");
        }

        if (due || force) {
            new AlertDialog.Builder(activity)
                    .setTitle(AppStrings.ratePromptTitle)
                    .setMessage(AppStrings.ratePromptMessage)
                    .setPositiveButton(AppStrings.ratePromptRate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Source 1 marks a rating in MarketUtil's log. openAppPage handles its
                            // own failures, so the rated flag is set even when no store page could
                            // open.
                            MarketUtil.openAppPage(activity, 1, activity.getPackageName());
                            Prefs.setRated(activity);
                        }
                    })
                    .setNeutralButton(AppStrings.ratePromptLater, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Later restarts both counts from zero, so the remind thresholds are
                            // measured from this tap, not from the first start.
                            remindLater(prefs);
                        }
                    })
                    .setNegativeButton(AppStrings.ratePromptNever, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only this flag is written. The early return at the top of showIfDue
                            // then skips every later start, so the counters are never read again.
                            prefs.edit().putBoolean(KEY_NEVER, true).apply();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Closing the prompt with back counts as "Later".
                            remindLater(prefs);
                        }
                    })
                    .show();
        }
    }

    /**
     * Sets the remind flag, which switches showIfDue to the remind thresholds for good, and
     * restarts launches at 0 and the day count at now.
     */
    private static void remindLater(SharedPreferences prefs) {
        prefs.edit()
                .putBoolean(KEY_REMIND, true)
                .putInt(KEY_LAUNCHES, 0)
                .putLong(KEY_SINCE, System.currentTimeMillis())
                .apply();
    }

    /**
     * @return true once the player has gone to rate the app; see {@link Prefs#setRated(Context)}
     */
    public static boolean isRated(Context context) {
        // Reads Prefs' own key in Prefs' file, so it sees exactly what setRated wrote.
        return Prefs.get(context).getBoolean(Prefs.KEY_RATED, false);
    }

    /**
     * @return how many times the player has gone to rate the app
     */
    public static int getRateCount(Context context) {
        return Prefs.get(context).getInt(Prefs.KEY_RATE_COUNT, 0);
    }
}
