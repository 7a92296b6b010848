/*
 * Answers the main and stage-list screens' data questions by building a fresh GameProcessor for
 * each call and pointing it at the profile database that GameConfig's profile store opens. The
 * iconPackName parameters are accepted everywhere, but only getShareImagePath passes one on.
 */
package app.quiz;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.puzzle.model.StageCondition;
import app.puzzle.model.StageProgress;
import app.puzzle.model.WordPuzzle;
import app.quiz.display.GameConfig;

import java.util.ArrayList;

/**
 * Game data for the main and stage-list screens, read through a GameProcessor on the profile
 * database. The icon pack name is the one QuizConfig.getIconPackName gives.
 */
public class QuizUtil {

    private static SQLiteDatabase getDatabase(Context context) {
        // Every public method goes through this, so all of them read and write the same profile
        // database.
        return GameConfig.getInstance(context).getProfileStore(context).getDatabase();
    }

    /**
     * One entry per enabled stage, in stage order: its word count (wordCount), its solved words
     * (guessedCount) and the solved words of all stages (unlockedWords), which isStageLocked
     * compares with the stage's threshold.
     */
    public static ArrayList<StageCondition> getStageConditions(Context context, String iconPackName) {
        return new GameProcessor(context).loadPuzzleList(context, getDatabase(context));
    }

    /**
     * The coins (awardCoins + buyCoins) and the unlocked-word count (unlockedWords). Uses the context
     * that QuizConfig.getInstance was given, so that must have been called first.
     */
    public static StageProgress getStageProgress(String iconPackName) {
        // QuizConfig.getInstance() returns null until getInstance(Context) has run, and reading
        // context would then throw a NullPointerException.
        Context context = QuizConfig.getInstance().context;
        return new GameProcessor(context).generateProgress(getDatabase(context));
    }

    /**
     * Pays the daily award once a day; true when it paid today's award.
     */
    public static boolean addDailyAward(Context context, String iconPackName) {
        // Each call builds its own GameProcessor, so nothing in this class remembers whether the
        // award was paid; that decision is left to claimDailyCoins.
        return new GameProcessor(context).claimDailyCoins(context, getDatabase(context));
    }

    /**
     * Asset path of the picture shared from the main page: the shadow of the first word of stage
     * 1, e.g. "sdq_imgs/_12.png", or null when that stage has no words.
     */
    public static String getShareImagePath(Context context, String iconPackName) {
        // Stage 1 is asked for directly, and only its enabled words come back.
        ArrayList<WordPuzzle> words = new GameProcessor(context).gameDataStore.queryEnabledWordsByStage(getDatabase(context), 1);
        if (words == null) {
            return null;
        }
        // The folder comes from the caller, normally QuizConfig.getIconPackName, and the icon name
        // from the first word returned.
        return GameConfig.getInstance(context).buildImagePath(iconPackName, words.get(0).getIconName());
    }

    public static void openRatePage(Activity activity, boolean markRated) {
        // markRated is passed to rateApp unchanged.
        new GameProcessor(activity).rateApp(activity, markRated);
    }
}
