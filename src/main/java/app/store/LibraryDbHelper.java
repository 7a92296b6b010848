/*
 * Creates, opens and rebuilds the SQLite database "lib.sod", with the schema version passed in by
 * subclasses; getDbVersion reads a version from a string resource and rejects zero or less. On
 * creation it makes the version, words, game_play and backup_words tables, and the pictures table
 * when the logo flag is set. It then loads picture and word rows by running SQL lines from asset
 * files inside one transaction and inserts a default game_play row. Upgrading to a higher version
 * recreates backup_words, drops the content tables and runs the create and import again before
 * calling the onUpgradeData hook. getDatabase hands out one static writable connection for every
 * instance.
 */
package app.store;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimetra.util.CodeUtil;
import com.mimetra.util.DebugLog;

import lib.common.crypto.LineDecryptor;

import app.quiz.StringIds;
import app.quiz.display.RewardVideoUtil;
import app.quiz.display.FontLoader;
import app.quiz.display.QuizStyle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Database helper class to deal with creation and upgrade operations.
 */
public class LibraryDbHelper extends SQLiteOpenHelper {

    private final Context context; //the context
    private static final String DATABASE_NAME = "lib.sod"; //the database name
    //The SQLiteDatabase instance referencing the shared database.
    private static SQLiteDatabase sharedDatabase;

    /**
     * Constructor.
     * @param context the view context
     * @param databaseVersion database schema's version
     * @throws IllegalArgumentException if context is NULL
     */
    protected LibraryDbHelper(Context context, int databaseVersion) {
        // The super call must come first, so the null check follows it; the exception still stops
        // construction.
        super(context, DATABASE_NAME, null, databaseVersion);
        if (context == null) {
            throw new IllegalArgumentException("context passed in can NOT be NULL.");
        }
        this.context = context;
    }

    private void createTables(SQLiteDatabase db) {
        // An SQLException from the CREATE statements is only logged, but importSqlFiles raises
        // IllegalStateException, which this catch does not take, so an import failure reaches
        // onCreate or onUpgrade.
        try {
            //create version table
            db.execSQL("CREATE TABLE IF NOT EXISTS version (number INTEGER);");

            //create pictures table
            if (QuizStyle.isLogoSet(context)) {
                // The pictures table exists only when QuizStyle.isLogoSet is true; the import and
                // the upgrade drop follow the same flag.
                db.execSQL("CREATE TABLE IF NOT EXISTS pictures (_id INTEGER PRIMARY KEY, " +
                        "pic_name TEXT, author TEXT, from_site TEXT, level INTEGER, pos TEXT, tag TEXT, " +
                        "word_group TEXT, url TEXT);");
            }

            //create words table
            db.execSQL(getWordsTableSql());

            //create game_play table
            db.execSQL("CREATE TABLE IF NOT EXISTS game_play" +
                    "(_id INTEGER PRIMARY KEY, fb_name TEXT, working_word_id INTEGER, award_coins INTEGER, buy_coins INTEGER);");

            //create backup_words table
            db.execSQL(getBackupWordsTableSql());

            //import data to table pictures and words
            importSqlFiles(db);
        } catch (SQLException e) {
            DebugLog.error("DBHelper", e.getLocalizedMessage());
        }
    }

    /**
     * Same columns as the pictures table in createTables; onUpgrade uses this form.
     */
    protected String getPicturesTableSql() {
        return "CREATE TABLE IF NOT EXISTS pictures (_id INTEGER PRIMARY KEY, " +
                "pic_name TEXT, author TEXT, from_site TEXT, level INTEGER, pos TEXT, tag TEXT, " +
                "word_group TEXT, url TEXT)";
    }

    /**
     * Unlike words, picture_id defaults to 1 and tag is NOT NULL here.
     */
    protected String getBackupWordsTableSql() {
        return "CREATE TABLE IF NOT EXISTS backup_words ( _id INTEGER PRIMARY KEY, word TEXT, pronounciation TEXT, " +
                "picture_id INTEGER DEFAULT 1, example_sentence TEXT, translation TEXT, level INTEGER, pos TEXT, tag TEXT NOT NULL, " +
                "word_group TEXT); ";
    }

    protected String getWordsTableSql() {
        return "CREATE TABLE IF NOT EXISTS words ( _id INTEGER PRIMARY KEY, word TEXT, pronounciation TEXT, " +
                "picture_id INTEGER, example_sentence TEXT, translation TEXT, level INTEGER, pos TEXT, tag TEXT, " +
                "word_group TEXT); ";
    }

    /**
     * A resource of "3" yields 3; "0" or a negative value throws IllegalStateException, and text
     * that is not a number fails in Integer.parseInt.
     */
    public static int getDbVersion(Context context) {
        String tmpStr = context.getString(StringIds.projectDbVersion);
        int dbVersion = Integer.parseInt(tmpStr);
        if (DebugLog.enabled) {
            DebugLog.debug("DBHelper", "getDbVersion(), DB_VERSION - " + dbVersion);
        }
        if (dbVersion <= 0) {
            throw new IllegalStateException("Error: ProjectDbVersion is " + dbVersion +
                    ". You must have not set it in strings.xml.");
        }
        return dbVersion;
    }

    /**
     * Each non-blank asset line is run as one SQL statement. When the promo flag is set, the lines
     * come from alternate asset paths and each is decrypted before running.
     */
    private void importSqlFiles(SQLiteDatabase db) {
        AssetManager assets = context.getAssets();
        InputStream in = null;
        String sqlLine = null;
        String picSql = "data/pics.sql";
        String wordSql = "data/words.sql";
        String passcode = "";
        LineDecryptor rf = null;

        try {
            // The decryption key is joined from three code parts; if the result contains "nocode",
            // the import stops before any table is touched.
            passcode = CodeUtil.getCode(1) + RewardVideoUtil.getCode(2) + FontLoader.getCode(3);
            if (passcode.contains("nocode")) {
                throw new IllegalStateException("The passcode for decrypt sql file is not correct!");
            }
            if(QuizStyle.isPromoSet(context)) {
                rf = new LineDecryptor(passcode);
                picSql = "dsin/pc.sc.en";
                wordSql = "dsin/wd.sc.en";
            }

            // Both files load in this single transaction, so any exception skips
            // setTransactionSuccessful and endTransaction rolls back every imported row.
            db.beginTransaction();
            if (DebugLog.enabled) {
                DebugLog.info("DBHelper", "Start importing data to database");
            }

            //process pics.sql
            if(QuizStyle.isLogoSet(context)) {
                in = assets.open(picSql);
                BufferedReader buffer = new BufferedReader(new InputStreamReader(in));

                while ((sqlLine = buffer.readLine()) != null) {
                    // Blank lines are skipped before decryption, so the decryptor only ever sees
                    // non-empty lines.
                    if (!sqlLine.trim().equals("")) {
                        if(QuizStyle.isPromoSet(context)) {
                            sqlLine = rf.decrypt(sqlLine);
                        }
                        // A line that would itself commit or open a transaction, or is a bare ";",
                        // aborts the import, since this method controls the transaction.
                        if (sqlLine.equalsIgnoreCase("COMMIT;") || sqlLine.equalsIgnoreCase("BEGIN TRANSACTION;") ||
                                sqlLine.equalsIgnoreCase(";")) {
                            DebugLog.warn("DBHelper", "The sql line is - " + sqlLine);
                            throw new IllegalStateException("Error SQL line in " + picSql);
                        }
                        db.execSQL(sqlLine);
                    }
                }
                // Closed here because the same variable is reused for the words stream; the
                // finally block closes whichever stream was opened last.
                in.close();
            }

            //process words.sql
            in = assets.open(wordSql);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(in));

            while ((sqlLine = buffer.readLine()) != null) {
                if (!sqlLine.trim().equals("")) {
                    if(QuizStyle.isPromoSet(context)) {
                        sqlLine = rf.decrypt(sqlLine);
                    }
                    if (sqlLine.equalsIgnoreCase("COMMIT;") || sqlLine.equalsIgnoreCase("BEGIN TRANSACTION;") ||
                            sqlLine.equalsIgnoreCase(";")) {
                        DebugLog.warn("DBHelper", "The sql line is - " + sqlLine);
                        throw new IllegalStateException("Error SQL line in " + wordSql);
                    }
                    db.execSQL(sqlLine);
                }
            }

            if (DebugLog.enabled) {
                DebugLog.info("DBHelper", "Finish importing data to database");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.error("DBHelper", e.getLocalizedMessage());
            e.printStackTrace();
            // Rethrown as unchecked so the failure passes out of createTables and the database
            // callback instead of being swallowed.
            throw new IllegalStateException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on success and failure alike; rows are committed only if
            // setTransactionSuccessful was reached.
            db.endTransaction();
        }
    }

    /**
     * Add a default row in table game_play
     * @param db SQLiteDatabase the database in which new table rows are stored
     */
    private void insertDefaultGamePlay(SQLiteDatabase db) {
        // Values go by column position: _id 1, fb_name 'NA', working_word_id 0, award_coins 160,
        // buy_coins 0, so a new database starts with 160 award coins.
        String sql = "insert into game_play values(1,'NA', 0, 160, 0)";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            DebugLog.error("DBHelper", e.getLocalizedMessage());
        }
    }

    protected void closeCursor(Cursor cursor) {
        // Does nothing for a null or already-closed cursor, so callers can call it from finally
        // blocks without checks.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Get a SQLiteDatabase instance, which can be used to perform a database read or write action.
     * @return a readable and writable database instance.
     */
    public SQLiteDatabase getDatabase() {
        // The connection is static, so every helper instance shares it, and it is reopened through
        // this helper only when missing or closed.
        if (sharedDatabase == null || !sharedDatabase.isOpen()) {
            sharedDatabase = getWritableDatabase();
        }
        return sharedDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        insertDefaultGamePlay(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DebugLog.enabled) {
            DebugLog.debug("DBHelper", "onUpgrade(), start upgrading database, old_version - " + oldVersion +
                    ", new_version - " + newVersion);
        }
        // Only a move to a higher version changes anything; otherwise the method just logs.
        if (newVersion > oldVersion) {
            //recreate the backup_words table
            db.execSQL("DROP TABLE IF EXISTS backup_words");
            db.execSQL(getBackupWordsTableSql());

            try {
                db.execSQL(getPicturesTableSql());
            } catch (SQLiteException ex) {
                ex.printStackTrace();
                // A failure creating pictures is printed and rethrown, so the upgrade stops here.
                throw ex;
            }
            //delete version table
            db.execSQL("DROP TABLE IF EXISTS version");
            if(QuizStyle.isLogoSet(context)) {
                db.execSQL("DROP TABLE IF EXISTS pictures");
            }
            db.execSQL("DROP TABLE IF EXISTS words");
            //create the tables
            createTables(db);
            //at last, if need upgrade data
            onUpgradeData(db);
        }
    }

    /**
     * Empty hook for subclasses; it runs after the tables have been recreated and reimported.
     */
    protected void onUpgradeData(SQLiteDatabase db) {
        //override this method in child class if need upgrade data
    }
}
