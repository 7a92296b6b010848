/*
 * Holds one per-process config object built on the application context and wrapping GameConfig,
 * plus static layout and view ids for the main and stage-list screens. getInstance(Context) must
 * run before the no-argument getInstance, which QuizUtil.getStageProgress uses to reach the stored
 * context.
 */
package app.quiz;

import android.content.Context;

import app.quiz.display.GameConfig;

import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;

/**
 * The game config as the main and stage-list screens read it. The layouts and view ids are the
 * app's, the same ones GameConfig hands out as getMainLayout (shdq_main), getStageListLayout
 * (shadow_stage_list), getUnlockCountViewId (unlock_word_text) and getCoinCountViewId
 * (coins_text); those static getters run before any context reaches this class, so they read R.
 */
public class QuizConfig {

    /**
     * Made once with the application context and kept for the process. QuizUtil calls that take
     * no context use it.
     */
    private static QuizConfig instance;

    /**
     * Package-private so QuizUtil can use it for calls that receive no context; it is always an
     * application context, since getInstance(Context) is the only caller of the constructor.
     */
    final Context context;
    private final GameConfig gameConfig;

    private QuizConfig(Context context) {
        this.context = context;
        // GameConfig is fetched once here, and every later getIconPackName call reuses it.
        this.gameConfig = GameConfig.getInstance(context);
    }

    public static QuizConfig getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the process-long
            // instance never holds on to an activity.
            instance = new QuizConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The instance made by getInstance(Context), or null before the first such call.
     */
    static QuizConfig getInstance() {
        return instance;
    }

    /**
     * The asset folder of the puzzle pictures, e.g. "sdq_imgs/".
     */
    public String getIconPackName() {
        return gameConfig.getImageFolder();
    }

    public static int getMainLayout() {
        return R.layout.shdq_main;
    }

    public static int getStageListLayout() {
        return R.layout.shadow_stage_list;
    }

    public static int getUnlockCountViewId() {
        return R.id.unlock_word_text;
    }

    public static int getCoinCountViewId() {
        return R.id.coins_text;
    }

    /**
     * The main page header shows the unlocked-word count and the coin total.
     */
    public static boolean showsTitleStats() {
        return true;
    }
}
