/*
 * recordClick only calls SoundPlayer.playSecondSound; it keeps no count or state of its own, so
 * every tap sounds the same.
 */
package app.quiz.display;

import android.content.Context;

/**
 * Click feedback for the free-coin items: a tap plays the click sound, as every other button of
 * the free-coins and store dialogs does. SoundPlayer obeys the sound setting.
 */
public class ClickTracker {

    public static void recordClick(Context context) {
        SoundPlayer.playSecondSound(context);
    }
}
