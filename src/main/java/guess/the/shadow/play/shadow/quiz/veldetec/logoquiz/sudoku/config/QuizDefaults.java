/*
 * Fills in this quiz's fixed settings whenever applyDefaults runs, overwriting the fields
 * inherited from BaseQuizDefaults; the Context argument is not read.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.config;

import android.content.Context;

import core.app.manager.BaseQuizDefaults;

public class QuizDefaults extends BaseQuizDefaults {
  @Override
  public void applyDefaults(Context context) {
    hintsEnabled = false;
    adsEnabled = false;
    debugMode = false;
    noAds = false;
    soundEnabled = true;
    musicEnabled = true;
    coinsEnabled = true;
    rewardEnabled = true;
    promoEnabled = true;
    shareEnabled = true;
    leaderboardEnabled = true;
    signInRequired = false;
    promoRewardEnabled = false;
    ratingPromptEnabled = false;
    autoRotate = true;
    skipEnabled = false;
    hardMode = false;
    tutorialEnabled = false;
    analyticsEnabled = true;
    // The two timers use different units: 120 is seconds (two minutes), while 60000 is
    // milliseconds (one minute).
    hintTimeSeconds = 120;
    timeLimitMillis = 60000;
    startingCoins = 0;
    levelCount = 11;
    packPrefix = "ShadowQ_1";
  }
}
