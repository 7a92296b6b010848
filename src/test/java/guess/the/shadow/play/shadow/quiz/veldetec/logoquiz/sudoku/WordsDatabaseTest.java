/*
 * Checks the words database built from the bundled assets and its upgrade path. The first test
 * counts the non-blank lines of data/words.sql and reads the 24 stage conditions and the config's
 * level thresholds. It requires that the stage word counts add up to the line count, that each
 * threshold is reachable from earlier stages' words, and that every word's two images exist. The
 * second test changes progress in the profile database, closes it and reopens it through
 * BackupWordsDbHelper one version higher, then expects word data reloaded and progress kept.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.puzzle.model.StageCondition;
import app.puzzle.model.WordPuzzle;
import app.quiz.GameProcessor;
import app.quiz.QuizUtil;
import app.quiz.display.GameConfig;
import app.store.LibraryDbHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** lib.sod made from the bundled words, and its upgrade to a higher version. */
@RunWith(RobolectricTestRunner.class)
public class WordsDatabaseTest {
    private Context ctx;
    private ShdQzConfig config;
    private GameProcessor processor;

    @Before
    public void setUp() {
        testsupport.AppReset.reset();
        ctx = RuntimeEnvironment.getApplication();
        config = (ShdQzConfig) GameConfig.getInstance(ctx);
        processor = new GameProcessor(ctx);
    }

    /** Every line of data/words.sql becomes an enabled word, in 24 stages that play can open in
     *  turn; each stage tile's word sits in its stage; every word has its shadow and colour art. */
    @Test
    public void createdWithAllWordsIn24Stages() throws Exception {
        SQLiteDatabase db = config.getProfileStore(ctx).getDatabase();
        int lines = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(ctx.getAssets().open("data/words.sql")));
        for (String line; (line = in.readLine()) != null; ) {
            // Each non-blank line is taken as one word row, so blank lines do not inflate the
            // count.
            lines += line.trim().isEmpty() ? 0 : 1;
        }
        ArrayList<StageCondition> stages = QuizUtil.getStageConditions(ctx, null);
        assertEquals(24, stages.size());
        config.fillItems(stages.size(), new ArrayList<Object>());
        int[] levels = config.getLevelIds();
        int words = 0;
        for (int k = 0; k < 24; k++) {
            // Checked before adding stage k's words: a stage can only open if its threshold is at
            // most the words in earlier stages, e.g. stage 2 needs levels[1] ≤ stage 1's word
            // count.
            assertTrue("stage " + (k + 1) + " cannot open", words >= levels[k]);
            words += stages.get(k).wordCount;
            // Each level name is a word id, and that word's sortOrder must equal its stage number,
            // k + 1.
            assertEquals(k + 1, processor.gameDataStore.queryWordById(db, Integer.parseInt(config.getLevelNames()[k])).sortOrder);
            for (WordPuzzle w : processor.gameDataStore.queryEnabledWordsByStage(db, k + 1)) {
                // open throws if the asset is missing, failing the test; close releases the stream
                // at once.
                ctx.getAssets().open(config.buildImagePath(config.getImagePrefix(), w.getIconName())).close();
                ctx.getAssets().open(config.buildImagePath(config.getImagePrefix(), w.getLargeIconName())).close();
            }
        }
        assertEquals(lines, words);
    }

    /** A higher database version rebuilds the words from the bundled file and keeps solved words,
     *  a word's letter state and hint, and the coins. */
    @Test
    public void upgradeKeepsSolvedWordsAndLetterState() {
        SQLiteDatabase db = config.getProfileStore(ctx).getDatabase();
        processor.unlockPuzzle(db, processor.gameDataStore.queryWordById(db, 1334));
        WordPuzzle started = processor.gameDataStore.queryWordById(db, 2);
        // Changing the first slot's colour gives word 2 a letter state that differs from fresh
        // data.
        started.getWordSlots(ctx).get(0).color = 2;
        processor.gameDataStore.updateWordState(db, started);
        processor.gameDataStore.setHint1Used(db, 2, true);
        // A bogus use_word on word 3 lets the answer check below show that words were reloaded
        // from the bundled file.
        db.execSQL("update words set use_word='X' where _id=3");
        // Closing the handle lets the helper below open the file afresh at the new version.
        db.close();

        int version = LibraryDbHelper.getDbVersion(ctx) + 1;
        db = new BackupWordsDbHelper(ctx, version).getDatabase();
        assertEquals(version, db.getVersion());
        assertEquals("COW", processor.gameDataStore.queryWordById(db, 3).answer);
        // Only word 1334 was solved, so the count is 1.
        assertEquals(1, processor.gameDataStore.getUnlockWordCount(db));
        assertTrue(processor.gameDataStore.queryWordById(db, 1334).isSolved);
        WordPuzzle read = processor.gameDataStore.queryWordById(db, 2);
        assertTrue(read.isPremium);
        // getWordSlots fills the slots from the stored state, which the join comparisons below
        // read.
        read.getWordSlots(ctx);
        assertEquals(started.joinSlotLetters(), read.joinSlotLetters());
        assertEquals(started.joinSlotColors(), read.joinSlotColors());
        assertEquals(started.joinSlotLocks(), read.joinSlotLocks());
        // 170 = 160 starting coins + 10 for the one solved word; this test runs no launch, so no
        // daily bonus is added.
        assertEquals(170, processor.generateProgress(db).getCoins());
    }
}
