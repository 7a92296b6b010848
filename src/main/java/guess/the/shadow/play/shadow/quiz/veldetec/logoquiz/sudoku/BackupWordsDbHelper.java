/*
 * SQLite schema and data-migration hooks for the words database. The word progress columns are
 * copied into a backup_words table and then written back onto matching words rows by id. Per-word
 * content columns are not part of the backup, so only guess state, score, letter state strings and
 * hint use survive.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.store.LibraryDbHelper;

public class BackupWordsDbHelper extends LibraryDbHelper
{
    protected BackupWordsDbHelper(final Context context, final int n) {
        super(context, n);
    }
    
    // Copies the backed-up progress rows back into the words table.
    @Override
    protected void onUpgradeData(final SQLiteDatabase sqLiteDatabase) {
        Cursor rawQuery = null;
        try {
            // Columns are read by index below, so this select list and the getInt/getString
            // positions must stay in the same order.
            rawQuery = sqLiteDatabase.rawQuery("select word_id, guess, score, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, hint1_use from backup_words", null);
            // An empty backup table skips the loop, and the words rows are left untouched.
            if (rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                while (!rawQuery.isAfterLast()) {
                    final int wordId = rawQuery.getInt(0);
                    final int guess = rawQuery.getInt(1);
                    final int score = rawQuery.getInt(2);
                    final String candidateLetters = rawQuery.getString(3);
                    final String letterStates = rawQuery.getString(4);
                    final String candidateLetterPositions = rawQuery.getString(5);
                    final String inputPositions = rawQuery.getString(6);
                    final int guessing = rawQuery.getInt(7);
                    final int hintUsed = rawQuery.getInt(8);
                    // Each backup row updates at most one words row, matched by _id; ids missing
                    // from words change nothing. The argument array follows the placeholder order,
                    // ending with the id.
                    sqLiteDatabase.execSQL("update words set guess=?, guessing=?, score=?, cand_lett=?, lett_states=?, cand_lett_pos=?, input_pos=? , hint1_use=? where _id=?", new Object[] { guess, guessing, score, candidateLetters, letterStates, candidateLetterPositions, inputPositions, hintUsed, wordId });
                    rawQuery.moveToNext();
                }
            }
        }
        finally {
            // Runs even if a query or update throws, so the cursor is released.
            this.closeCursor(rawQuery);
        }
    }
    
    @Override
    protected String getPicturesTableSql() {
        // Copies progress columns from words in the same order as the backup_words definition,
        // with _id going into word_id.
        return "insert into backup_words select _id, guess, guessing, score, cand_lett, lett_states, cand_lett_pos, input_pos,hint1_use from words";
    }
    
    @Override
    protected String getBackupWordsTableSql() {
        return "CREATE TABLE IF NOT EXISTS backup_words (word_id INTEGER PRIMARY KEY, guess INTEGER, guessing INTEGER, score INTEGER, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT, input_pos TEXT, hint1_use INTEGER);";
    }
    
    @Override
    protected String getWordsTableSql() {

        return "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, use_word TEXT, word_1 TEXT, hint TEXT, hint1_use INTEGER, category TEXT, diff_level INTEGER, enable INTEGER, stage INTEGER, guess INTEGER, guessing INTEGER, score INTEGER,skip integer, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT,  input_pos TEXT);";
    }
}
