/*
 * Robolectric checks of the settings and flags the quiz screens depend on, each run from reset app
 * state. The sound test reads the private static `SoundPool` of `SoundPlayer` through reflection
 * and counts the plays its shadow records. It then turns the shared sound preference off and on to
 * see which calls reach the pool. The other tests pin the shipped variant flags, the `QuizStyle`
 * answers and the default ad and quiz settings, with each assertion message naming the behaviour
 * that depends on the value.
 */
package app.quiz.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.mimetra.util.Prefs;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.util.DeviceUtils;
import core.app.manager.AdManager;
import core.app.manager.AdSettings2;
import core.app.manager.BaseQuizDefaults;
import lib.ads.core.AdSettings;

/**
 * The foundation rules the game rests on: the sound switch SoundPlayer reads, the shipped variant
 * and the QuizStyle answers the quiz page branches on, the settings the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private Context app;

    @Before
    public void setUp() {
        testsupport.AppReset.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void soundSwitchGatesSoundPlayer() {
        SoundPlayer.playFirstSound(app);
        // Reflection is needed because the pool is a private static field; the first play call has
        // already created it.
        SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
        // The shadow's recorded list is read once and stays live, so its later sizes count every
        // play since the first.
        List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        assertEquals("sound is on until turned off", 1, played.size());

        // With the preference off, the second and fifth sounds are dropped before they reach the
        // pool.
        Prefs.setEnabled(app, false);
        SoundPlayer.playSecondSound(app);
        SoundPlayer.playFifthSound(app);
        assertEquals(1, played.size());

        Prefs.setEnabled(app, true);
        // Turning the preference back on lets playback reach the pool again, so the count rises
        // from 1 to 2.
        SoundPlayer.playThirdSound(app);
        assertEquals(2, played.size());
    }

    @Test
    public void shippedVariantIsTheLogoSet() {
        assertTrue(DeviceUtils.isLogoSet(app));
        assertTrue(DeviceUtils.isShadowQuiz(app));
        // Every other variant flag is false, so only the logo and shadow-quiz branches apply.
        assertFalse(DeviceUtils.isSymbolSet(app) || DeviceUtils.isStandardSet(app)
                || DeviceUtils.isPhotoSet(app) || DeviceUtils.isSoundSet(app)
                || DeviceUtils.isEmojiMode(app) || DeviceUtils.isSongQuiz(app));

        // What the quiz page branches on.
        assertTrue("hint button opens HintUnlockDialog", QuizStyle.isTallSet(app));
        assertTrue("result panel hidden after a solve", QuizStyle.isTextOnlyLayout(app));
        assertTrue("continue jumps to the next word", QuizStyle.isSpecialLayout(app));
        assertTrue("a solved word shows its coloured picture", QuizStyle.isSymbolSet(app));
        assertTrue("HintUnlockDialog: one paid hint per word", QuizStyle.isWideSet(app));
        assertFalse("no four-picture top", QuizStyle.isLogoSet(app));
        assertFalse("letters, not the sound panel", QuizStyle.isSoundPuzzle(app));
        assertFalse("plain data/*.sql words", QuizStyle.isPromoSet(app));
        // Pictures load from `pics_lg/` with `.png`.
        assertEquals("pics_lg/", QuizStyle.getImageFolder(app));
        assertEquals(".png", QuizStyle.getImageExtension(app));
    }

    @Test
    public void settingsLetTheGameRun() {
        // These defaults belong to the reset app, so each value here is what the screens see on a
        // fresh start.
        BaseQuizDefaults defaults = AdSettings2.getDefaults(app);
        assertTrue("quiz page loads its word", defaults.isFeatureEnabled);
        assertFalse("store opens when coins are short", defaults.isPremium);
        assertTrue("sign-in helper and leaderboard set up", defaults.playServicesEnabled);
        assertTrue("rate prompt asked", defaults.showRatePrompt);
        assertFalse("play opens the stage list", defaults.useAltPlayScreen);
        assertFalse(defaults.isPurchased());
        // Set by QuizDefaults.applyDefaults through the app's AdManager.
        assertTrue(defaults.isPromoEnabled());

        AdSettings settings = AdSettings2.getInstance(app);
        // Ads are on at every level the screens check: the manager, the settings permission and
        // the reward-video offer.
        assertTrue(AdManager.getInstance(app).isAdsEnabled(app));
        assertTrue(settings.isAdAllowed(app));
        assertTrue("watch-video offer shows", settings.isRewardVideoAvailable(app));
        // False means the stage unlock thresholds come from `GameConfig`, not from the settings'
        // built-in conditions.
        assertFalse("stage thresholds from GameConfig", settings.useBuiltInConditions());
        assertFalse(settings.shareDisabled);
    }
}
