/*
 * Walks the player's path from splash page to main page, stage list, icon list and quiz page,
 * following each intent the app starts rather than building screens directly. setUp resets static
 * state and solves the first enabled word of stage 1, so every test starts with 1 solved word and
 * the coins it paid. Helpers find views by id or visible text and take grid cells straight from
 * the adapters. Lifecycle calls on ActivityController stand in for leaving and returning to a
 * screen, which is how the tests see headers refresh coins and solved counts.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.puzzle.model.WordPuzzle;
import app.quiz.GameProcessor;
import app.quiz.ViewIds;
import app.quiz.display.GameConfig;
import com.mimetra.util.Prefs;

/** The launcher, the main page, the stage list and the icon list, as a player goes through them. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private Context app;
    private SQLiteDatabase db;
    /**
     * Enabled words of stage 1 in the order the data store returns them; index 0 is solved in
     * setUp, and index 1 is the word the tests open or solve later.
     */
    private ArrayList<WordPuzzle> stage1;

    @Before
    public void setUp() {
        testsupport.AppReset.reset();
        app = RuntimeEnvironment.getApplication();
        db = GameConfig.getInstance(app).getProfileStore(app).getDatabase();
        // The player has solved the first word of stage 1 (pays 10 coins).
        GameProcessor processor = new GameProcessor(app);
        stage1 = processor.gameDataStore.queryEnabledWordsByStage(db, 1);
        processor.unlockPuzzle(db, stage1.get(0));
    }

    /** Starts the activity the app asked for last, with the app's own intent. */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> follow() throws Exception {
        // Idling first makes sure a startActivity posted by the previous screen has happened;
        // getNextStartedActivity removes one intent from the queue, so each call follows exactly
        // one screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building with the captured intent gives the new activity the same extras the app sent.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    private ActivityController<Activity> launch() throws Exception {
        Robolectric.buildActivity(ShdQzSplashPage.class).setup();
        // Two seconds of looper time lets the splash page start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return follow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Collects views whose text contains the label; performClick returns true only if the
        // first match has a click listener, so a dead button fails the test.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
    }

    private static View stageView(Activity stages, int position) {
        GridView grid = stages.findViewById(ViewIds.stageGrid);
        // The adapter builds a fresh cell for the position, so the check does not depend on the
        // grid having laid out its children.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void tapStage(Activity stages, int position) {
        GridView grid = stages.findViewById(ViewIds.stageGrid);
        // performItemClick runs the grid's item-click listener with that cell, as a tap would.
        grid.performItemClick(stageView(stages, position), position, 0);
    }

    private static View iconRow(Activity icons) {
        GridView grid = icons.findViewById(ViewIds.iconGrid);
        // Row 0 of the icon grid holds the stage's first icons, reached through iconCell1 and
        // iconCell2.
        return grid.getAdapter().getView(0, null, grid);
    }

    @Test
    public void launcherOpensMainPageWithUnlockedCountAndCoins() throws Exception {
        Activity main = launch().get();
        assertTrue(main instanceof ShdQzMainPage);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.unlock_word_text));
        // 160 to start, 10 for the solved word, 60 for the first start of the day.
        assertEquals("230", text(main.getWindow().getDecorView(), R.id.coins_text));
    }

    @Test
    public void dailyAwardOnFirstStartOfADayOnly() throws Exception {
        // An old stored bonus date makes this launch the first of a new day, so daysBetween is
        // positive and the bonus is paid.
        Prefs.setLastBonusDate(app, "2000-01-01");
        ActivityController<Activity> main = launch();
        AlertDialog award = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(award.isShowing());
        assertTrue(shadowOf(award).getMessage().toString().contains("60"));
        // The header already includes the bonus: 160 + 10 + 60 = 230.
        assertEquals("230", text(main.get().getWindow().getDecorView(), R.id.coins_text));
        award.dismiss();

        // Returning to the same main page must neither show a new award nor pay again: the latest
        // dialog stays the dismissed one and the coins stay 230.
        main.pause().stop().restart().start().resume();
        assertSame(award, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("230", text(main.get().getWindow().getDecorView(), R.id.coins_text));
    }

    @Test
    public void playOpensStageListWithStageOneOpenOthersLocked() throws Exception {
        Activity main = launch().get();
        click(main, "Play");
        Activity stages = follow().get();
        assertTrue(stages instanceof ShdQzListStage);

        View open = stageView(stages, 0);
        assertEquals(View.VISIBLE, open.findViewById(ViewIds.stageProgressBar).getVisibility());
        assertEquals(View.GONE, open.findViewById(ViewIds.stageMissionText).getVisibility());
        View locked = stageView(stages, 1);
        assertEquals(View.GONE, locked.findViewById(ViewIds.stageProgressBar).getVisibility());
        // With only 1 word solved, stage 2 needs 5 and stage 3 needs 10, so only stage 1 is open.
        assertEquals("Solve 5 words to unlock", text(locked, ViewIds.stageMissionText));
        assertEquals("Solve 10 words to unlock", text(stageView(stages, 2), ViewIds.stageMissionText));
    }

    @Test
    public void lockedStageShowsLockedDialog() throws Exception {
        click(launch().get(), "Play");
        Activity stages = follow().get();
        tapStage(stages, 1);
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(locked.isShowing());
        assertEquals("Solve 5 words to unlock this stage.", shadowOf(locked).getMessage().toString());
        // A locked stage starts no activity, so no intent is queued.
        assertNull(shadowOf(stages.getApplication()).getNextStartedActivity());
    }

    @Test
    public void openStageListsWordsSolvedMarkedAndIconOpensQuiz() throws Exception {
        click(launch().get(), "Play");
        tapStage(follow().get(), 0);
        Activity icons = follow().get();
        assertTrue(icons instanceof ShdQzListIcons);
        // The header shows the number of the tapped stage, position 0 → stage 1.
        assertEquals("1", text(icons.getWindow().getDecorView(), ViewIds.stageText));

        View row = iconRow(icons);
        View first = row.findViewById(ViewIds.iconCell1);
        View second = row.findViewById(ViewIds.iconCell2);
        // The first icon is stage1.get(0), solved in setUp; the second is unsolved.
        assertEquals(View.VISIBLE, first.findViewById(ViewIds.solvedMark).getVisibility());
        assertEquals(View.GONE, second.findViewById(ViewIds.solvedMark).getVisibility());

        assertTrue(second.performClick());
        ActivityController<Activity> quiz = follow();
        assertTrue(quiz.get() instanceof ShdQzQuizPage);
        Intent sent = quiz.get().getIntent();
        assertEquals(stage1.get(1).puzzleNumber, sent.getIntExtra("_id", -1));
        // The quiz page gets the word id as _id and the cell's 1-based position as _icon_pos, so
        // cell 2 gives 2.
        assertEquals(2, sent.getIntExtra("_icon_pos", -1));
    }

    @Test
    public void backReturnsAndHeadersShowCurrentCoins() throws Exception {
        ActivityController<Activity> main = launch();
        click(main.get(), "Play");
        ActivityController<Activity> stages = follow();
        // Stopping each screen as the next opens mirrors the real back stack, so the restarts
        // below run the lifecycle a return would.
        main.pause().stop();
        tapStage(stages.get(), 0);
        ActivityController<Activity> icons = follow();
        stages.pause().stop();
        assertEquals("230", text(stages.get().getWindow().getDecorView(), ViewIds.stageListCoins));
        assertEquals("230", text(icons.get().getWindow().getDecorView(), ViewIds.coinsText));

        // A word solved on the quiz page pays 10 coins; the player comes back to the icon list.
        new GameProcessor(app).unlockPuzzle(db, stage1.get(1));
        icons.pause().stop().restart().start().resume();
        // 230 + 10 = 240, picked up when the icon list restarts.
        assertEquals("240", text(icons.get().getWindow().getDecorView(), ViewIds.coinsText));

        click(icons.get(), "Back");
        // Back finishes the icon list instead of starting the stage list again.
        assertTrue(icons.get().isFinishing());
        stages.restart().start().resume();
        assertEquals("240", text(stages.get().getWindow().getDecorView(), ViewIds.stageListCoins));
        assertEquals("Stages", text(stages.get().getWindow().getDecorView(), ViewIds.stageListTitle));

        click(stages.get(), "Back");
        assertTrue(stages.get().isFinishing());
        main.restart().start().resume();
        assertEquals("240", text(main.get().getWindow().getDecorView(), R.id.coins_text));
        // The main page now counts 2 solved words: the one from setUp and stage1.get(1).
        assertEquals("2", text(main.get().getWindow().getDecorView(), R.id.unlock_word_text));
    }
}
