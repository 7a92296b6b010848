/*
 * Tests the stage unlocking rule against the app's real level table. Words are solved through
 * GameProcessor.unlockPuzzle on the profile database. QuizUtil.getStageConditions is then fetched
 * again to see which stages are locked. stageForWordCount is checked at counts on and beside the
 * thresholds.
 */
package app.puzzle.model;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.quiz.GameProcessor;
import app.quiz.QuizUtil;
import app.quiz.display.GameConfig;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stage locks under the app's getLevelIds. */
@RunWith(RobolectricTestRunner.class)
public class StageConditionTest {

    @Before
    public void setUp() {
        testsupport.AppReset.reset();
    }

    /** Stage k+1 opens at getLevelIds()[k] words solved over all stages; the unlocked count and
     *  each stage's solved count follow; stageForWordCount names the stage a count just reached. */
    @Test
    public void unlockedCountAndStageLocks() {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = GameConfig.getInstance(ctx).getProfileStore(ctx).getDatabase();
        GameProcessor processor = new GameProcessor(ctx);
        int[] levels = GameConfig.getInstance(ctx).getLevelIds();
        ArrayList<WordPuzzle> stage1 = processor.gameDataStore.queryEnabledWordsByStage(db, 1);
        // Solving one word fewer than getLevelIds()[1] must leave stage 2 locked.
        for (int i = 0; i < levels[1] - 1; i++) {
            processor.unlockPuzzle(db, stage1.get(i));
        }
        // The conditions are fetched again after each change rather than reused.
        ArrayList<StageCondition> stages = QuizUtil.getStageConditions(ctx, null);
        assertFalse(stages.get(0).isStageLocked(ctx));
        assertTrue(stages.get(1).isStageLocked(ctx));

        // One stage 2 word brings the total to exactly levels[1]. That opens stage 2 even though
        // the word is not in stage 1, because the threshold counts solved words over all stages.
        processor.unlockPuzzle(db, processor.gameDataStore.queryEnabledWordsByStage(db, 2).get(0));
        stages = QuizUtil.getStageConditions(ctx, null);
        assertFalse(stages.get(1).isStageLocked(ctx));
        assertTrue(stages.get(2).isStageLocked(ctx));
        assertEquals(levels[1] - 1, stages.get(0).guessedCount);
        assertEquals(1, stages.get(1).guessedCount);
        // unlockedWords is the total over all stages, so stage 3's entry and generateProgress both
        // report levels[1].
        assertEquals(levels[1], stages.get(2).unlockedWords);
        assertEquals(levels[1], processor.generateProgress(db).unlockedWords);

        assertEquals(1, StageCondition.stageForWordCount(ctx, levels[1]));
        // One word past a threshold gives -1, and so does a count of zero; only an exact threshold
        // value names a stage.
        assertEquals(-1, StageCondition.stageForWordCount(ctx, levels[1] + 1));
        assertEquals(-1, StageCondition.stageForWordCount(ctx, 0));
        // This check reads index 23, so the level table must have at least 24 entries.
        assertEquals(23, StageCondition.stageForWordCount(ctx, levels[23]));
    }
}
