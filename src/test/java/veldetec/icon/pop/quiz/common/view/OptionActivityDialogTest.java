/*
 * Drives OptionActivityDialog under Robolectric through its buttons and checks what each one
 * leaves behind. That covers the stored sound switch and the sound pool's play count; the toast,
 * sign-in screen, error dialog and leaderboard launch of the leaderboard button; the confirm
 * dialog of restore; the mail and more-games launches; and the result the close button hands back
 * to the main page. Each test builds fresh activities after setUp, so a second dialog in the same
 * test sees what the first one stored. Robolectric only records started activities, so the tests
 * pop their intents with getNextStartedActivity, build the targets themselves and feed results
 * back with receiveResult. Work posted to the main looper runs only when a test idles it before
 * asserting.
 */
package veldetec.icon.pop.quiz.common.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.quiz.GameProcessor;
import app.quiz.QuizUtil;
import app.quiz.StringIds;
import app.quiz.ViewIds;
import app.quiz.display.GameConfig;
import app.quiz.display.SoundPlayer;
import app.util.DeviceUtils;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.games.LeaderboardActivity;
import com.mimetra.ad.view.MoreGamesActivity;
import com.mimetra.util.Prefs;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzMainPage;

/** The options dialog as the main page's Settings button opens it. */
@RunWith(RobolectricTestRunner.class)
public class OptionActivityDialogTest {
    private Application app;

    @Before
    public void setUp() {
        // Each test's starting assertions rest on the state this leaves, such as the check mark
        // being shown and the leaderboard asking for sign-in.
        testsupport.AppReset.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private OptionActivityDialog open(Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // views can be found and clicked at once; get returns the activity, so callers cannot
        // drive later lifecycle steps.
        return Robolectric.buildActivity(OptionActivityDialog.class, intent).setup().get();
    }

    private OptionActivityDialog open() {
        // An explicit intent with no extras, unlike the intent the main page sends in the restore
        // test.
        return open(new Intent(app, OptionActivityDialog.class));
    }

    /** Sounds the shared SoundPool has played so far. */
    private static int played() {
        // Reaches the pool by the private static field name soundPool and its shadow's list by the
        // field name playedSounds, so renaming either breaks every sound assertion; tests compare
        // against a count taken earlier.
        SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
        return ReflectionHelpers.<List<?>>getField(shadowOf(pool), "playedSounds").size();
    }

    /** Answers the stand-in's sign-in screen with its "Sign in" or "Cancel" button (the last view
     *  showing the text). */
    private static Intent answerSignIn(Intent signIn, String button) {
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches contained text case-insensitively, so several views can match;
        // an empty list makes the next line throw IndexOutOfBoundsException.
        hub.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        // The result the clicked button set on the hub is what the test passes to receiveResult.
        return shadowOf(hub).getResultIntent();
    }

    @Test
    public void soundSwitchIsKeptAndSilencesSounds() {
        OptionActivityDialog d = open();
        View mark = d.findViewById(ViewIds.optionCheckMark);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // A click on the whole row turns sound off; the count is taken after it, so any sound this
        // click plays is excluded.
        d.findViewById(ViewIds.optionRow).performClick();
        assertEquals(View.INVISIBLE, mark.getVisibility());
        int before = played();

        // A new dialog shows the stored state; its sounds stay silent.
        OptionActivityDialog again = open();
        View mark2 = again.findViewById(ViewIds.optionCheckMark);
        assertEquals(View.INVISIBLE, mark2.getVisibility());
        // With sound off, this click must leave the count at before.
        again.findViewById(ViewIds.feedbackButton).performClick();
        assertEquals(before, played());

        // The check box toggles too; turning sound back on stores it in Prefs and plays exactly
        // one sound, so the count becomes before + 1.
        again.findViewById(ViewIds.optionCheckBox).performClick();
        assertEquals(View.VISIBLE, mark2.getVisibility());
        assertTrue(Prefs.isSoundEnabled(app));
        assertEquals(before + 1, played());
    }

    @Test
    public void leaderboardAsksToSignInThenOpens() {
        OptionActivityDialog d = open();
        View button = d.findViewById(ViewIds.leaderboardButton);

        // Not signed in, the first tap shows the sign-in toast and starts the sign-in hub instead
        // of the leaderboard.
        button.performClick();
        assertEquals(app.getString(StringIds.leaderboardSignIn), ShadowToast.getTextOfLatestToast());
        Intent signIn = shadowOf(d).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        // A cancelled sign-in must show the signInError dialog and start nothing further; the null
        // check proves no leaderboard intent was queued.
        shadowOf(d).receiveResult(signIn, Activity.RESULT_CANCELED, answerSignIn(signIn, "Cancel"));
        assertEquals(app.getString(StringIds.signInError),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(d).getNextStartedActivity());

        button.performClick();
        signIn = shadowOf(d).getNextStartedActivity();
        shadowOf(d).receiveResult(signIn, Activity.RESULT_OK, answerSignIn(signIn, "Sign in"));
        // The idle lets any work posted after the sign-in result run before the started-activity
        // queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LeaderboardActivity.class.getName(),
                shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // The button must still be enabled after the flow, so the next tap is taken.
        assertTrue(button.isEnabled());

        // Signed in, a tap opens the leaderboard at once.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Because the leaderboard is the next started activity, no sign-in intent was queued ahead
        // of it.
        assertEquals(LeaderboardActivity.class.getName(),
                shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restoreAfterConfirmMailMoreGamesAndCloseToCurrentHeader() {
        SQLiteDatabase db = GameConfig.getInstance(app).getProfileStore(app).getDatabase();
        GameProcessor gp = new GameProcessor(app);
        // One word of stage 1 is unlocked directly in the profile database before the main page is
        // built, so the header starts at 1 and restore has something to clear.
        gp.unlockPuzzle(db, gp.gameDataStore.queryEnabledWordsByStage(db, 1).get(0));
        ShdQzMainPage main = Robolectric.buildActivity(ShdQzMainPage.class).setup().get();
        TextView unlocked = main.findViewById(R.id.unlock_word_text);
        TextView coins = main.findViewById(R.id.coins_text);
        assertEquals("1", unlocked.getText().toString());
        // Read after the unlock; after the close the coin text must differ from this, and no exact
        // value is checked.
        String coinsBefore = coins.getText().toString();

        ArrayList<View> settings = new ArrayList<>();
        // The first view matching the label is clicked, and the intent the main page starts opens
        // the dialog, so the dialog's result can later be delivered against that intent.
        main.getWindow().getDecorView().findViewsWithText(settings, "Settings", View.FIND_VIEWS_WITH_TEXT);
        settings.get(0).performClick();
        Intent toOptions = shadowOf(main).getNextStartedActivity();
        OptionActivityDialog d = open(toOptions);

        View restore = d.findViewById(ViewIds.restoreButton);
        restore.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(StringIds.restoreMessage), shadowOf(confirm).getMessage().toString());
        // Negative keeps the progress: one unlocked word remains.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, QuizUtil.getStageProgress(null).unlockedWords);
        restore.performClick();
        // Positive clears the progress to zero unlocked words once the looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, QuizUtil.getStageProgress(null).unlockedWords);

        d.findViewById(ViewIds.feedbackButton).performClick();
        Intent mail = shadowOf(d).getNextStartedActivity();
        // Feedback must open mail with ACTION_SENDTO and a mailto URI holding the support address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + DeviceUtils.getSupportEmail(app), mail.getDataString());

        d.findViewById(ViewIds.moreGamesButton).performClick();
        assertEquals(MoreGamesActivity.class.getName(),
                shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        d.findViewById(ViewIds.closeButton).performClick();
        assertTrue(d.isFinishing());
        // The test delivers the dialog's result code and intent to the main page by hand, against
        // the Settings intent; the main page must then show 0 unlocked words and a changed coin
        // count.
        shadowOf(main).receiveResult(toOptions, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals("0", unlocked.getText().toString());
        assertNotEquals(coinsBefore, coins.getText().toString());
    }
}
