/*
 * Holds one static helper; call it right after finish() or a back navigation, since
 * overridePendingTransition applies to the transition just started.
 */
package app.quiz.display;

import android.app.Activity;

/**
 * Window animations between screens.
 */
public class TransitionUtils {
    /**
     * Going back, the closing screen slides out to the right and the previous one slides in from
     * the left.
     */
    public static void playBackTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
