/*
 * Robolectric tests that play the quiz page through its letter buttons, hint buttons and dialogs,
 * opening it with the extras the icon list passes. Small helpers read the page's state as strings.
 * `slots` gives the answer slots with "_" for empty ones, `candidates` gives the letter buttons by
 * position with "." for hidden ones, `shownCandidates` gives the visible letters sorted, and
 * `coins` parses the coin counter. Each test starts from reset app state, so every test begins
 * with 160 coins and no solved words. Words are taken from the profile database by stage and
 * index, and the tests check both the views and what the database stores afterward.
 */
package app.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.data.db.WordsDb;
import app.puzzle.model.WordPuzzle;
import app.quiz.display.GameConfig;
import core.app.manager.AdSettings2;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzQuizPage;
import veldetec.icon.pop.quiz.common.view.HintUnlockDialog;
import veldetec.icon.pop.quiz.common.view.PromoDialog;
import veldetec.icon.pop.quiz.common.view.StoreWordActivityDialog;

/** The quiz page played through its views, as the icon list opens it. */
@RunWith(RobolectricTestRunner.class)
public class WordQuizPageTest {
    private Application app;
    private SQLiteDatabase db;
    private WordsDb words;

    @Before
    public void setUp() {
        testsupport.AppReset.reset();
        app = RuntimeEnvironment.getApplication();
        db = GameConfig.getInstance(app).getProfileStore(app).getDatabase();
        words = WordsDb.getInstance(app);
    }

    private ActivityController<ShdQzQuizPage> open(WordPuzzle w) {
        // The same `_id` and `_icon_pos` extras the icon list sends; `setup` runs create, start
        // and resume before returning.
        Intent i = new Intent(app, ShdQzQuizPage.class).putExtra("_id", w.puzzleNumber).putExtra("_icon_pos", 1);
        return Robolectric.buildActivity(ShdQzQuizPage.class, i).setup();
    }

    private WordPuzzle stageWord(int stage, int n) {
        // Index n counts only the enabled words of the stage, in the order the query returns them.
        return words.queryEnabledWordsByStage(db, stage).get(n);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the first shown candidate that carries the letter. */
    private static void tap(WordQuizActivityBase p, String letter) {
        for (Button b : p.answerButtons) {
            if (b.isShown() && b.getText().toString().equals(letter)) {
                b.performClick();
                return;
            }
        }
        fail("no candidate " + letter);
    }

    private static void spell(WordQuizActivityBase p, Iterable<String> letters) {
        for (String l : letters) tap(p, l);
    }

    private static String slots(WordQuizActivityBase p) {
        StringBuilder sb = new StringBuilder();
        // An empty slot prints as "_", so a three-letter word with only its first letter placed
        // reads like "A__".
        for (Button b : p.inputButtons) sb.append(b.getText().length() == 0 ? "_" : b.getText());
        return sb.toString();
    }

    /** Letters of the shown candidates, sorted. */
    private static String shownCandidates(WordQuizActivityBase p) {
        ArrayList<String> l = new ArrayList<>();
        for (Button b : p.answerButtons) if (b.isShown()) l.add(b.getText().toString());
        String[] a = l.toArray(new String[0]);
        Arrays.sort(a);
        return String.join("", a);
    }

    /** Each candidate's letter, "." where it is hidden. */
    private static String candidates(WordQuizActivityBase p) {
        StringBuilder sb = new StringBuilder();
        // Position-preserving, unlike `shownCandidates`, so it can check that restored letters
        // come back on the same buttons.
        for (Button b : p.answerButtons) sb.append(b.isShown() ? b.getText() : ".");
        return sb.toString();
    }

    private static int coins(WordQuizActivityBase p) {
        return Integer.parseInt(p.coinsButton.getText().toString());
    }

    private static View text(WordQuizActivityBase p, String s) {
        ArrayList<View> found = new ArrayList<>();
        p.getWindow().getDecorView().findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private boolean shows(WordQuizActivityBase p, String name) throws Exception {
        // `sameAs` compares size, pixel format and every pixel, so this passes only when the page
        // shows exactly that asset image.
        return ((BitmapDrawable) p.picImage.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeStream(app.getAssets().open("sdq_imgs/" + name + ".png")));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Zero-length idle still runs the tasks the button click posted.
        idle(0);
    }

    /** With the feature off no word loads: the page closes instead of reopening itself. */
    @Test
    public void pageWithoutTheFeatureClosesWithoutReopening() {
        // Set before `create`, so the page sees the feature as off while it loads its word.
        AdSettings2.getDefaults(app).isFeatureEnabled = false;
        Intent i = new Intent(app, ShdQzQuizPage.class).putExtra("_id", stageWord(1, 0).puzzleNumber);
        assertTrue(Robolectric.buildActivity(ShdQzQuizPage.class, i).create().get().isFinishing());
        // `getNextStartedActivity` returns null here, so the page closes without starting another
        // copy of itself.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void opensOnTheWordWithSlotsPerRowAndCandidates() throws Exception {
        WordPuzzle w = null;
        // Keeps the last stage-3 word that has spacing, because only such an answer has a `~` and
        // fills the bottom row.
        for (WordPuzzle x : words.queryEnabledWordsByStage(db, 3)) if (x.hasSpacing()) w = x;
        WordQuizActivityBase p = open(w).get();
        String[] rows = w.answer.split("~");

        assertTrue(shows(p, "_" + w.puzzleNumber));
        // Each row gets one slot per letter of its part of the answer, e.g. "AB~CDE" gives 2 slots
        // on top and 3 below.
        assertEquals(rows[0].length(), ((ViewGroup) p.findViewById(ViewIds.inputRowTop)).getChildCount());
        assertEquals(rows[1].length(), ((ViewGroup) p.findViewById(ViewIds.inputRowBottom)).getChildCount());
        assertTrue(p.findViewById(ViewIds.inputRowBottom).isShown());
        assertEquals("", slots(p).replace("_", ""));
        String cands = shownCandidates(p);
        for (String l : w.getAnswerLetters()) {
            assertTrue(l + " in " + cands, cands.contains(l));
            // Each answer letter is removed once from the candidate string, so a letter used twice
            // in the answer must be offered twice.
            cands = cands.replaceFirst(l, "");
        }
        assertEquals("0", p.counterText.getText().toString());
        // 160 is the starting balance after reset.
        assertEquals(160, coins(p));
    }

    @Test
    public void placeTakeBackWrongRightContinueAndMove() throws Exception {
        WordPuzzle first = stageWord(1, 0), w = stageWord(1, 1);
        WordQuizActivityBase p = open(w).get();
        ArrayList<String> answer = w.getAnswerLetters();
        ArrayList<String> reversed = new ArrayList<>(answer);
        Collections.reverse(reversed);

        tap(p, answer.get(0));
        assertEquals(answer.get(0), slots(p).replace("_", ""));
        assertTrue(slots(p).startsWith(answer.get(0)));
        String shown = shownCandidates(p);
        // Tapping a filled slot sends its letter back, so one more candidate is visible than just
        // before.
        p.inputButtons.get(0).performClick();
        assertEquals("", slots(p).replace("_", ""));
        assertEquals(shownCandidates(p).length(), shown.length() + 1);

        spell(p, reversed);
        // A full wrong answer locks the slots during the 900 ms idle; afterward the wrong letters
        // stay placed and no coins or solved flag change.
        assertFalse(p.inputButtons.get(0).isEnabled());
        idle(900);
        assertEquals(String.join("", reversed), slots(p));
        assertTrue(p.inputButtons.get(0).isEnabled());
        assertEquals(160, coins(p));
        assertFalse(words.queryWordById(db, w.puzzleNumber).isSolved);

        // All slots are cleared first so the correct spelling starts from empty slots.
        for (Button b : p.inputButtons) b.performClick();
        spell(p, answer);
        idle(1200);
        // A correct answer adds 10 coins (160 to 170), stores the word as solved and switches to
        // its coloured `_c` picture; no dialog opens.
        assertEquals(170, coins(p));
        assertTrue(words.queryWordById(db, w.puzzleNumber).isSolved);
        assertTrue(shows(p, "_" + w.puzzleNumber + "_c"));
        assertTrue(p.findViewById(ViewIds.resultPanel).isShown());
        assertNull(ShadowDialog.getLatestDialog());

        text(p, "Continue").performClick();
        idle(1000);
        // After Continue the page shows stage word 0, the only unsolved word before `w`; `>` and
        // `<` then step between the two words.
        assertTrue(shows(p, "_" + first.puzzleNumber));
        assertFalse(p.findViewById(ViewIds.resultPanel).isShown());
        text(p, ">").performClick();
        assertTrue(shows(p, "_" + w.puzzleNumber + "_c"));
        text(p, "<").performClick();
        assertTrue(shows(p, "_" + first.puzzleNumber));
    }

    @Test
    public void fifthSolvedWordOpensStageTwoWithBonus() throws Exception {
        // Four stage-1 words are marked through the database, so only the fifth solve goes through
        // the page; stage 2 must still be locked before it.
        for (int i = 0; i < 4; i++) words.resetWord(db, stageWord(1, i).puzzleNumber, true);
        assertTrue(words.queryStageCounts(app, db).get(1).isStageLocked(app));
        WordPuzzle w = stageWord(1, 4);
        WordQuizActivityBase p = open(w).get();
        spell(p, w.getAnswerLetters());
        idle(1200);

        // 160 + 10 for the word + 100 stage bonus = 270.
        assertEquals(270, coins(p));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PromoDialog && d.isShowing());
        assertEquals("Stage 2 Unlocked!", ((TextView) d.findViewById(ViewIds.rateTitleText)).getText().toString());
        // Entry 1 of the stage counts is stage 2, which is unlocked now.
        assertFalse(words.queryStageCounts(app, db).get(1).isStageLocked(app));
    }

    @Test
    public void placedLettersComeBackWhenTheWordIsOpenedAgain() {
        WordPuzzle w = stageWord(1, 2);
        ActivityController<ShdQzQuizPage> c = open(w);
        WordQuizActivityBase p = c.get();
        tap(p, w.getAnswerLetters().get(0));
        tap(p, w.getAnswerLetters().get(1));
        String slots = slots(p), cands = candidates(p);
        // The page is destroyed, not just paused, so the placed letters must come back from
        // storage when the word is reopened.
        c.pause().stop().destroy();

        p = open(w).get();
        assertEquals(slots, slots(p));
        assertEquals(cands, candidates(p));
    }

    @Test
    public void revealAndRemoveHintsAndStoreWhenShortOfCoins() {
        WordPuzzle w = stageWord(1, 6);
        WordQuizActivityBase p = open(w).get();
        ArrayList<String> answer = w.getAnswerLetters();
        int total = p.answerButtons.length, extras = total - answer.size();

        // Reveal costs 20 coins (160 to 140) and places one correct letter in its own slot.
        text(p, "Reveal 20").performClick();
        confirm();
        assertEquals(140, coins(p));
        String s = slots(p);
        assertEquals(1, s.replace("_", "").length());
        int i = s.indexOf(s.replace("_", ""));
        assertEquals(answer.get(i), s.substring(i, i + 1));
        // A revealed letter is fixed: tapping its slot leaves the slots unchanged.
        p.inputButtons.get(i).performClick();
        assertEquals(s, slots(p));

        text(p, "Remove 40").performClick();
        confirm();
        assertEquals(100, coins(p));
        // Remove costs 40 and hides the revealed letter's button plus half the extra letters, e.g.
        // 12 buttons for a 6-letter word: 12 - 1 - 3 = 8 shown.
        assertEquals(total - 1 - extras / 2, shownCandidates(p).length());
        text(p, "Remove 40").performClick();
        confirm();
        assertEquals(60, coins(p));
        ArrayList<String> rest = new ArrayList<>(answer);
        rest.remove(i);
        String[] r = rest.toArray(new String[0]);
        Arrays.sort(r);
        // After a second Remove (100 to 60), only the unrevealed answer letters are still shown.
        assertEquals(String.join("", r), shownCandidates(p));

        // 60 - 45 leaves 15 coins, below both prices, so each hint opens the store activity
        // instead of charging, and the slots stay as they were.
        p.processor.gameDataHandler.reduceCoins(db, 45);
        text(p, "Reveal 20").performClick();
        assertEquals(StoreWordActivityDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        text(p, "Remove 40").performClick();
        assertEquals(StoreWordActivityDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(s, slots(p));
    }

    @Test
    public void hintTextIsPaidOncePerWord() {
        WordPuzzle w = stageWord(1, 3);
        WordQuizActivityBase p = open(w).get();
        p.findViewById(ViewIds.hint1Button).performClick();
        HintUnlockDialog d = (HintUnlockDialog) ShadowDialog.getLatestDialog();
        d.findViewById(ViewIds.unlockHintButton).performClick();
        // Unlocking the hint costs 25 (160 to 135) and marks the word as premium in the database,
        // which makes the hint free afterward.
        assertEquals(135, coins(p));
        assertTrue(words.queryWordById(db, w.puzzleNumber).isPremium);
        // The second unlock and the reopened dialog charge nothing; the balance stays 135.
        d.findViewById(ViewIds.unlockHintButton).performClick();
        d.findViewById(ViewIds.closeButton).performClick();
        p.findViewById(ViewIds.hint1Button).performClick();
        d = (HintUnlockDialog) ShadowDialog.getLatestDialog();
        TextView hint = d.findViewById(R.id.tv_hint_1_in_panel);
        assertTrue(hint.isShown());
        assertEquals("Hint 1: " + w.description, hint.getText().toString());
        assertEquals(135, coins(p));

        // 135 - 120 = 15 coins, too few to unlock a hint on the next word, so an alert opens and
        // the balance stays 15.
        p.processor.gameDataHandler.reduceCoins(db, 120);
        text(p, ">").performClick();
        p.findViewById(ViewIds.hint1Button).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.unlockHintButton).performClick();
        assertEquals("Not Enough Coins", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(15, coins(p));
    }

    @Test
    public void askFriendsTweetTellAFriendAndVideoReachTheirIntentsAndDialogs() {
        WordPuzzle w = stageWord(1, 0);
        WordQuizActivityBase p = open(w).get();
        text(p, "Ask friends").performClick();
        // Ask friends starts a chooser whose wrapped intent shares the word's picture as an image
        // stream.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        text(p, "Tweet").performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet?text="));

        p.findViewById(ViewIds.resultDetails).performClick();
        share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must equal the processor's coin message built from the same database.
        assertEquals(p.processor.buildCoinsMessage(app, db), share.getStringExtra(Intent.EXTRA_TEXT));

        text(p, "Video +10").performClick();
        AlertDialog video = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch a short video to earn 10 coins?", shadowOf(video).getMessage().toString());
        // Two positive confirmations, the offer and the dialog after it, credit the 10 coins: 160
        // to 170.
        confirm();
        confirm();
        assertEquals(170, coins(p));
    }
}
