/*
 * Drives one word-puzzle screen. It loads a puzzle from the profile database, builds a row of
 * tappable candidate letters and one or two rows of answer input boxes, and moves letters between
 * them as the player taps. candidateSlots and letterSlots mirror answerButtons and inputButtons
 * index by index. Each WordSlot's color field records whether a candidate is free, placed,
 * revealed or removed, and its lock field records which input box holds it. Every placement or
 * reveal can run checkAnswer, which either flashes the inputs or unlocks the puzzle, grants the
 * stage bonus and plays the result animation. Jumps, hints, reward videos, sharing and zoom reuse
 * loadWord with a refresh flag, and progress is written back through saveProgress.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.util.BitmapUtil;
import com.mimetra.util.DebugLog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.ErrorReporter;
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.ShareUtil;

import app.ads.type.AdTypes;
import core.app.manager.AdManager;
import core.app.manager.AdSettings2;
import app.util.DeviceUtils;
import lib.base.ui.ScreenScaler;

import app.puzzle.model.PuzzleItem;
import app.puzzle.model.StageCondition;
import app.puzzle.model.StageProgress;
import app.puzzle.model.WordPuzzle;
import app.quiz.display.QuizStyle;
import app.quiz.display.RewardVideoUtil;
import app.quiz.display.SoundPlayer;

import veldetec.icon.pop.quiz.common.view.FreeCoinsActivityDialog;
import veldetec.icon.pop.quiz.common.view.HintUnlockDialog;
import veldetec.icon.pop.quiz.common.view.MessageDialog;
import veldetec.icon.pop.quiz.common.view.PromoDialog;
import veldetec.icon.pop.quiz.common.view.StoreWordActivityDialog;
import veldetec.icon.pop.quiz.common.view.panel.GuessRightPanel;

import java.util.ArrayList;
import java.util.Random;

/**
 * <p>
 *     Word quiz base class
 *     This class manages display of image, hint text, answer buttons.
 *     Also, this class implement ad display and reward videos display etc.
 * </p>
 */
public abstract class WordQuizActivityBase extends QuizActivityBase {

    /**
     * Database id of the loaded puzzle. onCreate takes it from the "_id" intent extra, with -1
     * when the extra is missing, and loadWord replaces it on every jump.
     */
    private int wordId;
    /**
     * The puzzle being played. loadWord only reloads it when the feature flag is on and finishes
     * the activity when it is still null, so the handlers below assume it is set.
     */
    protected WordPuzzle currentWord;
    protected TextView counterText;
    protected Button coinsButton;
    protected ImageView zoomImage;
    protected TextView zoomLabel;
    protected ImageView picImage;
    protected ImageView imageSlot1;
    protected ImageView imageSlot2;
    protected ImageView imageSlot3;
    protected ImageView imageSlot4;

    /**
     * Main-looper handler for every delayed UI step: staggered entrance animations, the
     * wrong-answer flash, the celebration delay and the deferred removal of the zoom layer.
     */
    protected Handler handler;

    /**
     * One entry per input button, in the same order as inputButtons; a null letter marks an empty
     * input box. checkAnswer compares entry i with answer letter i.
     */
    protected ArrayList<LetterSlot> letterSlots;
    /**
     * One entry per candidate button, in the same order as answerButtons. Its WordSlot carries the
     * candidate's state and, once placed or revealed, the index of its input box in lock.
     */
    protected ArrayList<LetterSlot> candidateSlots;
    /**
     * Sized to getCandidateCount in initViews; the first half of the array sits in the top
     * candidate row and the rest in the bottom row.
     */
    protected Button[] answerButtons;
    /**
     * Every input button of both rows in reading order, so an index here is also an index into
     * letterSlots.
     */
    protected ArrayList<Button> inputButtons;

    /** the first line of the two layouts */
    protected ArrayList<Button> topRowButtons;
    /** the second line of the two layouts */
    protected ArrayList<Button> bottomRowButtons;

    /**
     * Input backgrounds read once in onCreate. Index 0 styles empty boxes, index 1 the
     * correct-letter flash when no highlight color is set, and index 2 the default and revealed
     * styles when no color is set.
     */
    private int[] backgroundResIds;
    /**
     * Set when the player places a candidate and cleared by loadWord. jumpToWord saves the current
     * word before leaving only while it is set.
     */
    private boolean answerPending = false;
    protected Button tipButton;
    /**
     * Overlay for the zoomed image. toggleZoom detaches it from zoomParent after zooming out and
     * attaches it again before zooming in.
     */
    ViewGroup zoomLayer;
    ViewGroup zoomParent;
    /**
     * In emoji mode it receives one inflated image per letter of the word, and it is emptied on
     * every reload.
     */
    ViewGroup emojiContainer;

    /**
     * Number shown in the counter on medium sets. It starts from the "_icon_pos" extra, defaulting
     * to 0, and becomes the neighbour's progress plus one after each jump.
     */
    private int puzzleNumber;

    private final boolean disabled = false;

    /**
     * Resize certain answer buttons.
     */
    private void resizeButtons() {
        // Rows of ten or fewer input buttons get a fixed 45 by 48 size times the screen scale; at
        // a scale of 1.5 that is round(67.5)=68 by 72 pixels. Rows of eleven or more keep their
        // inflated size.
        if(topRowButtons.size() < 11) {
            for (Button item : topRowButtons) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
                lp.width = Math.round(ScreenScaler.getInstance(this).getScale() * 45);
                lp.height = Math.round(ScreenScaler.getInstance(this).getScale() * 48);
                item.setLayoutParams(lp);
            }
        }

        // The second row is tested on its own count, so a long first row does not stop a short
        // second row from being resized.
        if(bottomRowButtons.size() < 11) {
            for (Button item : bottomRowButtons) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
                lp.width = Math.round(ScreenScaler.getInstance(this).getScale() * 45);
                lp.height = Math.round(ScreenScaler.getInstance(this).getScale() * 48);
                item.setLayoutParams(lp);
            }
        }
    }

    /**
     * Style the answer buttons.
     */
    private void styleAnswerButtons() {
        // The candidate count chooses a margin multiplier and a width bucket. 12 letters give 2.4
        // with width 50, 14 give 2.0 with width 50, 16 give 2.0 with width 42, 22 give 0.3 with
        // width 38, and 24 give 0.3 with width 34. Any other count keeps the margins and uses
        // width 50.
        int letter_count = currentWord.getCandidateCount(this, false);

        int layout1;
        float weight;
        if(letter_count == 12) {
            weight = 2.4f;
            layout1 = 0;
        } else if(letter_count == 14) {
            weight = 2.0f;
            layout1 = 0;
        } else if(letter_count == 16) {
            weight = 2.0f;
            layout1 = 1;
        } else if(letter_count == 22) {
            weight = 0.3f;
            layout1 = 2;
        } else if(letter_count == 24) {
            weight = 0.3f;
            layout1 = 3;
        } else {
            weight = 1.0f;
            layout1 = 0;
        }

        // Every candidate's left margin is multiplied by the weight; with weight 2.4 a margin of
        // 10 becomes 24.
        if(weight != 1.0f) {
            for (Button item : answerButtons) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
                lp.leftMargin = Math.round(lp.leftMargin * weight);
                item.setLayoutParams(lp);
            }
        }

        // Index 0 and index length/2 are the first buttons of the top and bottom rows, matching
        // the split made in initViews. Their margin is further multiplied by weight times 0.1, so
        // the 24 above becomes round(24 * 0.24) = 6. Both receive the same params object, so they
        // end with the same margin and, after the loop below, the same size.
        Button button = answerButtons[0];
        Button button2 = answerButtons[answerButtons.length / 2];
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        lp.leftMargin = Math.round(lp.leftMargin * weight * 0.1f);
        button.setLayoutParams(lp);
        button2.setLayoutParams(lp);

        // Sizes come from the chosen bucket times the screen scale; the default bucket's 50 by 57
        // becomes 75 by round(85.5)=86 pixels at a scale of 1.5. Each button also gets the shared
        // quiz style, plus a grey shadow on large screens.
        for (Button item : answerButtons) {
            lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
            if(layout1 == 1) {
                lp.width = Math.round(ScreenScaler.getInstance(this).getScale() * 42);
                lp.height = Math.round(ScreenScaler.getInstance(this).getScale() * 57);
            } else if(layout1 == 2) {
                lp.width = Math.round(ScreenScaler.getInstance(this).getScale() * 38);
                lp.height = Math.round(ScreenScaler.getInstance(this).getScale() * 57);
            } else if(layout1 == 3) {
                lp.width = Math.round(ScreenScaler.getInstance(this).getScale() * 34);
                lp.height = Math.round(ScreenScaler.getInstance(this).getScale() * 57);
            } else {
                lp.width = Math.round(ScreenScaler.getInstance(this).getScale() * 50);
                lp.height = Math.round(ScreenScaler.getInstance(this).getScale() * 57);
            }

            item.setLayoutParams(lp);

            QuizStyle.applyButtonStyle(getApplicationContext(), item);
            if(DeviceUtils.isLargeScreen(this)) {
                item.setShadowLayer(1.0f, 2.0f, 2.0f, Color.parseColor("#989898"));
            }
        }
    }

    /**
     * Change the word to uppercase
     */
    private void uppercaseWords(ArrayList<WordPuzzle.WordSlot> words) {
        // Uppercases the WordSlot letters in place. The remove-letter hint looks candidates up
        // with exact, case-sensitive contains checks against an uppercased answer list, so
        // candidate letters must already be uppercase.
        for (WordPuzzle.WordSlot item : words) {
            item.letter = item.letter.toUpperCase();
        }
    }

    /**
     * Disable input buttons on bottom of the screen.
     */
    private void disableInputButtons() {
        // Called when a solved word is loaded, so its finished answer is shown but cannot be
        // edited.
        setInputButtonsEnabled(false);
        for(Button item : topRowButtons) {
            item.setEnabled(false);
        }
        for(Button item : bottomRowButtons) {
            item.setEnabled(false);
        }
    }

    /**
     * Load logo image for answer.
     */
    private void loadTopImages() {
        // Each of the four logo frames holds an image view with the same inner id, so each one is
        // looked up inside its own frame. The word must carry at least four items; get(3) throws
        // otherwise.
        imageSlot1 = (ImageView) findViewById(ViewIds.logoFrame1).findViewById(ViewIds.logoImage);
        imageSlot2 = (ImageView) findViewById(ViewIds.logoFrame2).findViewById(ViewIds.logoImage);
        imageSlot3 = (ImageView) findViewById(ViewIds.logoFrame3).findViewById(ViewIds.logoImage);
        imageSlot4 = (ImageView) findViewById(ViewIds.logoFrame4).findViewById(ViewIds.logoImage);

        PuzzleItem item1 = currentWord.items.get(0);
        PuzzleItem item2 = currentWord.items.get(1);
        PuzzleItem item3 = currentWord.items.get(2);
        PuzzleItem item4 = currentWord.items.get(3);

        Bitmap bitmap = processor.loadPuzzleImage(this, item1.baseName());
        imageSlot1.setImageBitmap(bitmap);
        // The credit text is kept as a view tag, so toggleZoom can show it under the zoomed image
        // without going back to the item.
        imageSlot1.setTag(ViewIds.creditTag, processor.buildCreditText(item1));

        bitmap = processor.loadPuzzleImage(this, item2.baseName());
        imageSlot2.setImageBitmap(bitmap);
        imageSlot2.setTag(ViewIds.creditTag, processor.buildCreditText(item2));

        bitmap = processor.loadPuzzleImage(this, item3.baseName());
        imageSlot3.setImageBitmap(bitmap);
        imageSlot3.setTag(ViewIds.creditTag, processor.buildCreditText(item3));

        bitmap = processor.loadPuzzleImage(this, item4.baseName());
        imageSlot4.setImageBitmap(bitmap);
        imageSlot4.setTag(ViewIds.creditTag, processor.buildCreditText(item4));
    }

    /**
     * Update the coins text view.
     */
    private void updateCoinsText(StageProgress progress) {
        // Displayed coins are awardCoins plus buyCoins.
        int coins = progress.awardCoins + progress.buyCoins;
        coinsButton.setText(String.valueOf(coins));
    }

    /**
     * Load tip image on top, and blocks of emoji text when necessary.
     */
    @SuppressLint("InflateParams")
    private void setupHeader() {

        // Long sets show the word's group key uppercased on the tip button. The text color is
        // changed only in color mode, with Integer.MIN_VALUE serving as the marker for leaving the
        // style alone. All other sets hide the button.
        if(QuizStyle.isLongSet(this) && tipButton != null) {
            tipButton.setVisibility(View.VISIBLE);
            tipButton.setText(currentWord.groupKey.toUpperCase());
            int color = DeviceUtils.isColorEnabled(this) ? getResources().getColor(ColorIds.buttonTextColor) : Integer.MIN_VALUE;
            if (color != Integer.MIN_VALUE) {
                tipButton.setTextColor(color);
            }
        } else if(tipButton != null) {
            tipButton.setVisibility(View.GONE);
        }

        // Exactly one header style is applied, tested in this order: four logo images, then a
        // scrollable hint text when no special layout is active, then one emoji per letter in
        // emoji mode, and otherwise the single puzzle picture.
        if(QuizStyle.isLogoSet(this)) {
            loadTopImages();
        } else if(!QuizStyle.hasAnyLayout(this)) {
            TextView hintText = (TextView) findViewById(ViewIds.hintText);
            hintText.setText(currentWord.subtitle);

            hintText.setMovementMethod(new ScrollingMovementMethod());
            Typeface tf = NetworkUtil.loadTypeface(getApplicationContext(), "segoepr.ttf");
            hintText.setTypeface(tf);
        } else if(DeviceUtils.isEmojiMode(this)) {
            // Cleared first because setupHeader runs again on every jump, and the previous word's
            // emoji would otherwise stay in the container.
            emojiContainer.removeAllViews();
            String[] letters = currentWord.getLetters();
            LayoutInflater inflater = LayoutInflater.from(this);
            int[] res_ids = gameData.getExtraIds();
            int emoji_id = res_ids[0];

            // A -1 in the first extra id marks an emoji item layout that was never configured,
            // which is treated as a setup error.
            if (emoji_id == -1) {
                throw new IllegalStateException("BaseProjectConfig.getLayoutsWidgetEmjQuiz() has not been defined in concrete projects!");
            }

            // Words with five or more letters switch to the second layout id; a five-letter word
            // inflates five copies of res_ids[1].
            if(letters.length >= 5) {
                emoji_id = res_ids[1];
            }

            for(String s : letters) {
                Bitmap emoji = BitmapUtil.loadBitmap(this, QuizStyle.getImageFolder(this) + s + QuizStyle.getImageExtension(this));
                ViewGroup itemLayout = (ViewGroup) inflater.inflate(emoji_id, null);
                ImageView imageView = (ImageView)itemLayout.findViewById(ViewIds.picImage);
                imageView.setImageBitmap(emoji);
                emojiContainer.addView(itemLayout);
            }
        } else {
            // if solved and is symbol, load next image
            if(currentWord.isSolved && QuizStyle.isSymbolSet(this)) {
                // loadNextImage draws only on symbol sets, and on small sets only for daily words.
                // In other cases picImage keeps whatever it showed before.
                loadNextImage();
            } else {
                picImage.setImageBitmap(BitmapUtil.loadBitmap(getApplicationContext(),
                        gameData.buildImagePath(gameData.getImagePrefix(), currentWord.getIconName())));
            }
        }
    }

    /**
     * Set the input buttons enable state.
     * @param enabled set to true to enable input buttons, and false to disable input buttons
     */
    private void setInputButtonsEnabled(boolean enabled) {
        for (int i = 0; i < inputButtons.size(); i++) {
            inputButtons.get(i).setEnabled(enabled);
        }
    }

    /**
     * Finish the activity with the result of word finished.
     */
    private void finishWithResult() {
        // Returns RESULT_FIRST_USER with the intent that started the screen, whereas onBackPressed
        // leaves the activity's default result.
        setResult(Activity.RESULT_FIRST_USER, getIntent());
        finish();
    }

    /**
     * Linear search by identity. When the view is not a candidate button it returns
     * answerButtons.length, and callers then use that value directly as a list index.
     */
    private int indexOfAnswerButton(View view) {
        int i;
        for (i = 0; i < answerButtons.length; i++) {
            if (view == answerButtons[i]) break;
        }
        return i;
    }

    /**
     * Same identity search over inputButtons; it returns inputButtons.size() when the view is not
     * an input button.
     */
    private int indexOfInputButton(View view) {
        int i;
        for (i = 0; i < inputButtons.size(); i++) {
            if (view == inputButtons.get(i)) break;
        }
        return i;
    }

    /**
     * Find a random letter slot index to help show hint for the one the puzzle's answer.
     * @return the index of the letter slot
     */
    private int findHintLetterIndex() {
        // Gathers the indexes of input boxes that hold no letter.
        ArrayList<Integer> empty_indexes = new ArrayList<>();
        for (int i = 0; i < letterSlots.size(); i++) {
            if (letterSlots.get(i).letter == null) {
                empty_indexes.add(i);
            }
        }

        int empty_count = empty_indexes.size();
        // With several empty boxes the loop redraws until it gets a draw other than 0, so the
        // first empty box is never chosen. Empty boxes at 2, 4 and 5 give 4 or 5. The loop ends
        // because every draw from 1 to count-1 returns.
        if (empty_count > 1) {
            // never picks the first empty slot
            Random r = new Random();
            while (true) {
                int _index = r.nextInt(empty_count);
                if (_index == 0) continue;
                return empty_indexes.get(_index);
            }
        }

        // A single empty box is returned even though it is the first one.
        if (empty_count == 1) {
            return empty_indexes.get(0);
        }

        // all slots are filled: pick a slot that holds a wrong letter
        ArrayList<String> clean_word = NetworkUtil.toUpperCaseList(currentWord.getAnswerLetters());
        ArrayList<Integer> incorrect_letter_indexes = new ArrayList<>();
        for (int i = 0; i < letterSlots.size(); i++) {
            // Compares each filled box with the answer letter at the same index, ignoring case.
            // letterSlots and the answer letters must have the same length, and no box may be
            // empty at this point.
            if (!clean_word.get(i).equalsIgnoreCase(letterSlots.get(i).letter.letter)) {
                incorrect_letter_indexes.add(i);
            }
        }
        int incorrect_index_count = incorrect_letter_indexes.size();

        if (incorrect_index_count > 1) {
            return incorrect_letter_indexes.get((new Random()).nextInt(incorrect_index_count));
        } else if (incorrect_index_count == 1) {
            return incorrect_letter_indexes.get(0);
        }

        // -1 means every box already holds the right letter; onClickRevealButton shows a toast for
        // that case.
        return -1;
    }

    /**
     * After fade-out animation, set the texts and start entrance animation.
     */
    private void fadeOutThenRefresh() {
        // The candidate panel fades out first, and animateEntrance then brings in the result
        // views. clearAnimation drops the finished fade from the panel.
        final View overlay = findViewById(ViewIds.candidatePanel);
        Animation fadeOut = AnimationUtils.loadAnimation(this, AnimIds.fadeOutAnim);
        fadeOut.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animateEntrance();
                overlay.clearAnimation();
            }
        });

        overlay.startAnimation(fadeOut);
    }

    /**
     * Perform entrance animation on views.
     */
    private void animateEntrance() {
        // The reward button is wired before the result views appear.
        setupSuccessButton();
        final TextView titleText = (TextView) findViewById(ViewIds.answerTitle);
        View icon;
        // Sound puzzles put the answer text in the title and hide the sound panel; other layouts
        // hide the candidate panel.
        if(QuizStyle.isSoundPuzzle(this)) {
            icon = findViewById(ViewIds.soundPanel);
            titleText.setText(currentWord.getDisplayAnswer());
        } else {
            icon = findViewById(ViewIds.candidatePanel);
        }

        icon.setVisibility(View.INVISIBLE);
        final View hintText = findViewById(ViewIds.resultHint);
        final Button screenshotButton = (Button)findViewById(ViewIds.screenshotButton);
        final View details = findViewById(ViewIds.resultDetails);
        final View buttons = findViewById(ViewIds.resultButtons);
        final Button videoAdButton = (Button)findViewById(ViewIds.videoAdButton);
        // All result views start invisible, and each one is made visible in its own animation end
        // listener.
        hintText.setVisibility(View.INVISIBLE);
        if (screenshotButton != null)
            screenshotButton.setVisibility(View.INVISIBLE);
        details.setVisibility(View.INVISIBLE);
        buttons.setVisibility(View.INVISIBLE);
        videoAdButton.setVisibility(View.INVISIBLE);

        // The result panel itself turns visible at once while its children are still hidden.
        findViewById(ViewIds.resultPanel).setVisibility(View.VISIBLE);

        Typeface tf = RewardVideoUtil.getIconFont(getApplicationContext());

        // Typefaces depend on the theme. The special theme also recolours the video and details
        // buttons and restyles the screenshot button; emoji, tall and wide themes change only the
        // fonts.
        if(DeviceUtils.isSpecialTheme(this)) {
            videoAdButton.setTextColor(getResources().getColor(ColorIds.titleTextColor));
            ((Button) details).setTextColor(getResources().getColor(ColorIds.titleTextColor));
            videoAdButton.setTypeface(tf);
            ((Button)details).setTypeface(tf);
            if (screenshotButton != null) {
                screenshotButton.setTextAppearance(this, TextStyleIds.buttonStyle);
                screenshotButton.setShadowLayer(0, 0, 0, 0);
            }
        } else if(DeviceUtils.isEmojiMode(this)) {
            TextView tip = (TextView)findViewById(ViewIds.resultTip);
            tip.setTypeface(tf);
        } else if (DeviceUtils.isTallTheme(this) || DeviceUtils.isWideTheme(this)) {
            videoAdButton.setTypeface(tf);
            TextView tip = (TextView)findViewById(ViewIds.resultTip);
            tip.setTypeface(tf);
        }

        // Each view gets its own Animation object because each has its own end listener and its
        // own start time.
        Animation hintAnim = AnimationUtils.loadAnimation(this, AnimIds.enterAnim);
        Animation buttonsAnim = AnimationUtils.loadAnimation(this, AnimIds.enterAnim);
        Animation videoAdButtonAnim = AnimationUtils.loadAnimation(this, AnimIds.enterAnim);
        Animation detailsAnim = AnimationUtils.loadAnimation(this, AnimIds.enterAnim);
        detailsAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                details.setVisibility(View.VISIBLE);
            }
        });

        hintAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                hintText.setVisibility(View.VISIBLE);
            }
        });

        videoAdButtonAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Premium players get the video button removed from the layout instead of shown.
                if(AdSettings2.getDefaults(WordQuizActivityBase.this).isPremium) {
                    videoAdButton.setVisibility(View.GONE);
                } else {
                    videoAdButton.setVisibility(View.VISIBLE);
                }
            }
        });

        buttonsAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                buttons.setVisibility(View.VISIBLE);
            }
        });

        Animation screenshotAnim = null;
        if(screenshotButton != null) {
            screenshotAnim = AnimationUtils.loadAnimation(this, AnimIds.enterAnim);
            screenshotAnim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    screenshotButton.setVisibility(View.VISIBLE);
                }
            });
        }

        Animation titleAnim = null;
        if (titleText != null) {
            titleAnim = AnimationUtils.loadAnimation(this, AnimIds.enterAnim);
            titleAnim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    titleText.setVisibility(View.VISIBLE);
                }
            });
        }

        // The title and hint animate at once. The others follow on the handler at 100 ms for the
        // screenshot button, 200 ms for the video button and the buttons, and 400 ms for the
        // details.
        if (titleText != null) {
            titleText.startAnimation(titleAnim);
        }
        hintText.startAnimation(hintAnim);

        if(screenshotButton != null) {
            final Animation finalScreenshotAnim = screenshotAnim;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenshotButton.startAnimation(finalScreenshotAnim);
                }
            }, 100);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For premium players the video animation never starts, so the button stays
                // invisible.
                if(!AdSettings2.getDefaults(WordQuizActivityBase.this).isPremium) {
                    videoAdButton.startAnimation(videoAdButtonAnim);
                }
            }
        }, 200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buttons.startAnimation(buttonsAnim);
            }
        }, 200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                details.startAnimation(detailsAnim);
            }
        }, 400);

        // At 900 ms every entrance animation is cleared from its view; the visibility set by the
        // end listeners stays.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hintText.clearAnimation();

                if(!AdSettings2.getDefaults(WordQuizActivityBase.this).isPremium) {
                    videoAdButton.clearAnimation();
                }

                buttons.clearAnimation();
                details.clearAnimation();

                if(screenshotButton != null) {
                    screenshotButton.clearAnimation();
                }

                if (titleText != null) {
                    titleText.clearAnimation();
                }
            }
        }, 900);
    }

    /**
     * Set puzzle layout and append letter row layout.
     * @param is_refresh to force update the whole screen
     */
    @SuppressLint("InflateParams")
    private void buildLetterLayout(WordPuzzle word, boolean is_refresh) {

        // One LetterSlot is created for each letter or digit only. That keeps letterSlots and
        // inputButtons aligned index by index with the answer letters used in checkAnswer;
        // separators add views but no slot.
        ArrayList<String> answer_words = word.getAnswerWords();
        this.letterSlots = new ArrayList<>(answer_words.size());

        ViewGroup top = (ViewGroup)findViewById(ViewIds.inputRowTop);
        ViewGroup bottom = (ViewGroup)findViewById(ViewIds.inputRowBottom);

        // On a jump the rows still hold the previous word's boxes and separators, so they are
        // emptied before rebuilding.
        if(is_refresh) {
            top.removeAllViews();
            bottom.removeAllViews();
        }

        // The second row is made visible here when the word has spacing but is never hidden here.
        if(word.hasSpacing()) {
            bottom.setVisibility(View.VISIBLE);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        inputButtons = new ArrayList<>();
        topRowButtons = new ArrayList<>();
        bottomRowButtons = new ArrayList<>();
        // Boxes go to the top row until a "~" entry switches both the target list and the target
        // ViewGroup to the bottom row. The "~" itself adds nothing.
        ArrayList<Button> currentButtons = topRowButtons;
        ViewGroup currentRow = top;
        for(int i = 0; i < answer_words.size(); i++) {
            String letter = answer_words.get(i);
            // charAt(0) requires every entry to be non-empty. Whitespace, letters and digits are
            // tested on that first character, while punctuation is tested by equality with the
            // whole string.
            char c = letter.charAt(0);
            boolean seperator1 = Character.isWhitespace(c);
            boolean isDigit = Character.isDigit(c);
            boolean isLetter = Character.isLetter(c);

            boolean seperator2 = letter.equals("~");
            boolean isDash = letter.equals("-");
            boolean isComma = letter.equals(",");
            boolean isApostrophe = letter.equals("'");
            boolean isDot = letter.equals(".");
            boolean isAnd = letter.equals("&");

            if(seperator2) {
                currentButtons = bottomRowButtons;
                currentRow = bottom;
            } else if (seperator1) {
                TextView separator = new TextView(this);
                separator.setText("   ");
                currentRow.addView(separator);
            } else if(isDash) {
                TextView separator = new TextView(this);
                separator.setText(" -");
                separator.setTextColor(getResources().getColor(ColorIds.separatorTextColor));
                separator.setTypeface(Typeface.DEFAULT_BOLD);
                currentRow.addView(separator);
            } else if(isComma) {
                TextView separator = new TextView(this);
                separator.setText(",");
                separator.setTextColor(getResources().getColor(ColorIds.separatorTextColor));
                separator.setTypeface(Typeface.DEFAULT_BOLD);
                currentRow.addView(separator);
            } else if(isApostrophe) {
                TextView separator = new TextView(this);
                separator.setText("'");
                separator.setTextColor(getResources().getColor(ColorIds.separatorTextColor));
                separator.setTypeface(Typeface.DEFAULT_BOLD);
                currentRow.addView(separator);
            } else if(isDot) {
                TextView separator = new TextView(this);
                separator.setText(".");
                separator.setTextColor(getResources().getColor(ColorIds.separatorTextColor));
                separator.setTypeface(Typeface.DEFAULT_BOLD);
                currentRow.addView(separator);
            } else if(isAnd) {
                TextView separator = new TextView(this);
                separator.setText("&");
                separator.setTextColor(getResources().getColor(ColorIds.separatorTextColor));
                separator.setTypeface(Typeface.DEFAULT_BOLD);
                currentRow.addView(separator);
            } else if (isDigit || isLetter) {
                // Each box is inflated with a null parent, added to the current row, and starts
                // empty with background index 0.
                ViewGroup itemLayout = (ViewGroup) inflater.inflate(LayoutIds.inputButtonLayout, null);
                currentRow.addView(itemLayout);
                Button button = (Button) itemLayout.findViewById(ViewIds.inputButton);
                button.setBackgroundResource(gameData.getInputBackgrounds()[0]);
                inputButtons.add(button);
                currentButtons.add(button);
                LetterSlot slot = new LetterSlot();
                slot.letter = null;
                letterSlots.add(slot);
            }
        }

        // Only refreshed rows are scaled here. On the first load, onCreate scales the whole view
        // tree after loadWord, which covers these rows.
        if(is_refresh) {
            ScreenScaler.getInstance(this).scaleChildren(top);
            ScreenScaler.getInstance(this).scaleChildren(bottom);

            if(emojiContainer != null && DeviceUtils.isEmojiMode(this)) {
                ScreenScaler.getInstance(this).scaleChildren(emojiContainer);
            }
        }
    }

    /**
     * Load the answer set based on the word puzzle.
     */
    private void fillLetters(WordPuzzle word, boolean is_refresh) {
        // Must run before the restore loop, which writes into letterSlots and inputButtons;
        // answerButtons has already been built by initViews.
        buildLetterLayout(word, is_refresh); // append rows of letters

        ArrayList<WordPuzzle.WordSlot> letters = word.getWordSlots(this);
        uppercaseWords(letters);
        // build a list of candidate letters to display them to the player,
        //  and restore placed and revealed letters into their input slots
        this.candidateSlots = new ArrayList<>(letters.size());
        for (int i = 0; i < letters.size(); i++) {
            WordPuzzle.WordSlot item = letters.get(i);
            LetterSlot slot = new LetterSlot();
            slot.letter = letters.get(i);
            candidateSlots.add(slot);

            // Shows or hides candidate button i from its stored state, so removed, placed and
            // revealed letters stay hidden after a reload.
            updateCandidate(i, item);

            // Placed (STATE_CORRECT) and revealed (STATE_WRONG) letters that carry a lock go back
            // into input box lock. The false flag skips checkAnswer, so reloading a filled word
            // does not replay the result flow.
            if (item.color == LetterSlot.STATE_CORRECT || item.color == LetterSlot.STATE_WRONG) {
                if (item.lock != -1) {
                    letterSlots.get(item.lock).letter = item;
                    updateLetterSlot(item.lock, item, false);
                }
            }
        }
    }

    /**
     * Set the appropriate font for certain layouts.
     */
    private void applyCustomFont() {
        // The custom font is applied only when both the view and a font path exist.
        TextView tv = (TextView) findViewById(ViewIds.customFontText);
        String typefaceFile = QuizStyle.getFontPath(this);
        if( tv != null && typefaceFile != null) {
            Typeface tf = NetworkUtil.loadTypeface(getApplicationContext(), typefaceFile);
            tv.setTypeface(tf);
        }
    }

    /**
     * Load the word puzzle from database.
     */
    private void loadWord(int _now_id, boolean _is_refresh) {
        // Show the puzzle only if the feature is enabled
        if (AdSettings2.getDefaults(this).isFeatureEnabled) {
            wordId = _now_id;
            SQLiteDatabase db = gameData.getProfileStore(this).getDatabase();
            Context context = getApplicationContext();
            currentWord = processor.loadPuzzleWithCredits(db, context, wordId);

            if(DebugLog.verboseEnabled) {
                DebugLog.debug("WordQuizActivityBase", currentWord.puzzleNumber + " the word is: " + currentWord.answer);
            }
        }

        // currentWord is reloaded only when the feature is enabled. If it is still null, the
        // activity restarts itself with the same intent, or only finishes when the feature is
        // off, since no restart could load a word then.
        if(currentWord == null) {
            Intent intent = getIntent();
            intent.setClass(this, getScreenClasses().getWordQuizClass());
            finish();
            if (AdSettings2.getDefaults(this).isFeatureEnabled) startActivity(intent);
            return;
        }

        // A freshly loaded word has no unsaved placements.
        answerPending = false;
        // Order matters. initViews binds the views and builds answerButtons, setupHeader uses the
        // bound views, and fillLetters needs answerButtons in place.
        initViews(_is_refresh);
        setupHeader();
        refreshHeader();
        fillLetters(currentWord, _is_refresh);
        applyCustomFont();

        // A solved word is shown read-only.
        if (currentWord.isSolved) {
            disableInputButtons();
        }

        // The hint buttons are restyled from this word's bought flags.
        updateHintButton1();
        updateHintButton2();
    }

    /**
     * Layout to improve appearance.
     */
    private void layoutButtons() {
        // The input rows are resized first, then the candidates are sized and styled. Both rows
        // are rebuilt on every load, so this runs after each load.
        resizeButtons();
        styleAnswerButtons();
    }

    /**
     * Jump to a word puzzle.
     */
    private void jumpToWord(boolean _is_prev, boolean onlyNonSolved) {
        Context context = getApplicationContext();

        // update current word info
        if (answerPending) saveProgress();

        // The neighbour is looked up from the current puzzle's number and sort order; _is_prev
        // chooses the direction, and onlyNonSolved skips solved words.
        SQLiteDatabase db = gameData.getProfileStore(this).getDatabase();

        // load next word
        WordPuzzle next_word = processor.loadPuzzle(db, _is_prev,
                currentWord.puzzleNumber, currentWord.sortOrder, onlyNonSolved);

        // With no neighbour, a search for unsolved words closes the screen with the finished
        // result, while a plain previous/next leaves the player on the current word with a toast.
        if (next_word == null) {
            if (onlyNonSolved) {
                Toast.makeText(this, StringIds.noMoreWords, Toast.LENGTH_LONG).show();
                finishWithResult();
            } else {
                Toast.makeText(this, StringIds.noWordFound, Toast.LENGTH_LONG).show();
            }
        } else {
            ViewGroup pic_frame;
            // Text-only and sound layouts hide the result views left over from a solve; picture
            // layouts instead stop and hide the picture frame handed to the celebration panel.
            if(QuizStyle.isTextOnlyLayout(this) || QuizStyle.isSoundPuzzle(this)) {
                findViewById(ViewIds.resultPanel).setVisibility(View.INVISIBLE);
                findViewById(ViewIds.resultHint).setVisibility(View.INVISIBLE);
                findViewById(ViewIds.resultButtons).setVisibility(View.INVISIBLE);
                findViewById(ViewIds.videoAdButton).setVisibility(View.INVISIBLE);
                findViewById(ViewIds.resultDetails).setVisibility(View.INVISIBLE);

                View tv = findViewById(ViewIds.screenshotButton);
                if (tv != null)
                    tv.setVisibility(View.INVISIBLE);
            } else {
                pic_frame = (ViewGroup) findViewById(ViewIds.picFrame);
                pic_frame.clearAnimation();
                pic_frame.setVisibility(View.GONE);
            }

            // The counter shows the neighbour's progress plus one, so progress 4 shows 5.
            puzzleNumber = next_word.progress + 1;
            // The neighbour is loaded in refresh mode, which rebuilds the rows inside the views
            // that are already bound.
            loadWord(next_word.puzzleNumber, true);
            layoutButtons();
            animateHeaderIn(_is_prev);
            // The interstitial is shown only when it is ready and its type is not
            // TYPE_MONETIZATION.
            int type = getInterstitialAdType(false);

            if(isInterstitialAdReady()) {
                if(DebugLog.debugEnabled) {
                    DebugLog.debug("WordQuizActivityBase",
                            (type == AdTypes.TYPE_MONETIZATION ? "NOT " : "") +
                                    "to call touchAd, because showInterstitialAdType [" +
                                    AdTypes.typeName(type) + "]");
                }

                if (type != AdTypes.TYPE_MONETIZATION) {
                    AdManager.getInstance(this).getInterstitial().showInterstitial(
                            this,
                            true,
                            DebugLog.debugEnabled ? getClass().getSimpleName() + "'s jumpToPreviousOrNextIcon" : null);
                }
            }

            // A banner request is queued after every successful jump, whatever happened with the
            // interstitial.
            AdManager.getInstance(this).getBannerHelper().queueRequestAd(
                    context, true,
                    DebugLog.debugEnabled ? "WordQuizActivityBase.jumpToPreviousOrNextIcon" : null);
        }
    }

    /**
     * Setups the rewardVideo ads for rewarding certain amount of coins.
     */
    private void setupSuccessButton() {
        Context context = getApplicationContext();
        // The 15 in the message and the 15 passed to showRewardVideo are separate literals and
        // must be changed together.
        int coins = 15;
        TextView coinsMessage = (TextView) findViewById(ViewIds.coinsMessage);
        coinsMessage.setText(String.format(getString(StringIds.coinsRewardFormat), String.valueOf(coins)));
        Typeface iconFont = RewardVideoUtil.getIconFont(context);
        Button btn = (Button) findViewById(ViewIds.videoAdButton);
        btn.setTypeface(iconFont);
        ((Button) findViewById(ViewIds.resultDetails)).setTypeface(iconFont);

        // The activity is captured so the click listener can hand it to showRewardVideo.
        final WordQuizActivityBase activity = this;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RewardVideoUtil.showRewardVideo(activity, processor, 15, "QuizSuccess");
            }
        });
    }

    /**
     * Recycle the word's main image.
     */
    private void recycleImage() {
        // Called from onDestroy only on API level 10 and below.
        BitmapUtil.clearImage(picImage);
    }

    /**
     * Only photo puzzles keep this button. Sets that are not tall pick background 1 once hint 1
     * has been bought (isPremium) and background 0 before. Other layouts hide it, and only there
     * may the view be absent.
     */
    private void updateHintButton1() {
        Button hint = (Button) findViewById(ViewIds.hint1Button);
        int[] res_ids = gameData.getHintButtonBackgrounds();

        if(QuizStyle.isPhotoPuzzle(this)) {
            if(!QuizStyle.isTallSet(this)) {
                if (currentWord.isPremium) {
                    hint.setBackgroundResource(res_ids[1]);
                } else {
                    hint.setBackgroundResource(res_ids[0]);
                }
            }
        } else {
            if(hint != null) hint.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only for photo puzzles in pics sets, where backgrounds 3 and 2 mark whether hint 2 has
     * been bought (isFeatured); elsewhere it is hidden when present.
     */
    private void updateHintButton2() {
        Button hint = (Button) findViewById(ViewIds.hint2Button);
        int[] res_ids = gameData.getHintButtonBackgrounds();

        if(QuizStyle.isPhotoPuzzle(this) && QuizStyle.isPicsSet(this)) {
            if (currentWord.isFeatured) {
                hint.setBackgroundResource(res_ids[3]);
            } else {
                hint.setBackgroundResource(res_ids[2]);
            }
        } else {
            if(hint != null) hint.setVisibility(View.GONE);
        }
    }

    /**
     * Persists currentWord through the data store. It does nothing before a word or processor
     * exists, which onStop can meet when loadWord finished the activity early.
     */
    private void saveProgress() {
        if (processor != null && currentWord != null) {
            SQLiteDatabase db = gameData.getProfileStore(this).getDatabase();
            processor.gameDataStore.updateWordState(db, currentWord);
        }
    }

    /**
     * Integer.MIN_VALUE from QuizStyle means no color is configured, so the button gets background
     * index 2. Otherwise only the text color changes and the background is left as it was.
     */
    private void applyDefaultLetterStyle(Button b) {
        int color = QuizStyle.getBackgroundColor(this);
        if(color == Integer.MIN_VALUE) {
            b.setBackgroundResource(backgroundResIds[2]);
        } else {
            b.setTextColor(color);
        }
    }

    /**
     * Highlight variant used by the correct-answer flash; without a color it falls back to
     * background index 1.
     */
    private void applyCorrectLetterStyle(Button b) {
        int color = QuizStyle.getHighlightColor(this);
        if(color == Integer.MIN_VALUE) {
            b.setBackgroundResource(backgroundResIds[1]);
        } else {
            b.setTextColor(color);
        }
    }

    /**
     * Accent variant used for revealed letters; without a color it uses the same background index
     * 2 as the default style.
     */
    private void applyWrongLetterStyle(Button b) {
        int color = QuizStyle.getAccentColor(this);
        if(color == Integer.MIN_VALUE) {
            b.setBackgroundResource(backgroundResIds[2]);
        } else {
            b.setTextColor(color);
        }
    }
    
    /**
     * Going back plays the slide-in animation on the coins header, and going forward plays the
     * slide-out one.
     */
    private void animateHeaderIn(boolean _is_prev) {
        View coin_texts = findViewById(ViewIds.coinsHeader);
        int anim_id = (_is_prev?AnimIds.slideInAnim:AnimIds.slideOutAnim);
        Animation anim = AnimationUtils.loadAnimation(this, anim_id);
        coin_texts.startAnimation(anim);
    }

    /**
     * Swaps picImage to the word's large icon on symbol sets; small symbol sets do so only for
     * daily words.
     */
    private void loadNextImage() {
        if (QuizStyle.isSymbolSet(this)) {
            boolean trust = true;
            if(QuizStyle.isSmallSet(this)) {
                trust = currentWord.isDaily;
            }
            if(trust) {
                picImage.setImageBitmap(BitmapUtil.loadBitmap(getApplicationContext(),
                        gameData.buildImagePath(gameData.getImagePrefix(), currentWord.getLargeIconName())));
            }
        }
    }

    /**
     * Sets the main container's background and hands the picture frame, processor and word to
     * GuessRightPanel to show the result.
     */
    private void showCelebration(ViewGroup picFrame) {
        RelativeLayout layout = (RelativeLayout) findViewById(ViewIds.mainContainer);
        if(layout != null){
            layout.setBackgroundResource(ColorIds.backgroundColor);
        }

        GuessRightPanel panel = new GuessRightPanel(this, picFrame, processor, currentWord);
        panel.showResultPanel();
    }

    /**
     * Hint 1 shows the word's description; the view argument is unused.
     */
    private void showHint1Dialog(View v) {
        MessageDialog dialog = new MessageDialog(WordQuizActivityBase.this, currentWord.description);
        dialog.show();
    }

    /**
     * Hint 2 shows the word's notes.
     */
    private void showHint2Dialog(View v) {
        MessageDialog dialog = new MessageDialog(WordQuizActivityBase.this, currentWord.notes);
        dialog.show();
    }

    /**
     * Players who are not premium get the store dialog, and premium players get the free-coins
     * dialog. Both results come back to onActivityResult, which refreshes the coin count. Only the
     * header store button asks for the sound.
     */
    private void openStoreDialog(boolean playSound) {
        if(playSound)
            SoundPlayer.playSecondSound(this);
        if (!AdSettings2.getDefaults(this).isPremium) {
            Intent intent = getIntent();
            intent.setClass(this, StoreWordActivityDialog.class);
            startActivityForResult(intent, MainActivityBase.RC_SHOW_STORE_DIALOG);
        } else {
            Intent intent = getIntent();
            intent.setClass(this, FreeCoinsActivityDialog.class);
            startActivityForResult(intent, MainActivityBase.RC_SHOW_FREE_COINS_DIALOG);
            if (DebugLog.debugEnabled) {
                DebugLog.debug("WordQuizActivityBase", "Open Free Coins Activity Dialog");
            }
        }
    }

    /**
     * Zoom the puzzle's main image, or showing puzzle's tip in big fonts.
     *
     * @param view the {@link ImageView} to zoom
     * @param showZoomIn set to true to zoom in the image, and false otherwise
     */
    private void toggleZoom(View view, boolean showZoomIn) {
        if(DebugLog.debugEnabled) DebugLog.debug("WordQuizActivityBase", "toggleZoom(), showZoomIn - " + showZoomIn);

        // Zoom-out branch: animate, then clear and detach the layer.
        if (!showZoomIn) {

            Animation anim = AnimationUtils.loadAnimation(this, AnimIds.zoomOutAnim);

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The drawable is dropped so the zoom view no longer holds the image.
                    zoomImage.setImageDrawable(null);
                    zoomLayer.setVisibility(View.INVISIBLE);
                    zoomLayer.setVisibility(View.GONE);
                    zoomLayer.clearAnimation();
                    // Removal is posted so it runs after this animation callback has returned,
                    // instead of detaching the view from inside its own animation end.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            zoomParent.removeView(zoomLayer);
                        }
                    });
                }
            });
            zoomLayer.startAnimation(anim);
        } else {
            // The layer is detached after each zoom-out, so it is added back here once, at one
            // below mainContainer's index, and then brought to the front to cover the screen. If
            // mainContainer is child 0 the index is -1, which addView treats as an append.
            if (zoomParent.findViewById(ViewIds.zoomLayer) == null) {
                View mainContainer = findViewById(ViewIds.mainContainer);
                int index = zoomParent.indexOfChild(mainContainer);
                zoomParent.addView(zoomLayer, index - 1);
                zoomParent.bringChildToFront(zoomLayer);
            }

            // Logo sets zoom the tapped image and show its credit tag, while other sets always
            // zoom picImage whatever was tapped.
            if(QuizStyle.isLogoSet(this)) {
                ImageView pic = (ImageView) view;
                zoomImage.setImageDrawable(pic.getDrawable());
                zoomLabel.setText((String)pic.getTag(ViewIds.creditTag));
            } else {
                zoomImage.setImageDrawable(picImage.getDrawable());
            }

            Animation anim = AnimationUtils.loadAnimation(this, AnimIds.enterAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    zoomLayer.clearAnimation();
                }
            });

            // Made visible before the animation starts so the layer is drawn during its entrance.
            zoomLayer.setVisibility(View.VISIBLE);
            zoomLayer.startAnimation(anim);
        }
    }

    /**
     * Update the answer buttons for candidate word at specified position.
     * @param slotIndex pass the candidate slot index
     * @param letterOrState pass the new letter of candidate slot
     */
    private void updateCandidate(int slotIndex, WordPuzzle.WordSlot letterOrState) {
        // slotIndex must be below both candidateSlots.size() and answerButtons.length.
        LetterSlot candidateSlot = this.candidateSlots.get(slotIndex);
        Button buttonCandidate = this.answerButtons[slotIndex];

        // STATE_DEFAULT shows the candidate with its letter. Disabled, placed and revealed
        // candidates are made INVISIBLE, which keeps their space so the other candidates do not
        // shift.
        switch (letterOrState.color) {
            case LetterSlot.STATE_DEFAULT: {
                buttonCandidate.setBackgroundResource(gameData.getCandidateBackground());
                buttonCandidate.setText(letterOrState.letter);
                buttonCandidate.setVisibility(View.VISIBLE);
                candidateSlot.letter = letterOrState;
                break;
            }
            case LetterSlot.STATE_DISABLED:
            case LetterSlot.STATE_CORRECT:
            case LetterSlot.STATE_WRONG: {
                buttonCandidate.setVisibility(View.INVISIBLE);
                candidateSlot.letter = letterOrState;
                break;
            }
        }
    }

    /**
     * Update the input buttons.
     * @param slotIndex pass the slot index of the redeemed blank input
     */
    private void updateLetterSlot(int slotIndex, WordPuzzle.WordSlot letterOrState, boolean checkAfterUpdated) {
        // -1 means the letter is in no box because its lock was cleared, so there is nothing to
        // update.
        if(slotIndex == -1) return;
        LetterSlot letter_slot = letterSlots.get(slotIndex);
        Button buttonLetter = inputButtons.get(slotIndex);
        switch (letterOrState.color) {
            // A letter placed by the player uses the default style, and the answer is checked only
            // when the caller asks for it.
            case LetterSlot.STATE_CORRECT: {
                buttonLetter.setText(letterOrState.letter);
                applyDefaultLetterStyle(buttonLetter);
                letter_slot.letter = letterOrState;
                if(checkAfterUpdated) {
                    checkAnswer(); // check for matching answer
                }
                break;
            }
            // A revealed letter uses the accent style and is otherwise handled like a placed one.
            case LetterSlot.STATE_WRONG: {
                buttonLetter.setText(letterOrState.letter);
                applyWrongLetterStyle(buttonLetter);
                letter_slot.letter = letterOrState;
                if(checkAfterUpdated) {
                    checkAnswer(); // check for matching answer
                }
                break;
            }
            // Clearing never checks the answer, since an empty box cannot complete it. Standard
            // sets keep their current background.
            case LetterSlot.STATE_DEFAULT:
            case LetterSlot.STATE_DISABLED: {
                buttonLetter.setText("");
                if(!QuizStyle.isStandardSet(this)) {
                    buttonLetter.setBackgroundResource(backgroundResIds[0]);
                }
                letter_slot.letter = null;
                break;
            }
        }
    }

    /**
     * Apply the default letter style to every input button.
     */
    private void resetInputStyles() {
        // First step of the wrong-answer flash: every box in default style.
        for (int i = 0; i < inputButtons.size(); i++) {
            Button button = inputButtons.get(i);
            applyDefaultLetterStyle(button);
        }
    }

    /**
     * Refresh the input buttons of correct/wrong styles.
     */
    private void refreshInputStyles() {
        // Restores each box's real look after the flash: revealed letters in accent style, other
        // filled boxes in default style, and empty boxes with background 0.
        for (int i = 0; i < inputButtons.size(); i++) {
            Button button = inputButtons.get(i);
            LetterSlot slot = letterSlots.get(i);

            if (slot.letter != null) {
                if (slot.letter.color == LetterSlot.STATE_WRONG) {
                    applyWrongLetterStyle(button);
                } else {
                    applyDefaultLetterStyle(button);
                }
            } else {
                button.setBackgroundResource(backgroundResIds[0]);
            }
        }
    }

    /**
     * Apply the correct-letter style to every input button.
     */
    private void applyCorrectInputStyle() {
        // Flash step that paints every box with the highlight style, filled or not.
        for (int i = 0; i < inputButtons.size(); i++) {
            Button button = inputButtons.get(i);
            applyCorrectLetterStyle(button);
        }
    }

    /**
     * Find matching answer.
     */
    private void checkAnswer() {
        boolean has_empty_slot = false;
        boolean all_correct = true;

        // Positions are compared one by one, ignoring case. The first empty box ends the check
        // with no feedback at all.
        ArrayList<String> clean_word = currentWord.getAnswerLetters();
        for (int i = 0; i < letterSlots.size(); i++) {
            LetterSlot slot = letterSlots.get(i);

            if (slot.letter == null) {
                has_empty_slot = true;
                break;
            }

            if (!slot.letter.letter.equalsIgnoreCase(clean_word.get(i))) {
                all_correct = false;
            }
        }

        if (has_empty_slot) {
            return;
        }

        // Solved: the inputs are locked at once so no tap can change the word while the result
        // plays.
        if (all_correct) {
            setInputButtonsEnabled(false);

            // The unlock is recorded and the word saved before the stage count below is read, so
            // the count includes this word.
            processor.unlockPuzzle(gameData.getProfileStore(this).getDatabase(), currentWord);
            saveProgress();

            // award 100 coins when a new stage is reached
            if (AdSettings2.getDefaults(this).isFeatureEnabled) {
                // The unlocked-word count maps to a stage. Stages from 1 up to one below
                // processor.getPuzzleCount trigger a promo dialog for the next stage and a
                // 100-coin grant; stage 3 with a count of 10 shows stage 4.
                int unlockIconCount = processor.gameDataStore
                        .getUnlockWordCount(gameData.getProfileStore(this).getDatabase());

                int userLevel = StageCondition.stageForWordCount(this, unlockIconCount);
                int totalLevels = processor.getPuzzleCount(getApplicationContext(), gameData.getProfileStore(this).getDatabase());

                if (userLevel > 0 && userLevel < totalLevels) {
                    new PromoDialog(WordQuizActivityBase.this, userLevel + 1, 100).show();
                    //add the coins to coins store
                    processor.grantCoins(gameData.getProfileStore(this).getDatabase(), 100);
                    refreshHeader();
                    ErrorReporter.recordLevel(getApplicationContext(), String.valueOf(userLevel));
                }
            }

            SoundPlayer.playThirdSound(this);
            // The large icon is swapped in before the celebration is shown.
            loadNextImage();

            // Picture layouts show the celebration after 500 ms and refresh the header at 1200 ms.
            // Text-only and sound layouts fade the candidates into the result panel and refresh at
            // once.
            if(!QuizStyle.isTextOnlyLayout(WordQuizActivityBase.this) && !QuizStyle.isSoundPuzzle(this)) {
                final ViewGroup p = (ViewGroup) findViewById(ViewIds.picFrame);

                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        showCelebration(p);
                    }
                };
                handler.postDelayed(r, 500);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshHeader();
                    }
                }, 1200);
            } else {
                fadeOutThenRefresh();
                refreshHeader();
            }
        } else {
            // Full but wrong: the inputs are locked and flashed highlight at 0 ms, default at 250,
            // highlight at 500, then their real styles return at 750 and input is enabled again at
            // 900.
            SoundPlayer.playFourthSound(this);
            // bad luck, try again
            Runnable task1 = new Runnable() {
                @Override
                public void run() {
                    resetInputStyles();
                }
            };
            Runnable task2 = new Runnable() {
                @Override
                public void run() {
                    applyCorrectInputStyle();
                }
            };
            Runnable task3 = new Runnable() {
                @Override
                public void run() {
                    refreshInputStyles();
                }
            };
            setInputButtonsEnabled(false);
            WordQuizActivityBase.this.applyCorrectInputStyle();
            handler.postDelayed(task1, 250);
            handler.postDelayed(task2, 500);
            handler.postDelayed(task3, 750);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInputButtonsEnabled(true);
                }
            }, 900);
        }
    }

    public void cancel(View view) {
        // Goes through onBackPressed, so its picture-frame guard applies here too.
        onBackPressed();
    }

	public void onClickAnswerCorrectLayout(View view) {
	}

	protected void initViews(boolean is_refresh) {
		// Views are bound only on the first load. A refresh reuses the fields and only rebuilds
		// the candidate rows.
		if (!is_refresh) {
			counterText = (TextView) findViewById(ViewIds.counterText);
			coinsButton = (Button) findViewById(ViewIds.coinsButton);
			
			zoomImage = (ImageView) findViewById(ViewIds.zoomImage);

			picImage = (ImageView) findViewById(ViewIds.picImage);

			emojiContainer = (ViewGroup)findViewById(ViewIds.emojiContainer);

			tipButton = (Button)findViewById(ViewIds.tipButton);

			zoomLayer = (ViewGroup) findViewById(ViewIds.zoomLayer);

			zoomParent = (ViewGroup) findViewById(ViewIds.zoomParent);

			if(QuizStyle.isLogoSet(this)) {
				zoomLabel = (TextView)findViewById(ViewIds.zoomLabel);
			}
		}

		// The candidate panel is shown again on every load because animateEntrance hides it after
		// a solve.
		findViewById(ViewIds.candidatePanel).setVisibility(View.VISIBLE);
		findViewById(ViewIds.candidateRowTop).setVisibility(View.VISIBLE);
		findViewById(ViewIds.candidateRowBottom).setVisibility(View.VISIBLE);

		if(QuizStyle.isSoundPuzzle(this)) {
			findViewById(ViewIds.soundPanel).setVisibility(View.VISIBLE);
		}

		// letter_count buttons are inflated: the first letter_count/2 go to the top row and the
		// rest to the bottom, so 12 gives 6 and 6 and 13 gives 6 and 7. counter always equals i.
		int letter_count = currentWord.getCandidateCount(this, false);
		answerButtons = new Button[letter_count];

		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup top = (ViewGroup)findViewById(ViewIds.candidateRowTop);
		ViewGroup bottom = (ViewGroup)findViewById(ViewIds.candidateRowBottom);

		if(is_refresh) {
			top.removeAllViews();
			bottom.removeAllViews();
		}

		int counter = 0;
		for (int i = 0; i < letter_count; i++, counter++) {
			ViewGroup itemLayout = (ViewGroup) inflater.inflate(LayoutIds.answerRowLayout, null);
			ViewGroup group;
			if (i < (letter_count / 2)) {
				group = top;
			} else {
				group = bottom;
			}

			group.addView(itemLayout);
			Button button = (Button) itemLayout.findViewById(ViewIds.candidateButton);
			answerButtons[counter] = button;
		}

		// Refreshed rows are scaled here because the tree-wide scale in onCreate only ran on the
		// first load.
		if(is_refresh) {
			ScreenScaler.getInstance(this).scaleChildren(top);
			ScreenScaler.getInstance(this).scaleChildren(bottom);

			if(emojiContainer != null && DeviceUtils.isEmojiMode(this)) {
				ScreenScaler.getInstance(this).scaleChildren(emojiContainer);
			}
		}

		TextView hint10 = (TextView)findViewById(ViewIds.bonusText);
		if(hint10 != null) hint10.setText("+10");
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both store dialogs can change the coin balance, so the count is re-read when either
        // returns.
        super.onActivityResult(requestCode, resultCode, data);
        // The store and free-coins dialogs opened by openStoreDialog.
        if (requestCode == MainActivityBase.RC_SHOW_STORE_DIALOG || requestCode == MainActivityBase.RC_SHOW_FREE_COINS_DIALOG) {
            StageProgress progress = processor.generateProgress(gameData.getProfileStore(this).getDatabase());
            updateCoinsText(progress);
        }
    }

    @Override
    public void onBackPressed() {
        // While the picture frame is visible, back presses are ignored; the celebration panel is
        // built on that frame.
        ViewGroup pic_frame = (ViewGroup) findViewById(ViewIds.picFrame);
        if (pic_frame != null && pic_frame.getVisibility() == View.VISIBLE) {
            return;
        } else {
            SoundPlayer.playSecondSound(this);
            super.onBackPressed();
            finish();
        }
    }

	public void onClickAskFriendsBtn(View view) {
		SoundPlayer.playSecondSound(this);
		// The share text combines the share title with a store link produced by GameProcessor.
		String shareTitle = String.format(getText(StringIds.shareTitleFormat).toString(),
				getText(StringIds.shareTitle).toString(),
                GameProcessor.getAppInStoreUrl(this, 5));
        String hint = QuizStyle.getHintText(this, currentWord);
        boolean isThumbnail = QuizStyle.isCompactSet(this);

        String path = gameData.buildImagePath(gameData.getImagePrefix(), currentWord.getIconName());
        // Emoji mode shares a thumbnail path built from the word's icon key instead of the puzzle
        // image.
        if(DeviceUtils.isEmojiMode(this)) {
            path = "emoji_tn/" + currentWord.getIconKey();
            isThumbnail = true;
        }
		ShareUtil.share(
				this,
                "image/jpg",
                hint,
                hint + " " + shareTitle,
				getText(StringIds.shareChooser).toString(),
                path,
                isThumbnail);
	}

	public void onClickAskInTwitterBtn(View view) {
		SoundPlayer.playSecondSound(this);
		// Posting is left to the processor with the current word.
		processor.shareOnTwitter(this, currentWord);
	}

	public void onClickCandLetter(View view) {
		SoundPlayer.playFifthSound(this);
		// Marks unsaved input even when no empty box is found below.
		answerPending = true;
		// The candidate always goes into the first empty box from the left.
		int emptySlotIndex = -1;
		for (int i = 0; i < letterSlots.size(); i++) {
			LetterSlot slot = letterSlots.get(i);
			if (slot.letter == null) {
				emptySlotIndex = i;
				break;
			}
		}

		if (emptySlotIndex == -1) return;

		// The candidate button's index is also its candidateSlots index. The letter becomes
		// STATE_CORRECT with lock pointing at the box, is hidden among the candidates, then shown
		// in the box, and the answer is checked.
		int candidateSlotIndex = indexOfAnswerButton(view);
		LetterSlot candidateSlot = this.candidateSlots.get(candidateSlotIndex);
		WordPuzzle.WordSlot letter = candidateSlot.letter;
		letter.color = LetterSlot.STATE_CORRECT; // placed: hides the candidate to avoid a duplicate answer
		letter.lock = emptySlotIndex;
		// update candidate box
		updateCandidate(candidateSlotIndex, letter);
		// update input box
		updateLetterSlot(emptySlotIndex, letter, true);
	}

	public void onClickContinueButton(View view) {
		SoundPlayer.playSecondSound(this);
        if (!AdSettings2.getDefaults(this).isFeatureEnabled) {
            finish();
            throw new IllegalStateException("There's no GuessRightActivity now, so handle it!");
        } else {
            // Special layouts move on to the next unsolved word in place; the others return to the
            // caller with the finished result.
            if (QuizStyle.isSpecialLayout(this)){
                jumpToWord(false, true);
            } else {
                finishWithResult();
            }
        }
    }

	public void onClickFacebookBtn(View view) {
		SoundPlayer.playSecondSound(this);
		
		String strMsg = QuizStyle.getHintText(this, currentWord) + processor.buildPuzzleDescription(getApplicationContext(), currentWord);
	}

	public void onClickInputBox(View view) {
		SoundPlayer.playFifthSound(this);
		// Only letters placed by the player can be taken back; an empty box or a revealed
		// (STATE_WRONG) letter is ignored.
		int inputSlotIndex = indexOfInputButton(view);
		LetterSlot tmp = this.letterSlots.get(inputSlotIndex);
		WordPuzzle.WordSlot letter = tmp.letter;
		if (letter == null)
			return;
		if (letter.color == LetterSlot.STATE_WRONG)
			return;// not changeable
		// The box is cleared and the letter returns as a free candidate at index letter.bonus. The
		// DEFAULT update does not run checkAnswer.
		if (letter.color == LetterSlot.STATE_CORRECT) {
			tmp.letter = null;
			letter.color = LetterSlot.STATE_DEFAULT;
			updateLetterSlot(inputSlotIndex, letter, true);
			updateCandidate(letter.bonus, letter);
		}
	}

	public void onClickJumpNextButton(View view) {
		SoundPlayer.playSecondSound(this);
		// Next word, solved words included.
		jumpToWord(false, false);
	}

	public void onClickJumpPreviousButton(View view) {
		SoundPlayer.playSecondSound(this);
		// Previous word, solved words included.
		jumpToWord(true, false);
	}

	public void onClickPicImage(View view) {
		// Zoom in from a tap on the picture.
		toggleZoom(view, true);
	}

	public void onClickRateButton(View view) {
		SoundPlayer.playSecondSound(this);
		// Sound, then the processor's rating flow.
		processor.rateApp(this, true);
	}

	public void onClickRemoveButton(View view) {
		// Removes a share of the candidates not needed for the answer, at the large-hint cost.
		// Candidates needed for the answer are protected, and the rest become removable.
		ArrayList<String> correct_answer = new ArrayList<String>(currentWord.getAnswerLetters());

		int correct_answer_count = correct_answer.size();

		int letter_count = currentWord.getCandidateCount(this, false);

		// input_letters starts as the uppercased answer and ends as the answer letters not yet
		// covered by a candidate; for CAT it starts as C, A, T.
		ArrayList<String> input_letters = NetworkUtil.toUpperCaseList(correct_answer);

		// revealed letters no longer need a candidate
		for(int i = 0; i < this.candidateSlots.size(); i++) {
			// Each revealed letter (STATE_WRONG) already sits locked in its box, so one copy of it
			// is taken out of the list; with T revealed, C and A remain.
			WordPuzzle.WordSlot input = candidateSlots.get(i).letter;
			if(input.color == LetterSlot.STATE_WRONG) {
				String letter = input.letter.toUpperCase();
				if(input_letters.contains(letter)) {
					input_letters.remove(letter);
				}
			}
		}
		// add_enabled stays true only while no candidate is STATE_DISABLED, that is, while nothing
		// has been removed yet.
		boolean add_enabled = true;
		ArrayList<Integer> collected_indexes = new ArrayList<Integer>();
		for(int r = 0; r < candidateSlots.size(); r++) {
			WordPuzzle.WordSlot item = candidateSlots.get(r).letter;
			// Free and placed candidates whose letter is still needed are protected, one per
			// needed letter and at most the answer length. Candidates C, X, A, A keep C and the
			// first A.
			if(item.color == LetterSlot.STATE_CORRECT || item.color == LetterSlot.STATE_DEFAULT) {
				if(input_letters.contains(item.letter)) {
					if(collected_indexes.size() < correct_answer_count) {
						collected_indexes.add(r);
						input_letters.remove(item.letter);
					}
				}
			} else if(item.color == LetterSlot.STATE_DISABLED) {
				add_enabled = false;
				continue;
			}
		}

		// Every other candidate among the first letter_count that is still free or placed may be
		// removed.
		ArrayList<Integer> anticipate_indexes = new ArrayList<Integer>();
		for(int i = 0; i < letter_count; i++) {
			WordPuzzle.WordSlot item = candidateSlots.get(i).letter;
			if(!collected_indexes.contains(i)) {
				if(item.color != LetterSlot.STATE_DISABLED && item.color != LetterSlot.STATE_WRONG)
					anticipate_indexes.add(i);
			}
		}

		int anticipate_count = anticipate_indexes.size();
		// Nothing removable is left, so no coins are spent.
		if(anticipate_count == 0) {
			Toast.makeText(this, "There's no more incorrect letters to remove.", Toast.LENGTH_LONG).show();
			return;
		}

		// The target count is half rounded down on the first use when more than one candidate is
		// removable, so 7 gives 3. With exactly one removable candidate, that one goes. Once
		// anything has been removed, every remaining removable candidate goes.
		int anticipate_count_2 = anticipate_indexes.size();
		if(!add_enabled || anticipate_count != 1) {
			if(add_enabled) {
				anticipate_count_2 = (anticipate_indexes.size()) / 2;
			}
		}

		// randomly pick the letters to remove
		ArrayList<Integer> remove_indexes = new ArrayList<Integer>();
		// Distinct indexes are drawn at random until the target is reached. The loop ends because
		// the target never exceeds the number of distinct removable indexes.
		Random r2 = new Random();
		while (true) {
			if(remove_indexes.size() >= anticipate_count_2) {
				break;
			}
			int ri = r2.nextInt(anticipate_count);
			if(!remove_indexes.contains(anticipate_indexes.get(ri)))
				remove_indexes.add(anticipate_indexes.get(ri));
		}
		for(int i = 0; i < remove_indexes.size(); i++) {
			int slot_index = remove_indexes.get(i);
			WordPuzzle.WordSlot item = candidateSlots.get(slot_index).letter;
			// A free candidate is disabled, unlocked and hidden.
			if(item.color == LetterSlot.STATE_DEFAULT) {
				item.color = LetterSlot.STATE_DISABLED;
				item.lock = -1;
				updateCandidate(slot_index, item);
			} else {// the letter is placed in an input box
				// Its box is cleared through the DISABLED case of updateLetterSlot before lock is
				// reset, because the box index is read from lock. The candidate button is already
				// hidden from when the letter was placed.
				item.color = LetterSlot.STATE_DISABLED;
				updateLetterSlot(item.lock, item, true);
				item.lock = -1;
			}
		}

		// Saved and charged only after the change; affordability was checked in
		// onClickRemoveLetterButton.
		saveProgress();
		processor.spendLargeHintCost(gameData.getProfileStore(this).getDatabase());
		refreshHeader();
	}

	public void onClickRemoveLetterButton(View view) {
		SoundPlayer.playSecondSound(this);
        // The cost in the message is a literal; affordability is decided by canAffordLargeHint.
        int hintCoinCost = 40;
		// Only when the hint is affordable is a confirm dialog shown, and its OK runs
		// onClickRemoveButton. Otherwise premium players get a toast and the others the store.
		boolean canAfford = processor.canAffordLargeHint(gameData.getProfileStore(this).getDatabase());
		if (canAfford) {
			String msg = String.format(getText(StringIds.removeLetterMessage).toString(), hintCoinCost);
			String title = getText(StringIds.removeLetterTitle).toString();
			DialogUtil.createDialog(this, null, msg, title, android.R.string.ok, android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onClickRemoveButton(view);
				}
			} , null, false).show();
		} else {
			if(AdSettings2.getDefaults(this).isPremium)
				Toast.makeText(this, "You don't have enough coins.", Toast.LENGTH_LONG).show();
			else
				openStoreDialog(false);
		}
	}

	public void onClickRevealButton(View view) {
		// Find a letter for hint
		int letterSlotIndex = findHintLetterIndex();
		if (letterSlotIndex == -1) {
			Toast.makeText(this, "There's no letters you need to reveal.", Toast.LENGTH_LONG).show();
			return;
		}

		// If the chosen box holds a letter the player placed, that letter goes back to the
		// candidates first; the box itself is overwritten below.
		WordPuzzle.WordSlot correctLetter = letterSlots.get(letterSlotIndex).letter;
		if (correctLetter != null) {
			if(correctLetter.color == LetterSlot.STATE_CORRECT) {
				// return the placed letter to the candidates
				correctLetter.lock = -1;
				correctLetter.color = LetterSlot.STATE_DEFAULT;
				updateCandidate(correctLetter.bonus, correctLetter);
			}
		}
		// The answer letter for the box is taken, then every free or placed candidate with that
		// letter, ignoring case.
		String letterInPrepare = currentWord.getAnswerLetters().get(letterSlotIndex);

		ArrayList<Integer> validStateCandLetterIndexes = new ArrayList<Integer>();
		for(int i = 0; i < candidateSlots.size(); i++) {
			WordPuzzle.WordSlot item = candidateSlots.get(i).letter;
			if(item.color == LetterSlot.STATE_DEFAULT) {
				if(letterInPrepare.equalsIgnoreCase(item.letter)) {
					validStateCandLetterIndexes.add(i);
				}
			} else if(item.color == LetterSlot.STATE_CORRECT) {
				if(letterInPrepare.equalsIgnoreCase(item.letter)) {
					validStateCandLetterIndexes.add(i);
				}
			}
		}

		int slotIndex = -1;
		Random r = new Random();
		// nextInt(0) throws IllegalArgumentException when no candidate matches; it is rethrown
		// with the word and its letters.
		try {
			slotIndex = validStateCandLetterIndexes.get(r.nextInt(validStateCandLetterIndexes.size()));
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException("Catched IllegalArguementException and word is " + currentWord.answer + ", " +
					"clean_word " + currentWord.getAnswerLetters() + ", validStateCandLetterIndexes.size " + validStateCandLetterIndexes.size());
		}

		// get correct candidate letter
		WordPuzzle.WordSlot tmp = candidateSlots.get(slotIndex).letter;

		// A free candidate becomes revealed (STATE_WRONG), is locked to the box, shown in accent
		// style and checked, then hidden among the candidates through its bonus index.
		if (tmp.color == LetterSlot.STATE_DEFAULT) {
			tmp.color = LetterSlot.STATE_WRONG;
			tmp.lock = letterSlotIndex; // letterSlotIndex indicates where tmp should be located at
			updateLetterSlot(letterSlotIndex, tmp, true);
			updateCandidate(tmp.bonus, tmp);
		} else if (tmp.color == LetterSlot.STATE_CORRECT) {
			// clear the input box the letter was placed in
			tmp.color = LetterSlot.STATE_DEFAULT;
			// The DEFAULT update only clears the old box and skips checkAnswer; the second update
			// fills the target box and checks.
			updateLetterSlot(tmp.lock, tmp, true);

			tmp.color = LetterSlot.STATE_WRONG;
			tmp.lock = letterSlotIndex;

			updateLetterSlot(letterSlotIndex, tmp, true);
			updateCandidate(tmp.bonus, tmp);
		}

		// Saved, charged the small-hint cost and the header refreshed, in that order.
		saveProgress();
		processor.spendSmallHintCost(gameData.getProfileStore(WordQuizActivityBase.this).getDatabase());
		refreshHeader();
	}

	public void onClickRevealLetterButton(View view) {
		SoundPlayer.playSecondSound(this);
        // The cost in the message is a literal; affordability is decided by canAffordSmallHint.
        int hintCoinCost = 20;
		// OK in the confirm dialog runs onClickRevealButton. Without enough coins the store opens
		// whether the player is premium or not.
		boolean canAfford = processor.canAffordSmallHint(gameData.getProfileStore(this).getDatabase());
		if (canAfford) {
			String msg = String.format(getText(StringIds.revealLetterMessage).toString(), hintCoinCost);
			String title = getText(StringIds.revealLetterTitle).toString();
			DialogUtil.createDialog(this, null, msg, title, android.R.string.ok, android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onClickRevealButton(view);
				}
			} , null, false).show();
		} else {
			openStoreDialog(false);
		}		
	}

	public void onClickShowHint1Button(View view) {
		SoundPlayer.playSecondSound(this);
        // The 25 appears in the message and is also the amount reduceCoins takes after
        // confirmation.
        int hintCoinCost = 25;
		// Tall sets use HintUnlockDialog and refresh the header through its callback. Otherwise a
		// word whose hint 1 was already bought (isPremium) shows it straight away at no cost.
		if(QuizStyle.isTallSet(this)) {
			HintUnlockDialog dialog = new HintUnlockDialog(this, processor, currentWord, new Runnable() {
				@Override
				public void run() {
					refreshHeader();
				}
			});
			dialog.show();
		} else {
			if(currentWord.isPremium) {
                showHint1Dialog(view);
			} else {
				boolean canAfford = processor.canAffordMediumHint(gameData.getProfileStore(this).getDatabase());
				if(canAfford) {
					Activity activity = this;
					String msg = String.format(getText(StringIds.hintMessage).toString(), hintCoinCost);
					String title = getText(StringIds.hintTitle).toString();
					DialogUtil.createDialog(this, null, msg, title, android.R.string.ok, android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
                                    // On confirm the hint is shown, 25 coins are taken, the bought
                                    // flag is set in memory and in the store, the coins are
                                    // refreshed and the button background is switched.
                                    showHint1Dialog(view);
									processor.gameDataHandler.reduceCoins(gameData.getProfileStore(activity).getDatabase(), hintCoinCost);
									currentWord.isPremium = true;
									processor.gameDataStore.setHint1Used(gameData.getProfileStore(activity).getDatabase(),
											currentWord.puzzleNumber, currentWord.isPremium);
									refreshHeader();
									// refresh button
									updateHintButton1();
								}
							}, null, false).show();
				} else {
					if(AdSettings2.getDefaults(this).isPremium)
						Toast.makeText(this, "You don't have enough coins.", Toast.LENGTH_LONG).show();
					else
						openStoreDialog(false);
				}
			}

		}
	}

	public void onClickShowHint2Button(View view) {
		SoundPlayer.playSecondSound(this);
        int hintCoinCost = 25;
		// Same flow as hint 1 keyed on isFeatured, except that a shortfall always opens the store.
		if(currentWord.isFeatured) {
            showHint2Dialog(view);
		} else {
			boolean canAfford = processor.canAffordMediumHint(gameData.getProfileStore(this).getDatabase());
			if(canAfford) {
				Activity activity = this;
				String msg = String.format(getText(StringIds.hintMessage).toString(), hintCoinCost);
				String title = getText(StringIds.hintTitle).toString();
				DialogUtil.createDialog(this, null, msg, title, android.R.string.ok, android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
                                showHint2Dialog(view);
								processor.gameDataHandler.reduceCoins(gameData.getProfileStore(activity).getDatabase(), hintCoinCost);
								currentWord.isFeatured = true;
								processor.gameDataStore.setHint2Used(gameData.getProfileStore(activity).getDatabase(), currentWord.puzzleNumber,
										currentWord.isFeatured);
								refreshHeader();
								// refresh button
								updateHintButton2();
							}
						}, null, false).show();
			} else {
				openStoreDialog(false);
			}
		}
	}

	public void onClickTellAFriend(View view) {
		SoundPlayer.playSecondSound(this);
		// Shares plain text with a message built from the stored coin state and no image.
		ShareUtil.share(
			this,
            "text/plain",
			getString(StringIds.tellFriendText),
            processor.buildCoinsMessage(getApplicationContext(), gameData.getProfileStore(this).getDatabase()),
			getText(StringIds.tellFriendSubject).toString(),
            null,
			false);
	}

	public void onClickWatchRewardedVideoAd(View view) {
		SoundPlayer.playSecondSound(this);
		final Activity activity = this;
        // The 10 in the message and the 10 passed to showRewardVideo are separate literals.
        int coinsReward = 10;
		DialogUtil.createDialog(this,
				null,
				String.format(getString(StringIds.watchVideoMessage), String.valueOf(coinsReward)),
				getString(StringIds.watchVideoTitle),
                android.R.string.ok,
                android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RewardVideoUtil.showRewardVideo(activity, processor, 10, "QuizScreen");
                    }
				},
				null, false).show();
	}

	public void onClickZoom(View view) {
		toggleZoom(view, false);
	}

	@Override
    protected void onSaveInstanceState(Bundle state) {

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(DebugLog.debugEnabled)
			DebugLog.debug("WordQuizActivityBase", "WordQuizActivityBase, onCreate()");
		// The content view comes first, then backgroundResIds, because loadWord restores letters
		// whose styles read it; the main-looper handler also exists before any delayed step is
		// posted.
		super.onCreate(savedInstanceState);
        setContentView(gameData.getQuizLayout());
        backgroundResIds = gameData.getInputBackgrounds();
		this.handler = new Handler(Looper.getMainLooper());
		// Missing extras give a word id of -1 and a puzzle number of 0.
		wordId = getIntent().getIntExtra("_id", -1);
		puzzleNumber = getIntent().getIntExtra("_icon_pos", 0);
		loadWord(wordId, false);
		// loadWord has finished the page when no word could be loaded.
		if (currentWord == null) return;
		initScreen();

		// The icon font goes on the header button and, when gameData is enabled, on the extra
		// button.
		Typeface tf = RewardVideoUtil.getIconFont(getApplicationContext());
		Button tv = (Button)findViewById(ViewIds.headerButton);
		if(tv != null) tv.setTypeface(tf);

		if(gameData.isEnabled()) {
			Button extra = (Button) findViewById(ViewIds.extraButton);
			if(extra != null) extra.setTypeface(tf);
		}
		// The whole tree is scaled once, covering the rows built by the first loadWord.
		ScreenScaler.getInstance(this).scaleViewTree(getWindow().getDecorView());

        // Runs after the tree scale, so the margins it multiplies are the scaled ones and the
        // sizes it sets replace the scaled sizes.
        layoutButtons();
	}
	
	@Override
	protected void onDestroy() {				
		// The picture bitmap is cleared only on API level 10 and below.
		if (Build.VERSION.SDK_INT <= 10) {
			recycleImage();	
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {				
		super.onPause();
	}
	
	@Override
	protected void onResume() {		
		super.onResume();		
	}
	@Override
	protected void onStart() {		
		super.onStart();
		// Coins and counter are re-read from storage each time the screen becomes visible.
		refreshHeader();		
	}
	
	@Override
	protected void onStop() {
		// Progress is saved whenever the screen stops, before the superclass runs.
		saveProgress();
		super.onStop();
	}

	public void showStoreDialog(View v) {
		// Header store button; unlike the hint flows it plays the sound.
		openStoreDialog(true);
	}

	@Override
	public void refreshHeader() {
		// Progress is read fresh from the database on every call.
		StageProgress progress = processor.generateProgress(gameData.getProfileStore(this).getDatabase());

		// Medium sets show this puzzle's number; the others show the unlocked-word count.
		if(QuizStyle.isMediumSet(this)) {
			try {
				// Failures while setting the counter are logged rather than thrown.
				counterText.setText(String.valueOf(puzzleNumber));
            } catch (Exception ex) {
                DebugLog.error("WordQuizActivityBase", ex.getMessage());
            }
		} else {
			counterText.setText(String.valueOf(progress.unlockedWords));
		}

		// The coin count comes from the same progress snapshot as the counter.
		updateCoinsText(progress);
	}

    /**
     * Empty start and repeat callbacks, so the listeners here only implement onAnimationEnd.
     */
    private abstract static class SimpleAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * Holds one WordSlot reference. The constants are the values stored in WordSlot.color: 1 for a
	 * free candidate, 2 for a letter placed by the player, 3 for a letter revealed by a hint and
	 * locked, and 4 for a removed letter.
	 */
	protected static class LetterSlot {

		static final int STATE_DISABLED = 4;
		static final int STATE_DEFAULT = 1;
		static final int STATE_CORRECT = 2;
		static final int STATE_WRONG = 3;

		WordPuzzle.WordSlot letter; // Current letter. If there's no letter, it should be null.

	}

}
