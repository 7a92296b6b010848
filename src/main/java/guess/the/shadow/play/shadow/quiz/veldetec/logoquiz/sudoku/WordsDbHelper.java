/*
 * Reads quiz words from the words table into WordPuzzle objects. readWord decodes each cursor row
 * by column position, so it depends on the exact column order of getSelectPrefix. createTable
 * clears saved progress on every row.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.WordsDb;
import app.puzzle.model.WordPuzzle;
import com.mimetra.util.DebugLog;

class WordsDbHelper extends WordsDb
{
    WordsDbHelper(final Context context) {
        super(context);
    }
    
    @Override
    public void createTable(final SQLiteDatabase sqLiteDatabase) {
        // Resets guesses, skips, hint use and letter-state strings on every row; word content,
        // score and stage are kept.
        final String s = "update words set guess=0, guessing=0, skip=0, hint1_use=0, cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        if (DebugLog.enabled) {
            DebugLog.log("WordsDbShdwQz1", "update sql=" + s);
        }
        sqLiteDatabase.execSQL(s);
    }
    
    @Override
    protected WordPuzzle readWord(final Cursor cursor) {
        // Index to column map: 0 _id, 1 use_word, 2 hint, 3 hint1_use, 4 to 7 the letter state
        // strings, 8 guessing, 9 diff_level, 10 stage, 11 enable, 12 category, 13 guess, 14 score.
        final WordPuzzle wordPuzzle = new WordRecord();
        wordPuzzle.puzzleNumber = cursor.getInt(0);
        wordPuzzle.answer = cursor.getString(1);
        wordPuzzle.description = cursor.getString(2);
        wordPuzzle.isPremium = (cursor.getInt(3) == 1);
        wordPuzzle.savedLetters = cursor.getString(4);
        wordPuzzle.slotColors = cursor.getString(5);
        wordPuzzle.slotBonuses = cursor.getString(6);
        wordPuzzle.slotLocks = cursor.getString(7);
        wordPuzzle.isCompleted = (cursor.getInt(8) == 1);
        wordPuzzle.timeLimit = cursor.getInt(9);
        wordPuzzle.sortOrder = cursor.getInt(10);
        wordPuzzle.isVisible = (cursor.getInt(11) == 1);
        wordPuzzle.groupKey = cursor.getString(12);
        wordPuzzle.isSolved = (cursor.getInt(13) == 1);
        wordPuzzle.stars = cursor.getInt(14);
        // A null word is left as null; any other word is upper-cased so comparisons ignore its
        // stored case.
        if (wordPuzzle.answer != null) {
            wordPuzzle.answer = wordPuzzle.answer.toUpperCase();
        }
        return wordPuzzle;
    }
    
    @Override
    protected String getSelectPrefix() {
        return "select _id, use_word, hint, hint1_use, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, diff_level, stage, enable, category, guess, score from words";
    }
    
    public static class WordRecord extends WordPuzzle
    {
        @Override
        public String getLargeIconName() {
            // Built on first call and then cached, so puzzle 42 gives "_42_c".
            if (this.largeIconName == null) {
                this.largeIconName = "_" + this.puzzleNumber + "_c";
            }
            return this.largeIconName;
        }
        
        @Override
        public String getIconName() {
            // Puzzle 42 gives "_42"; like the large name, it is cached after the first call.
            if (this.iconName == null) {
                this.iconName = "_" + this.puzzleNumber;
            }
            return this.iconName;
        }

        /**
         * Private, so only WordsDbHelper can create records.
         */
        private WordRecord() {}
    }
}
