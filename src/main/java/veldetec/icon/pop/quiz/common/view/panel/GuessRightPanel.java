/*
 * Runs the panel shown after a correct answer. The constructor runs first: it looks up the rate
 * and share views, hides them, hides the share controls when sharing is off, and wires the rate
 * button. showResultPanel then fills in the answer, the message and the coin label, prepares the
 * rewarded-video panel while keeping it hidden, and plays an enter animation on the root. When
 * that animation ends, showAskToRatePanel shows either a rate prompt or the share and
 * rewarded-video panels. All shared state is the views held in fields plus the solved puzzle
 * passed in.
 */
package veldetec.icon.pop.quiz.common.view.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mimetra.util.DebugLog;
import com.mimetra.util.RateUtil;
import com.mimetra.util.ShareUtil;

import lib.ads.core.AdSettings;
import app.util.DeviceUtils;

import app.quiz.AnimIds;
import app.quiz.GameProcessor;
import app.quiz.StringIds;
import app.quiz.ViewIds;
import app.puzzle.model.WordPuzzle;
import app.quiz.display.GameConfig;
import app.quiz.display.RewardVideoUtil;
import app.quiz.display.SoundPlayer;

public class GuessRightPanel {
    private final Context context;
    private final Activity activity;
    private final View rateView;
    private final GameProcessor processor;
    private final TextView rateTitle;
    private final View shareView;
    private final Button shareButton;
    private final ViewGroup root;
    private final Button rateButton;
    /**
     * The solved puzzle; its answer, display answer and groupKey are what the result panel shows.
     */
    private final WordPuzzle wordInfo;
    /**
     * Singleton from getInstance, used only to reach the profile store's database for guessed-word
     * counts and the share message.
     */
    protected GameConfig gameConfig;

    public GuessRightPanel(Activity activity, ViewGroup root, GameProcessor processor, WordPuzzle wordInfo) {
        this.activity = activity;
        // The application context serves config, settings, sounds and strings, while the activity
        // itself is what gets passed to rating, sharing and rewarded video.
        this.context = activity.getApplicationContext();
        this.processor = processor;
        this.wordInfo = wordInfo;
        gameConfig = GameConfig.getInstance(context);

        this.root = root;

        rateView = root.findViewById(ViewIds.ratePanel);
        rateTitle = root.findViewById(ViewIds.rateTitle);
        rateButton = root.findViewById(ViewIds.rateButton);
        // The rate views start INVISIBLE rather than GONE, so they keep their layout space until
        // the prompt reveals them.
        if (rateView != null) {
            rateView.setVisibility(View.INVISIBLE);
        }

        if (rateTitle != null) rateTitle.setVisibility(View.INVISIBLE);
        if (rateButton != null) rateButton.setVisibility(View.INVISIBLE);

        shareView = root.findViewById(ViewIds.sharePanel);
        shareButton = root.findViewById(ViewIds.shareButton);

        // The share panel stays GONE until showAskToRatePanel takes its non-rate branch.
        if (shareView != null) shareView.setVisibility(View.GONE);

        // If any one of the three checks is true, only the share button and icon are hidden; the
        // share panel itself can still be made visible later.
        if (DeviceUtils.isShareUnavailable(context) || DeviceUtils.isSharingDisabled(context) || AdSettings.getInstance(context).shareDisabled) {
            if (shareButton != null) shareButton.setVisibility(View.INVISIBLE);
            View viewIdShare = root.findViewById(ViewIds.shareIcon);
            if (viewIdShare != null) {
                viewIdShare.setVisibility(View.INVISIBLE);
            }
        }

        if (rateButton != null) rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSecondSound(context);
                processor.rateApp(GuessRightPanel.this.activity, true);
            }
        });
    }

    /**
     * Acts only when a rewarded video is reported available and the panel exists: it sets the icon
     * font, fills the text with an amount of 15 and wires the click. It leaves the panel
     * INVISIBLE, so the panel appears only if showAskToRatePanel later makes it visible. The value
     * 15 appears in three places here and must stay in step.
     */
    private void setupRewardPanel() {
        boolean showWatchRewardedAd = AdSettings.getInstance(context).isRewardVideoAvailable(context);
        ViewGroup watchRewardedPanel = root.findViewById(ViewIds.watchRewardedPanel);
        if (DebugLog.enabled) DebugLog.debug("GuessRightPanel", "prepareUi, showWatchRewardedAd - " + showWatchRewardedAd + ", panel - " + watchRewardedPanel);
        if (showWatchRewardedAd && watchRewardedPanel != null) {
            watchRewardedPanel.setClickable(true);

            // Apply the font
            TextView videoIcon = root.findViewById(ViewIds.rewardIconText);
            // The icon, description and amount views are dereferenced without checks, so the
            // layout must contain them whenever watchRewardedPanel exists.
            videoIcon.setTypeface(RewardVideoUtil.getIconFont(context));
            ((TextView) root.findViewById(ViewIds.rewardDescription)).setText(String.format(context.getString(StringIds.watchVideoRewardFormat), String.valueOf(15)) );
            ((TextView) root.findViewById(ViewIds.rewardAmount)).setText(" +15");

            watchRewardedPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RewardVideoUtil.showRewardVideo(activity, processor, 15, "QuizSuccess");
                }
            });
            watchRewardedPanel.setVisibility(View.INVISIBLE);
        }
    }

    private void showAskToRatePanel() {
        if (DebugLog.enabled) DebugLog.log("GuessRightPanel", "showAskToRatePanel()");
        // The count is the number of guessed words in the profile database.
        int guessedWordCount = processor.getGuessedWordCount(gameConfig.getProfileStore(context).getDatabase());
        int rateCount = RateUtil.getRateCount(context);

        // The more often the user has rated, the longer the interval between rating prompts.
        int askRateInteval = 6;
        // The checks run in this order, so that above 3 is tested before above 1. Worked values:
        // rateCount 0 gives 6, 1 gives 8, 2 or 3 gives 16, and 4 or more gives 25.
        if (rateCount == 1) {
            askRateInteval = 8;
        } else if (rateCount > 3) {
            askRateInteval = 25;
        } else if (rateCount > 1) {
            askRateInteval = 16;
        }

        if (DebugLog.enabled) DebugLog.debug("GuessRightPanel", "guessedWordCount: " + guessedWordCount
                + ", rateCount: " + rateCount + ", askRateInteval: " + askRateInteval);
        // Example: with rateCount 2 the interval is 16, so a count of 32 shows the prompt and 33
        // goes to the share branch. A count of zero never prompts. This branch uses rateTitle,
        // rateButton and rateView without null checks, so they must exist.
        if (guessedWordCount > 0 && guessedWordCount % askRateInteval == 0) {
            // show 'Rate' panel

            rateTitle.setText(StringIds.rateTitle);
            rateButton.setText(StringIds.rateButtonText);

            Animation animation = AnimationUtils.loadAnimation(context, AnimIds.panelEnter);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the finished animation from rateView once it has played.
                    rateView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The views are made visible before startAnimation so the animated panel is actually
            // drawn.
            rateView.setVisibility(View.VISIBLE);

            rateTitle.setVisibility(View.VISIBLE);
            rateButton.setVisibility(View.VISIBLE);

            rateView.startAnimation(animation);
        } else {
            // The share listener is attached here on each call, replacing any earlier one on the
            // same button.
            if (shareView != null) {
                shareView.setVisibility(View.VISIBLE);
                if (shareButton != null) {
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundPlayer.playSecondSound(context);
                            final String subject = activity.getString(StringIds.shareSubject);
                            final String mimeType = "text/plain";
                            // Shares plain text built from the profile database's coin message,
                            // under the given subject and chooser title; the null and false are
                            // passed straight through.
                            ShareUtil.share(activity, mimeType, subject,
                                    processor.buildCoinsMessage(context, gameConfig.getProfileStore(context).getDatabase()),
                                    context.getText(StringIds.shareChooserTitle).toString(), null, false);
                        }
                    });
                }
            }

            // Availability is queried again here rather than reused from setupRewardPanel. When it
            // is unavailable the panel becomes GONE, freeing its space.
            boolean showWatchRewardedAd = AdSettings.getInstance(context).isRewardVideoAvailable(context);
            ViewGroup watchRewardedPanel = root.findViewById(ViewIds.watchRewardedPanel);
            if (DebugLog.enabled) DebugLog.debug("GuessRightPanel", "showAskToRatePanel, showWatchRewardedAd - " + showWatchRewardedAd + ", panel - " + watchRewardedPanel);
            if (showWatchRewardedAd) {
                if (watchRewardedPanel != null) {
                    watchRewardedPanel.setVisibility(View.VISIBLE);
                    watchRewardedPanel.setClickable(true);
                }
            } else if (watchRewardedPanel != null) {
                watchRewardedPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the simple answer panel for the word-info panel. Both panels and both text views must
     * exist, since none is null-checked.
     */
    private void showWordInfo() {
        root.findViewById(ViewIds.simpleAnswerPanel).setVisibility(View.GONE);
        root.findViewById(ViewIds.wordInfoPanel).setVisibility(View.VISIBLE);
        TextView answer = root.findViewById(ViewIds.wordInfoAnswer);
        TextView category = root.findViewById(ViewIds.wordInfoCategory);
        answer.setText(wordInfo.getDisplayAnswer());
        category.setText(wordInfo.groupKey);
    }

    public void showResultPanel() {
        // Either the detailed word-info view is shown, or the plain answer text is shown with the
        // word-info panel hidden.
        if (DeviceUtils.showsWordDetails(context)) {
            showWordInfo();
        } else {
            View view = root.findViewById(ViewIds.wordInfoPanel);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            // Strip the answer's markup: "-~" is removed, "~" becomes a space
            String answerText = wordInfo.answer.replaceAll("-~", "");
            // The order matters: "ICE-~CREAM~CONE" first becomes "ICECREAM~CONE", then "ICECREAM
            // CONE". Reversing the two steps would leave "ICE- CREAM CONE".
            answerText = answerText.replaceAll("~", " ");
            TextView answer = root.findViewById(ViewIds.answerText);
            if (answer != null) {
                answer.setText(answerText);
            }
        }
        ((TextView) root.findViewById(ViewIds.resultMessage)).setText(processor.pickRandomButtonId());

        ((TextView) root.findViewById(ViewIds.coinsEarned)).setText("+10");

        // Runs before the animation, so the rewarded panel is filled and wired but still invisible
        // when showAskToRatePanel decides whether to show it.
        setupRewardPanel();

        Animation animation = AnimationUtils.loadAnimation(context, AnimIds.panelEnter);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The rate-or-share decision waits until the enter animation ends, so that content
                // appears only after the result panel has settled.
                showAskToRatePanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The root is made visible before starting its animation; otherwise nothing would be drawn
        // during the enter effect.
        root.setVisibility(View.VISIBLE);
        root.startAnimation(animation);
    }
}
