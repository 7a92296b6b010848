/*
 * Static accessors that return fixed values: the resource ids of the free-coins and settings
 * layouts from the app's R, and true for the leaderboard switch. None of these answers changes at
 * run time.
 */
package veldetec.icon.pop.quiz.common.view;

import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;

/**
 * Layouts and switches of the option and free-coins dialogs. The layouts are the app's
 * shdq_settings and shdq_free_coins, the same ones GameConfig hands out as getSettingsLayout and
 * getFreeCoinsLayout; these calls have no context to reach the config with, so they read R.
 */
public class LayoutProvider {

    public static int freeCoinsLayout() {
        return R.layout.shdq_free_coins;
    }

    public static int optionLayout() {
        return R.layout.shdq_settings;
    }

    /**
     * The app signs in to the games service and submits its score to a leaderboard, so the
     * options dialog shows the leaderboard button.
     */
    public static boolean isLeaderboardEnabled() {
        return true;
    }
}
