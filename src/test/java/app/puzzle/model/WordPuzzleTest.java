/*
 * Tests WordPuzzle's candidate letters against the profile database. getWordSlots builds the slots
 * and spells checks that they can form the answer. updateWordState saves the letters, colors,
 * bonuses and locks, and queryWordById reads them back. The tests also cover a change of screen
 * qualifiers, saved letters that can no longer spell the answer, very long answers, and saved data
 * shorter than the answer.
 */
package app.puzzle.model;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.WordsDb;
import app.quiz.GameProcessor;
import app.quiz.display.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A word's candidate letters and their saved state. */
@RunWith(RobolectricTestRunner.class)
public class WordPuzzleTest {

    @Before
    public void setUp() {
        testsupport.AppReset.reset();
    }

    /** Whether the word's slots hold every letter of its answer (repeats counted). */
    private static boolean spells(WordPuzzle w) {
        // Example: the answer TIGER against slots "TXIGQERABCDF" removes T, I, G, E and R in turn.
        // An answer with two E letters needs two E slots, because each match is removed once.
        String letters = w.joinSlotLetters();
        for (String c : w.getAnswerLetters()) {
            if (!letters.contains(c)) {
                return false;
            }
            letters = letters.replaceFirst(c, "");
        }
        return true;
    }

    /** A new word gets getCandidateCount letters that spell its answer (12 on a narrow screen,
     *  14 on a wider one); its letter state saved by updateWordState reads back the same and keeps
     *  its count; saved letters that cannot spell the answer are replaced by new ones. */
    @Test
    public void letterStateSavedAndReadBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = GameConfig.getInstance(ctx).getProfileStore(ctx).getDatabase();
        WordsDb store = new GameProcessor(ctx).gameDataStore;
        WordPuzzle word = store.queryWordById(db, 7);
        // With the default qualifiers, word 7 gets twelve candidate slots.
        assertEquals(12, word.getCandidateCount(ctx, false));
        assertEquals(12, word.getWordSlots(ctx).size());
        assertTrue(spells(word));

        // Changing one color and one lock gives state that only a real save and read can bring
        // back.
        word.getWordSlots(ctx).get(0).color = 2;
        word.getWordSlots(ctx).get(1).lock = 0;
        store.updateWordState(db, word);
        WordPuzzle read = store.queryWordById(db, 7);
        // The read copy builds its slots from the saved strings here, before the join methods
        // compare them.
        read.getWordSlots(ctx);
        assertEquals(word.joinSlotLetters(), read.joinSlotLetters());
        assertEquals(word.joinSlotColors(), read.joinSlotColors());
        assertEquals(word.joinSlotBonuses(), read.joinSlotBonuses());
        assertEquals(word.joinSlotLocks(), read.joinSlotLocks());

        // A wider screen qualifier is applied after the save. Word 7 keeps the count of its 12
        // saved letters, while word 8, never saved in this test, gets 14.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        assertEquals(12, read.getCandidateCount(ctx, false));
        assertEquals(14, store.queryWordById(db, 8).getCandidateCount(ctx, false));

        for (WordPuzzle.WordSlot slot : word.getWordSlots(ctx)) {
            // Every slot is set to Z, so the saved letters can no longer spell the answer.
            slot.letter = "Z";
        }
        store.updateWordState(db, word);
        read = store.queryWordById(db, 7);
        read.getWordSlots(ctx);
        // The read copy has replaced them with letters that spell the answer, and its colors were
        // reset, so the 2 set earlier is gone.
        assertTrue(spells(read));
        assertFalse(read.joinSlotColors().contains("2"));
    }

    /** Every letter of the answer gets a candidate button: an answer above 24 letters, and saved
     *  letters that are empty or fewer than the answer's, get new slots as many as the count. */
    @Test
    public void slotsHoldLongAnswersAndReplaceShortSavedLetters() {
        Context ctx = RuntimeEnvironment.getApplication();
        WordPuzzle longWord = new WordPuzzle();
        longWord.answer = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // The slot count is compared with getCandidateCount rather than a fixed number, since a
        // 26-letter answer cannot fit in 12 slots.
        assertEquals(longWord.getCandidateCount(ctx, false), longWord.getWordSlots(ctx).size());
        assertTrue(spells(longWord));

        for (String saved : new String[] { "", "TIG" }) {
            WordPuzzle word = new WordPuzzle();
            word.answer = "TIGER";
            // Empty saved letters, and TIG for TIGER, both get 12 new slots; the three-entry
            // color, bonus and lock strings do not hold the count at 3.
            word.savedLetters = saved;
            word.slotColors = "1|1|1";
            word.slotBonuses = "0|1|2";
            word.slotLocks = "-1|-1|-1";
            assertEquals(12, word.getCandidateCount(ctx, false));
            assertEquals(12, word.getWordSlots(ctx).size());
            assertTrue(spells(word));
        }
    }
}
