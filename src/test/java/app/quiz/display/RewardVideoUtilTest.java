/*
 * Drives RewardVideoUtil.showRewardVideo under Robolectric in three states: after a quiz page has
 * let its rewarded ad load, before any ad network has initialized, and with no active network.
 * Each test reads the outcome from the coin total in the profile database and from the message of
 * the latest AlertDialog, after AppReset has cleared static state left by earlier tests.
 */
package app.quiz.display;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.quiz.GameProcessor;
import app.quiz.StringIds;
import com.mimetra.util.NetworkUtil;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzQuizPage;

/** The reward video pays when watched through; not ready and offline show their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        testsupport.AppReset.reset();
    }

    /**
     * Reads the most recent dialog, so it is only meaningful after the dialog under test has been
     * shown.
     */
    private static String latestMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void completedVideoPaysItsCoins() {
        Intent intent = new Intent(app, ShdQzQuizPage.class).putExtra("_id", 1334).putExtra("_icon_pos", 1);
        ShdQzQuizPage page = Robolectric.buildActivity(ShdQzQuizPage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // networks init, rewarded ad loads
        SQLiteDatabase db = GameConfig.getInstance(app).getProfileStore(app).getDatabase();
        // Coins are read through the same processor and database the reward is paid into, so the
        // difference afterwards is exactly the reward.
        int before = page.processor.generateProgress(db).getCoins();

        RewardVideoUtil.showRewardVideo(page, page.processor, 10, "QuizScreen");
        // The reward and its dialog arrive through the main looper, so the looper is drained
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 10, page.processor.generateProgress(db).getCoins());
        // With a reward of 10 the message must contain "10 "; the trailing space keeps a figure
        // such as "100" from matching.
        assertTrue(latestMessage().contains("10 "));
    }

    @Test
    public void notReadyShowsItsDialog() {
        // Asked before any network has initialized: no rewarded ad is loaded yet.
        RewardVideoUtil.showRewardVideo(Robolectric.buildActivity(Activity.class).setup().get(),
                new GameProcessor(app), 10, "Test");
        assertEquals(app.getString(StringIds.adNotReadyMessage), latestMessage());
    }

    @Test
    public void offlineShowsItsDialog() throws InterruptedException {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // hasInternet answers from state refreshed in the background, so this polls for at most
        // 250 × 20 ms = 5 s until it turns false; if it never does, the assertion below fails.
        for (int i = 0; i < 250 && NetworkUtil.hasInternet(app); i++) {
            Thread.sleep(20); // bounded wait for the background check
        }
        RewardVideoUtil.showRewardVideo(Robolectric.buildActivity(Activity.class).setup().get(),
                new GameProcessor(app), 10, "Test");
        assertEquals(app.getString(StringIds.noInternetMessage), latestMessage());
    }
}
