/*
 * Tests coin accounting, the daily award and word navigation through GameProcessor on a fresh
 * profile database. Each test resets the app and opens the database from GameConfig's profile
 * store. Totals are read back through generateProgress, so every assertion sees what was actually
 * stored.
 */
package app.quiz;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.puzzle.model.StageProgress;
import app.puzzle.model.WordPuzzle;
import app.quiz.display.GameConfig;
import com.mimetra.util.Prefs;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coins, the daily award and moving between a stage's words, on the app's real lib.sod. */
@RunWith(RobolectricTestRunner.class)
public class GameProcessorTest {
    private Context ctx;
    private SQLiteDatabase db;
    private GameProcessor processor;

    @Before
    public void setUp() {
        testsupport.AppReset.reset();
        ctx = RuntimeEnvironment.getApplication();
        db = GameConfig.getInstance(ctx).getProfileStore(ctx).getDatabase();
        processor = new GameProcessor(ctx);
    }

    private int coins() {
        // getCoins is the award and bought coins together, read fresh from the database each time.
        return processor.generateProgress(db).getCoins();
    }

    /** Award and bought coins add up; spending takes award coins first, then bought ones; the
     *  hints of 20, 25 and 40 coins are affordable from exactly those totals. */
    @Test
    public void coinsAwardBuySpendAndAffordability() {
        // A fresh profile holds 160 coins.
        assertEquals(160, coins());
        processor.grantCoins(db, 100);
        // 160 award coins + 100 granted = 260, plus 30 bought, makes the 290 that addBuyCoins
        // returns.
        assertEquals(290, processor.addBuyCoins(db, 30));
        // Spending 235 takes award coins first: 260 - 235 leaves 25 award coins and all 30 bought
        // ones.
        processor.gameDataHandler.reduceCoins(db, 235);
        StageProgress p = processor.generateProgress(db);
        assertEquals(25, p.awardCoins);
        assertEquals(30, p.buyCoins);
        // The 40-coin hint uses up the 25 award coins and takes the other 15 from the 30 bought
        // ones.
        processor.spendLargeHintCost(db);
        p = processor.generateProgress(db);
        assertEquals(0, p.awardCoins);
        assertEquals(15, p.buyCoins);
        assertFalse(processor.canAffordSmallHint(db));
        // 15 + 5 = 20 reaches the small hint. The totals of 25 and then 40 unlock the medium and
        // large hints at exactly their cost.
        processor.addBuyCoins(db, 5);
        assertTrue(processor.canAffordSmallHint(db));
        assertFalse(processor.canAffordMediumHint(db));
        processor.addBuyCoins(db, 5);
        assertTrue(processor.canAffordMediumHint(db));
        assertFalse(processor.canAffordLargeHint(db));
        processor.addBuyCoins(db, 15);
        assertTrue(processor.canAffordLargeHint(db));
        // 40 - 20 leaves 20.
        processor.spendSmallHintCost(db);
        assertEquals(20, coins());
    }

    @Test
    public void dailyAwardPaysOncePerDay() {
        assertTrue(QuizUtil.addDailyAward(ctx, null));
        // A second claim on the same day returns false and pays nothing, so one award makes 160 +
        // 60 = 220.
        assertFalse(QuizUtil.addDailyAward(ctx, null));
        assertEquals(220, coins());
        // Setting an older last-award date makes the next claim pay again: 220 + 60 = 280.
        Prefs.setLastBonusDate(ctx, "2000-01-01");
        assertTrue(QuizUtil.addDailyAward(ctx, null));
        assertEquals(280, coins());
    }

    /** Next and previous (loadPuzzle as the quiz page calls it) visit every word of the stage and
     *  wrap at both ends; continue skips solved words and gives null once none is left. */
    @Test
    public void nextPreviousWrapAndContinueSkipsSolved() {
        int id = 1;
        HashSet<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < 10; i++) {
            // With false the call moves forward from id; the same call with true from the result
            // must lead back to id.
            WordPuzzle next = processor.loadPuzzle(db, false, id, 1, false);
            assertEquals(1, next.sortOrder);
            assertEquals(id, processor.loadPuzzle(db, true, next.puzzleNumber, 1, false).puzzleNumber);
            seen.add(id = next.puzzleNumber);
        }
        // Ten distinct ids before returning to 1 show that the stage's ten words are each visited
        // once and that the walk wraps.
        assertEquals(10, seen.size());
        assertEquals(1, id);

        ArrayList<WordPuzzle> words = processor.gameDataStore.queryEnabledWordsByStage(db, 1);
        // Odd indices are solved first, so from each even word the next unsolved word is two
        // places on.
        for (int i = 1; i < 10; i += 2) {
            processor.unlockPuzzle(db, words.get(i));
        }
        for (int i = 0; i < 10; i += 2) {
            processor.unlockPuzzle(db, words.get(i));
            WordPuzzle next = processor.loadPuzzle(db, false, words.get(i).puzzleNumber, 1, true);
            if (i < 8) {
                assertEquals(words.get(i + 2).puzzleNumber, next.puzzleNumber);
            } else {
                // Once index 8 is solved every word is solved, so continue has nothing to return.
                assertNull(next);
            }
        }
        // Ten solved words take 160 to 260, 10 coins each.
        assertEquals(260, coins());
    }
}
