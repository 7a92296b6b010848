/*
 * Starts the main page repeatedly, moving the main looper's clock by whole days between starts,
 * and searches each start's dialogs for one titled with the rate prompt title. The tests check
 * when the prompt first appears, that "Later" restarts the count, and that the positive button
 * opens a view intent for the app's package and marks it rated. They also check that the
 * showRatePrompt setting suppresses the prompt.
 */
package com.mimetra.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.base.AppStrings;
import core.app.manager.AdSettings2;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzMainPage;

/** The rate prompt the main page asks for after 3 starts over 3 days. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mimetra.util.RateUtil")
public class RatePromptTest {
    private Application app;

    @Before
    public void setUp() {
        testsupport.AppReset.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the main page; returns the rate prompt it shows, or null. */
    private AlertDialog start() {
        // Clearing the shown-dialog list means the search below only sees dialogs from this start.
        ShadowDialog.reset();
        Robolectric.buildActivity(ShdQzMainPage.class).setup();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (app.getString(AppStrings.ratePromptTitle).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void days(int n) {
        // idleFor advances Robolectric's clock; because the class's @Config instruments RateUtil,
        // its time reads follow that clock, so days pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(n));
    }

    private static void tap(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptAfterStartsAndDaysLaterWaitsAgainRatingEndsIt() {
        for (int i = 0; i < 3; i++) {
            assertNull(start());
        }
        days(3);
        // The fourth start, three days after the first, is the first to show the prompt, so
        // start() must not return null here.
        tap(start(), AlertDialog.BUTTON_NEUTRAL);

        // "Later": 4 more starts over 2 days.
        days(2);
        for (int i = 0; i < 3; i++) {
            assertNull(start());
        }
        // The fourth start after "Later" shows the prompt again.
        tap(start(), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith(app.getPackageName()));
        assertTrue(RateUtil.isRated(app));

        days(3);
        // Once the app is rated, more days and starts bring no prompt.
        assertNull(start());
    }

    /** With the setting off the main page asks for no prompt, however many starts and days. */
    @Test
    public void settingOffAsksForNoPrompt() {
        AdSettings2.getDefaults(app).showRatePrompt = false;
        for (int i = 0; i < 3; i++) {
            start();
        }
        days(3);
        assertNull(start());
    }
}
