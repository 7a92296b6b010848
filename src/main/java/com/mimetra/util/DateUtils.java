/*
 * Formats today as yyyy-MM-dd in the device's time zone, and counts whole days between two such
 * strings by reading both in UTC.
 */
package com.mimetra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendar dates as "yyyy-MM-dd" strings, used for the once-a-day bonus.
 */
public class DateUtils {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Exact for UTC dates, which have no daylight-saving shifts.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * @return today's date on the device's calendar, e.g. "2024-03-09"
     */
    public static String today() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Whole days from one date to another, e.g. "2024-03-09" to "2024-03-10" is 1 and the same
     * date is 0; negative when to is before from.
     * @return the day count, or Integer.MAX_VALUE when either date is empty or not a date, so an
     * unreadable stored date counts as long ago
     */
    public static int daysBetween(String from, String to) {
        // Both dates are read as UTC midnights, so their difference is an exact number of days
        // whatever the device's time zone and daylight saving.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing rejects impossible dates such as "2024-02-30" instead of rolling them
        // into March.
        format.setLenient(false);
        try {
            // parse reads from the start and ignores trailing text, e.g. "2024-03-09x" reads as
            // 2024-03-09.
            long fromMillis = format.parse(from).getTime();
            long toMillis = format.parse(to).getTime();
            // Division truncates toward zero, but UTC midnights always differ by a multiple of
            // DAY_MILLIS, e.g. one day apart gives 86400000 / 86400000 = 1.
            return (int) ((toMillis - fromMillis) / DAY_MILLIS);
        } catch (ParseException e) {
            if (DebugLog.enabled) {
                DebugLog.debug("DateUtils", "daysBetween(), not a date: [" + from + "] or [" + to + "]");
            }
            return Integer.MAX_VALUE;
        }
    }
}
