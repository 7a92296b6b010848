/*
 * Shows a dialog where the player spends coins to reveal up to three text hints for a WordPuzzle,
 * one at a time and in order. onCreate builds the layout, reveals hints already unlocked and wires
 * the unlock button to unlockNextHint. Each unlock checks coins through the GameProcessor, shows
 * the hint, deducts 25 coins, sets a flag on the puzzle, stores that flag in the profile database
 * and then runs the optional onUnlocked callback. The puzzle flags isPremium, isFeatured and
 * isHidden mark hints 1, 2 and 3 as unlocked.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.util.DialogUtil;

import lib.shared.font.FontManager;

import app.quiz.GameProcessor;
import app.quiz.StringIds;
import app.quiz.TextStyleIds;
import app.quiz.ViewIds;
import app.quiz.display.GameConfig;
import app.quiz.display.QuizStyle;
import app.quiz.display.SoundPlayer;
import app.puzzle.model.WordPuzzle;

public class HintUnlockDialog extends Dialog {
    private final Activity activity;
    /**
     * Assigned in onCreate; hidden and detached once hint 3 is unlocked.
     */
    private View unlockButton;
    protected GameConfig gameConfig;
    private final GameProcessor gameProcessor;
    /**
     * Optional; a null value is skipped after each unlock.
     */
    private final Runnable onUnlocked;
    /**
     * Shared with the caller; its hint flags are changed here as hints unlock, so the caller sees
     * the change.
     */
    private final WordPuzzle puzzle;

    public HintUnlockDialog(Activity activity, GameProcessor gameProcessor, WordPuzzle puzzle, Runnable onUnlocked) {
        super(activity, TextStyleIds.dialogTheme);
        this.activity = activity;
        this.gameProcessor = gameProcessor;
        this.puzzle = puzzle;
        this.onUnlocked = onUnlocked;
        this.gameConfig = GameConfig.getInstance(activity);
    }

    /**
     * Fills and shows one of three hint TextViews. The layout must define tv_hint_1_in_panel
     * through tv_hint_3_in_panel. The text is the localized hint label, the number and the hint,
     * for example label + " 2: " + notes.
     */
    private void showHint(int hintNumber, String hintText) {
        // Hint views are looked up by their resource name
        String viewName = "tv_hint_" + hintNumber + "_in_panel";
        TextView hint = (TextView) findViewById(this.activity.getResources().getIdentifier(viewName, "id", this.activity.getPackageName()));
        hint.setText(this.activity.getText(StringIds.hintLabel) + " " + hintNumber + ": " + hintText);
        hint.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when the GameProcessor reports the player can afford a medium hint. Otherwise
     * it shows a not-enough-coins dialog and returns false, so callers simply stop.
     */
    private boolean hasEnoughCoins() {
        if (this.gameProcessor.canAffordMediumHint(this.gameConfig.getProfileStore(this.activity).getDatabase())) {
            return true;
        }
        DialogUtil.createDialog(this.activity, this.activity.getText(StringIds.notEnoughCoinsMessage).toString(), StringIds.notEnoughCoinsTitle, -1).show();
        return false;
    }

    /**
     * Restores the panel for hints unlocked earlier, reading only the puzzle flags, so no coins
     * are charged. When hint 3 is already unlocked nothing is left to buy, so the unlock button is
     * hidden and its listener removed. It uses unlockButton, so onCreate must assign that first.
     */
    private void showUnlockedHints() {
        if (this.puzzle.isPremium) {
            showHint(1, this.puzzle.description);
        }
        if (this.puzzle.isFeatured) {
            showHint(2, this.puzzle.notes);
        }
        if (this.puzzle.isHidden) {
            showHint(3, this.puzzle.extra);
            this.unlockButton.setVisibility(View.INVISIBLE);
            this.unlockButton.setOnClickListener(null);
        }
    }

    /**
     * Unlocks the lowest locked hint: hint 1 first, then hint 3 if hint 2 is unlocked, otherwise
     * hint 2. When QuizStyle.isWideSet is true, hints 2 and 3 are refused with a toast and no
     * coins are checked. Example: hint 1 unlocked, hint 2 locked, not a wide set, enough coins, so
     * hint 2 is shown, 25 coins are deducted, and the flag is set, stored and reported to the
     * callback. If every hint is unlocked the call does nothing.
     */
    private void unlockNextHint() {
        if (!this.puzzle.isPremium) {
            if (!hasEnoughCoins()) {
                return;
            }
            // The steps of each unlock run in this order: show, deduct, set the in-memory flag,
            // store it, notify. The callback therefore sees the updated puzzle.
            showHint(1, this.puzzle.description);
            this.gameProcessor.gameDataHandler.reduceCoins(this.gameConfig.getProfileStore(this.activity).getDatabase(), 25);
            this.puzzle.isPremium = true;
            this.gameProcessor.gameDataStore.setHint1Used(this.gameConfig.getProfileStore(this.activity).getDatabase(), this.puzzle.puzzleNumber, true);
            Runnable runnable = this.onUnlocked;
            if (runnable != null) {
                runnable.run();
            }
        } else if (this.puzzle.isFeatured) {
            if (!this.puzzle.isHidden) {
                if (QuizStyle.isWideSet(this.activity)) {
                    Toast.makeText(this.activity, StringIds.hintLimitMessage, Toast.LENGTH_SHORT).show();
                } else if (hasEnoughCoins()) {
                    showHint(3, this.puzzle.extra);
                    this.gameProcessor.gameDataHandler.reduceCoins(this.gameConfig.getProfileStore(this.activity).getDatabase(), 25);
                    this.puzzle.isHidden = true;
                    this.gameProcessor.gameDataStore.setHint3Used(this.gameConfig.getProfileStore(this.activity).getDatabase(), this.puzzle.puzzleNumber, true);
                    Runnable runnable2 = this.onUnlocked;
                    if (runnable2 != null) {
                        runnable2.run();
                    }
                }
            }
        } else if (QuizStyle.isWideSet(this.activity)) {
            Toast.makeText(this.activity, StringIds.hintLimitMessage, Toast.LENGTH_SHORT).show();
        } else {
            if (hasEnoughCoins()) {
                showHint(2, this.puzzle.notes);
                this.gameProcessor.gameDataHandler.reduceCoins(this.gameConfig.getProfileStore(this.activity).getDatabase(), 25);
                this.puzzle.isFeatured = true;
                this.gameProcessor.gameDataStore.setHint2Used(this.gameConfig.getProfileStore(this.activity).getDatabase(), this.puzzle.puzzleNumber, true);
                Runnable runnable3 = this.onUnlocked;
                if (runnable3 != null) {
                    runnable3.run();
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GameConfig.getInstance(this.activity.getApplicationContext()).getHintDialogLayout());
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((TextView) findViewById(ViewIds.hintCostText)).setText(String.valueOf(25));
        this.unlockButton = findViewById(ViewIds.unlockHintButton);
        // The click sound plays after every attempt, including refused or unaffordable ones.
        this.unlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HintUnlockDialog.this.unlockNextHint();
                SoundPlayer.playSecondSound(HintUnlockDialog.this.activity);
            }
        });
        findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HintUnlockDialog.this.cancel();
            }
        });
        // Must come after unlockButton is assigned, because it may hide that button.
        showUnlockedHints();
        // Applied last so the font also reaches the hint texts just set.
        FontManager.getInstance(this.activity).applyFont(getWindow().getDecorView());
    }
}
