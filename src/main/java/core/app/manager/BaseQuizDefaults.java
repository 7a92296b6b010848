/*
 * Holds the quiz's flags and limits as public mutable fields that the app's subclass fills in
 * applyDefaults. Field initializers run at construction, before AdSettings2.getDefaults calls
 * applyDefaults, so the subclass may overwrite the six fields given values here. Fields it never
 * assigns keep Java's defaults of false, 0 and null.
 */
package core.app.manager;

import android.content.Context;

/**
 * The quiz's flags and limits. The app's subclass assigns them in applyDefaults, which
 * AdSettings2.getDefaults runs once; the fields it does not assign keep the values below.
 */
public abstract class BaseQuizDefaults {

    public boolean hintsEnabled;
    public boolean adsEnabled;
    public boolean debugMode;
    public boolean noAds;
    public boolean soundEnabled;
    public boolean musicEnabled;
    public boolean coinsEnabled;
    public boolean rewardEnabled;
    public boolean promoEnabled;
    public boolean shareEnabled;
    public boolean leaderboardEnabled;
    public boolean signInRequired;
    public boolean promoRewardEnabled;
    public boolean ratingPromptEnabled;
    public boolean autoRotate;
    public boolean skipEnabled;
    public boolean hardMode;
    public boolean tutorialEnabled;
    public boolean analyticsEnabled;
    public int hintTimeSeconds;
    public int timeLimitMillis;
    public int startingCoins;
    public int levelCount;
    public String packPrefix;

    /**
     * True hides the video button on the result panel and never opens the store (a toast says
     * the coins are short instead).
     */
    public boolean isPremium = false;

    /**
     * The quiz page loads its word, pays the stage promotion and continues only when this is true.
     */
    public boolean isFeatureEnabled = true;

    /**
     * MainActivityBase asks RateUtil for the rate prompt when this is true.
     */
    public boolean showRatePrompt = true;

    /**
     * MainActivityBase sets up the sign-in helper and the leaderboard button when this is true.
     */
    public boolean playServicesEnabled = true;

    /**
     * False opens the stage list (getStageScreen) from the play button.
     */
    public boolean useAltPlayScreen = false;

    /**
     * Marks ad requests as child-directed.
     */
    public boolean childrenDirected = false;

    /**
     * Package-private, so only core.app.manager code such as AdSettings2.getDefaults sets it;
     * false until the first getDefaults call.
     */
    boolean defaultsApplied;

    /**
     * Runs at most once per instance through getDefaults, unless it throws, and receives the
     * context passed to that first call.
     */
    public abstract void applyDefaults(Context context);

    /**
     * A purchase that opens every stage; nothing in this app sells one, so it stays false.
     */
    public boolean isPurchased() {
        return false;
    }

    /**
     * Reads the field directly, so it shows whatever applyDefaults or later code last assigned.
     */
    public boolean isPromoEnabled() {
        return promoEnabled;
    }
}
