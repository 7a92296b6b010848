/*
 * Checks that DateUtils.daysBetween counts calendar days rather than 24-hour spans, across
 * daylight saving, month and year ends and a leap February. It goes negative when the second date
 * is earlier and returns Integer.MAX_VALUE for text it cannot read.
 */
package com.mimetra.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/**
 * The date arithmetic of the daily bonus (GameProcessor.claimDailyCoins pays when the stored
 * date is empty or daysBetween(stored, today()) > 0).
 */
public class DateUtilsTest {

    @Test
    public void daysBetweenCountsCalendarDays() {
        // The default zone is restored in finally so the Berlin setting cannot leak into other
        // tests in the same JVM.
        TimeZone zone = TimeZone.getDefault();
        // A zone with daylight saving: 2024-03-31 has 23 hours there.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            String today = DateUtils.today();
            assertEquals(0, DateUtils.daysBetween(today, today));
            assertEquals(1, DateUtils.daysBetween("2024-03-30", "2024-03-31"));
            assertEquals(1, DateUtils.daysBetween("2024-10-26", "2024-10-27"));
            assertEquals(1, DateUtils.daysBetween("2024-01-31", "2024-02-01"));
            // 2024 is a leap year, so 28 Feb to 1 Mar spans 29 Feb and counts 2.
            assertEquals(2, DateUtils.daysBetween("2024-02-28", "2024-03-01"));
            assertEquals(1, DateUtils.daysBetween("2023-12-31", "2024-01-01"));
            // Clock set back: not a new day.
            assertEquals(-1, DateUtils.daysBetween("2024-03-10", "2024-03-09"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void emptyOrUnreadableDateCountsAsLongAgo() {
        String today = DateUtils.today();
        assertEquals(Integer.MAX_VALUE, DateUtils.daysBetween("", today));
        assertEquals(Integer.MAX_VALUE, DateUtils.daysBetween("yesterday", today));
        // An impossible day counts as unreadable; it is not rolled over into March.
        assertEquals(Integer.MAX_VALUE, DateUtils.daysBetween("2024-02-30", today));
    }
}
