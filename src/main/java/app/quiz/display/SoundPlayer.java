/*
 * Plays five short sound effects through one shared static SoundPool, loaded from asset files
 * whose names come from GameConfig. loadSounds fills the pool and stores one sample id per file in
 * static fields. Each public play method passes one of those ids to playSound, which loads the
 * pool lazily if it is still null and plays only while the sound preference is on.
 */
package app.quiz.display;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.mimetra.util.Prefs;

import java.io.IOException;

public class SoundPlayer {
    /**
     * Shared by all play methods; playSound treats null as the signal to load.
     */
    private static SoundPool soundPool;

    /**
     * Sample ids returned by SoundPool.load; they stay 0 until loadSounds sets them.
     */
    private static int firstSoundId;
    private static int secondSoundId;
    private static int thirdSoundId;
    private static int fourthSoundId;
    private static int fifthSoundId;

    /**
     * getSoundFiles must return at least five names, or indexing throws
     * ArrayIndexOutOfBoundsException. The pool allows up to 10 simultaneous streams.
     */
    public static void loadSounds(final Context context) {
        // Each call builds a new pool and replaces the reference, so calling loadSounds again
        // reloads every sample and changes the stored ids.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        String[] filenames = GameConfig.getInstance(context).getSoundFiles();
        try {
            AssetFileDescriptor afd1 = context.getAssets().openFd(filenames[0]);
            // SoundPool.load returns an id at once and decodes in the background, so a play right
            // after loading can be silent.
            firstSoundId = soundPool.load(afd1, 1);
            afd1.close();
            AssetFileDescriptor afd2 = context.getAssets().openFd(filenames[1]);
            secondSoundId = soundPool.load(afd2, 1);
            afd2.close();

            AssetFileDescriptor afd3 = context.getAssets().openFd(filenames[2]);
            thirdSoundId = soundPool.load(afd3, 1);
            afd3.close();

            AssetFileDescriptor afd4 = context.getAssets().openFd(filenames[3]);
            fourthSoundId = soundPool.load(afd4, 1);
            afd4.close();

            AssetFileDescriptor afd5 = context.getAssets().openFd(filenames[4]);
            fifthSoundId = soundPool.load(afd5, 1);
            afd5.close();

        } catch (IOException e) {
            // An IOException on any file stops the remaining loads, keeps the ids already set, and
            // is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    private static void playSound(final Context c, int sound, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        if (soundPool == null) {
            loadSounds(c);
        }
        // When sound is disabled the pool still loads but nothing plays.
        if (soundPool != null && Prefs.isSoundEnabled(c)) {
            soundPool.play(sound, leftVolume, rightVolume, priority, loop, rate);

        }
    }

    public static void playFirstSound(final Context c) {
        // Full volume on both channels, loop 0 plays once, and rate 1 keeps normal speed.
        playSound(c, firstSoundId, 1.0f, 1.0f, 0, 0, 1f);
    }

    public static void playSecondSound(final Context c) {
        playSound(c, fourthSoundId, 1.0f, 1.0f, 0, 0, 1f);
    }

    public static void playThirdSound(final Context c) {
        playSound(c, thirdSoundId, 1.0f, 1.0f, 0, 0, 1f);
    }

    public static void playFifthSound(final Context c) {
        playSound(c, fifthSoundId, 1.0f, 1.0f, 0, 0, 1f);
    }

    public static void playFourthSound(final Context c) {
        playSound(c, secondSoundId, 1.0f, 1.0f, 0, 0, 1f);
    }
}
