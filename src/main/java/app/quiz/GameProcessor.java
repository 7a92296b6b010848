/*
 * Gathers the quiz's game rules and share helpers over three stores: a coin and play-record store,
 * a shared words store and a pictures store. Coin grants, spends and balance checks go to
 * gameDataHandler, while puzzle lookups, counts and resets go to gameDataStore. Store, image and
 * share texts are built from string resources and the app-variant flags in DeviceUtils and
 * QuizStyle. Callers pass the open SQLiteDatabase into each call. Two values are cached between
 * calls: allPuzzlesSize, filled lazily, and generatedGameProgress, overwritten by every progress
 * read and every affordability check.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import app.data.db.GameDataDb;
import app.data.db.PicturesDb;
import app.data.db.WordsDb;
import app.puzzle.model.PuzzleItem;
import app.puzzle.model.StageCondition;
import app.puzzle.model.StageProgress;
import app.puzzle.model.WordPuzzle;
import app.quiz.display.QuizStyle;
import app.quiz.display.RewardVideoUtil;
import com.mimetra.util.Prefs;
import com.mimetra.util.BitmapUtil;
import com.mimetra.util.DateUtils;
import com.mimetra.util.DebugLog;
import com.mimetra.util.MarketUtil;
import core.app.manager.AdSettings2;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Random;

public class GameProcessor
{
    /**
     * Resource ids of the four answer buttons that pickRandomButtonId chooses from.
     */
    private static final int[] ANSWER_BUTTONS;
    private static final String[] CONSONANTS;
    private static final String[] VOWELS;
    /**
     * Number of stage entries from the last stage query; -1 until loadPuzzleList or getPuzzleCount
     * runs.
     */
    private int allPuzzlesSize;
    public WordsDb gameDataStore;
    /**
     * Last progress snapshot; coin writes made through this class do not update it, so it is only
     * current right after generateProgress or a canAfford check.
     */
    private StageProgress generatedGameProgress;
    public GameDataDb gameDataHandler;
    private final PicturesDb picturesDb;
    
    static {
        CONSONANTS = new String[] { "b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "w", "x", "y", "z" };
        VOWELS = new String[] { "a", "e", "i", "o", "u" };
        ANSWER_BUTTONS = new int[] { StringIds.answerButton1, StringIds.answerButton2, StringIds.answerButton3, StringIds.answerButton4 };
    }
    
    /**
     * The words store comes from WordsDb.getInstance, while the coin store and pictures store are
     * new objects for each processor.
     */
    public GameProcessor(final Context context) {
        super();
        this.allPuzzlesSize = -1;
        this.gameDataHandler = new GameDataDb(context);
        this.gameDataStore = WordsDb.getInstance(context);
        this.picturesDb = new PicturesDb(context);
    }
    
    /**
     * The alternate link is used only when the ad-settings flag and the portrait set both hold; in
     * every other case the storeUrl resource is returned.
     */
    static String getAppInStoreUrl(final Context context, final int source) {
        String s;
        if (AdSettings2.getInstance(context).useAlternateStoreUrl && QuizStyle.isPortraitSet(context)) {
            s = context.getText(StringIds.alternateStoreUrl).toString();
        }
        else {
            final int storeUrlId = StringIds.storeUrl;
            s = context.getString(storeUrlId);
            if (s.equalsIgnoreCase("FAKE_APP_URL")) {
                s = context.getString(storeUrlId);
            }
        }
        if (DebugLog.enabled) {
            DebugLog.log("GameProcessor", "getAppInStoreUrl(), url - " + s);
        }
        return s;
    }
    
    public void grantCoins(final SQLiteDatabase sqLiteDatabase, final int coins) {
        this.gameDataHandler.addAwardCoins(sqLiteDatabase, coins);
    }
    
    /**
     * Returns true only when coins were added. For example, a stored date of yesterday gives days
     * = 1 and grants 60 coins, but a date of today gives 0 and returns false without writing.
     */
    boolean claimDailyCoins(final Context context, final SQLiteDatabase sqLiteDatabase) {
        final String today = DateUtils.today();
        final String lastDate = Prefs.getLastBonusDate(context);
        final int days = DateUtils.daysBetween(lastDate, today);
        boolean claimed;
        // Only one bonus per day; an empty date means it was never claimed.
        if (!lastDate.equals("") && days <= 0) {
            claimed = false;
        }
        else {
            this.gameDataHandler.addAwardCoins(sqLiteDatabase, 60);
            Prefs.setLastBonusDate(context, today);
            claimed = true;
        }
        return claimed;
    }
    
    /**
     * Returns the value that the coin store's addBuyCoins reports, unchanged.
     */
    public int addBuyCoins(final SQLiteDatabase sqLiteDatabase, final int coins) {
        if (DebugLog.enabled) {
            DebugLog.log("GameProcessor", "addBuyCoins(), coins:" + coins);
        }
        return this.gameDataHandler.addBuyCoins(sqLiteDatabase, coins);
    }
    
    /**
     * A site that mentions Stock Free Images is credited as both stock sites instead of being shown
     * raw.
     */
    String buildCreditText(final PuzzleItem puzzleItem) {
        final String author = puzzleItem.author;
        String string;
        if (puzzleItem.fromSite.contains("Stock Free Images")) {
            string = "\u00a9 " + author + ", www.stockfreeimages.com & www.dreamstime.com";
        }
        else {
            string = "\u00a9 " + author + ", " + puzzleItem.fromSite;
        }
        return string;
    }
    
    /**
     * Riddle variants ignore iconPath and return one fixed image link. Other variants add the
     * image extension only when the lowercased path lacks it. With extension ".png", "logo1"
     * becomes base + "logo1.png", and "Logo1.PNG" is left as it is.
     */
    String buildImageUrl(final Context context, final String iconPath) {
        String string;
        if (DeviceUtils.isRiddleQuiz(context) || DeviceUtils.isRiddleQuizPlus(context)) {
            string = context.getString(StringIds.riddleImageUrl);
        }
        else {
            final String imageExtension = QuizStyle.getImageExtension(context);
            String string2;
            if (!iconPath.toLowerCase().contains(imageExtension)) {
                string2 = iconPath + imageExtension;
            }
            else {
                string2 = iconPath;
            }
            string = context.getText(StringIds.imageBaseUrl).toString() + string2;
            if (DebugLog.enabled) {
                DebugLog.log("GameProcessor", "getImgUrl(), url - " + string);
            }
        }
        return string;
    }
    
    /**
     * Builds share text. The count comes from the answer letters, and the candidate letters are
     * listed with spaces inside brackets, e.g. "[a b c]". Several variants replace the whole text.
     */
    String buildPuzzleDescription(final Context context, final WordPuzzle wordPuzzle) {
        // Only the size of this list is used, as the letter count.
        final ArrayList<String> answerLetters = wordPuzzle.getAnswerLetters();
        final StringBuilder sb = new StringBuilder("");
        final String property = System.getProperty("line.separator");
        // Riddle variants start with the subtitle on its own line; the line separator is the
        // platform's.
        if (DeviceUtils.isRiddleQuiz(context) || DeviceUtils.isRiddleQuizPlus(context)) {
            sb.append(wordPuzzle.subtitle);
            sb.append(property);
        }
        sb.append("It has ");
        sb.append(answerLetters.size());
        sb.append(" letters. Possible letters: [");
        // The letters come from the puzzle's randomLetters for this context, split into
        // single-character strings.
        final String[] splitChars = RewardVideoUtil.splitChars(wordPuzzle.randomLetters(context));
        for (int i = 0; i < splitChars.length; ++i) {
            sb.append(splitChars[i]);
            if (i < splitChars.length - 1) {
                sb.append(" ");
            }
        }
        sb.append("]");
        // The riddle check comes first, so riddle variants always keep the subtitle, count and
        // letters and never take the share or invite branches.
        if (!DeviceUtils.isRiddleQuiz(context) && !DeviceUtils.isRiddleQuizPlus(context)) {
            // If any of these six share or invite flags is set, everything built so far is
            // discarded and replaced with a fixed download line.
            if (!DeviceUtils.usesPlainShareText(context) && !DeviceUtils.usesPlainInviteText(context) && !DeviceUtils.usesGenericInvite(context) && !DeviceUtils.usesDownloadInvite(context) && !DeviceUtils.usesGameInvite(context) && !DeviceUtils.usesCountedInvite(context)) {
                if (DeviceUtils.isShadowQuiz(context)) {
                    sb.append(" Join the Shadow Quiz fun on iOS and Android!");
                }
                else if (DeviceUtils.isSongQuiz(context)) {
                    sb.append(" Join the Song quiz fun on iOS and Android!");
                }
                else if (DeviceUtils.usesLettersOnlyShare(context)) {
                    // Here the count text is dropped and only the bracketed letters remain.
                    sb.setLength(0);
                    sb.append("[");
                    for (int j = 0; j < splitChars.length; ++j) {
                        sb.append(splitChars[j]);
                        if (j < splitChars.length - 1) {
                            sb.append(" ");
                        }
                    }
                    sb.append("]");
                }
                else if (DeviceUtils.isFootballLogoQuiz(context)) {
                    sb.append(" Download the Football Logo Quiz game and play with me!");
                }
                else {
                    sb.append(" Join the puzzle brand/logo quiz fun on iOS and Android!");
                }
            }
            else {
                sb.setLength(0);
                sb.append("Download the game and play with me!");
            }
        }
        else {
            sb.append(" Join the Riddle Quiz fun on iOS and Android!");
        }
        return sb.toString();
    }
    
    /**
     * Each affordability check also refreshes generatedGameProgress. The thresholds on getCoins
     * are 40, 25 and 20.
     */
    public boolean canAffordLargeHint(final SQLiteDatabase sqLiteDatabase) {
        // Reads the balance fresh from the database on each call, so coins spent or earned
        // elsewhere are counted.
        this.generatedGameProgress = this.generateProgress(sqLiteDatabase);
        return this.generatedGameProgress.getCoins() >= 40;
    }
    
    public boolean canAffordMediumHint(final SQLiteDatabase sqLiteDatabase) {
        this.generatedGameProgress = this.generateProgress(sqLiteDatabase);
        return this.generatedGameProgress.getCoins() >= 25;
    }
    
    public boolean canAffordSmallHint(final SQLiteDatabase sqLiteDatabase) {
        this.generatedGameProgress = this.generateProgress(sqLiteDatabase);
        return this.generatedGameProgress.getCoins() >= 20;
    }
    
    @SuppressLint({ "StringFormatInvalid" })
    public String buildCoinsMessage(final Context context, final SQLiteDatabase sqLiteDatabase) {
        final String string = context.getString(StringIds.shareCoinsMessage);
        String format;
        if (!DeviceUtils.showsSolvedCount(context) && !DeviceUtils.usesCountedInvite(context) && !DeviceUtils.showsSolvedTotal(context)) {
            format = String.format(string, getAppInStoreUrl(context, 1));
        }
        else {
            // The count is the number of guessed words.
            format = String.format(string, this.getGuessedWordCount(sqLiteDatabase), getAppInStoreUrl(context, 1));
        }
        return format;
    }
    
    void shareOnTwitter(final Activity activity, final WordPuzzle wordPuzzle) {
        // Opens a VIEW intent on the tweet-intent link. The text parameter is the tweet text
        // resource with the image link appended directly after it, and the url parameter is the
        // store link.
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/intent/tweet?text=" + activity.getText(QuizStyle.getTweetTextId(activity)) + this.buildImageUrl(activity, wordPuzzle.getIconPath()) + "&url=" + getAppInStoreUrl(activity, 5))));
    }
    
    /**
     * Takes 40 coins, the same threshold that canAffordLargeHint checks. The balance is not
     * checked here, so callers check affordability first.
     */
    public void spendLargeHintCost(final SQLiteDatabase sqLiteDatabase) {
        this.gameDataHandler.reduceCoins(sqLiteDatabase, 40);
    }
    
    /**
     * Takes 20 coins, the same threshold that canAffordSmallHint checks; there is no balance check
     * here either.
     */
    public void spendSmallHintCost(final SQLiteDatabase sqLiteDatabase) {
        this.gameDataHandler.reduceCoins(sqLiteDatabase, 20);
    }
    
    /**
     * Combines the play record with the unlocked-word count in unlockedWords. The result is also
     * cached in generatedGameProgress.
     */
    public StageProgress generateProgress(final SQLiteDatabase sqLiteDatabase) {
        (this.generatedGameProgress = this.gameDataHandler.queryGamePlay(sqLiteDatabase)).unlockedWords = this.gameDataStore.getUnlockWordCount(sqLiteDatabase);
        return this.generatedGameProgress;
    }
    
    public int getGuessedWordCount(final SQLiteDatabase sqLiteDatabase) {
        return this.gameDataStore.getGuessedWordCount(sqLiteDatabase);
    }
    
    /**
     * Also stores the list size in allPuzzlesSize, so a later getPuzzleCount returns without
     * querying.
     */
    ArrayList<StageCondition> loadPuzzleList(final Context context, final SQLiteDatabase sqLiteDatabase) {
        final ArrayList<StageCondition> queryStageTypes = this.gameDataStore.queryStageCounts(context, sqLiteDatabase);
        this.allPuzzlesSize = queryStageTypes.size();
        return queryStageTypes;
    }
    
    /**
     * The compact set loads from an asset path; for example, name "cat" with extension ".png"
     * gives "pics/cat.png". Other sets load the bitmap by name.
     */
    Bitmap loadPuzzleImage(final Context context, final String name) {
        Bitmap bitmap;
        if (QuizStyle.isCompactSet(context)) {
            bitmap = BitmapUtil.loadBitmap(context, "pics/" + name + QuizStyle.getImageExtension(context));
        }
        else {
            bitmap = BitmapUtil.loadByName(context, name);
        }
        return bitmap;
    }
    
    /**
     * Passes direction, stage, current number and the skip-solved flag to the words store
     * unchanged.
     */
    WordPuzzle loadPuzzle(final SQLiteDatabase sqLiteDatabase, final boolean ascending, final int stage, final int currentNumber, final boolean skipSolved) {
        return this.gameDataStore.queryNextWordToGuess(sqLiteDatabase, ascending, stage, currentNumber, skipSolved);
    }
    
    public ArrayList<PuzzleItem> getPhotoCredits(final SQLiteDatabase sqLiteDatabase, final WordPuzzle wordPuzzle) {
        // The capacity of five matches the five optional fields that can be collected.
        final ArrayList<String> list = new ArrayList<String>(5);
        final String author = wordPuzzle.author;
        // Null fields are skipped, so the lookup list holds between zero and five names in this
        // order: author, source, image URL, share text, language.
        if (author != null) {
            list.add(author);
        }
        final String sourceName = wordPuzzle.sourceName;
        if (sourceName != null) {
            list.add(sourceName);
        }
        final String imageUrl = wordPuzzle.imageUrl;
        if (imageUrl != null) {
            list.add(imageUrl);
        }
        final String shareText = wordPuzzle.shareText;
        if (shareText != null) {
            list.add(shareText);
        }
        final String language = wordPuzzle.language;
        // A language of "NA", even with spaces around it, is not used as a lookup name.
        if (language != null && !language.trim().equals("NA")) {
            list.add(wordPuzzle.language);
        }
        return this.picturesDb.queryPicturesByName(sqLiteDatabase, list);
    }
    
    /**
     * Each of the four ids is equally likely. An id of 0 or -1 falls back to answerButton2.
     */
    public int pickRandomButtonId() {
        final int[] buttons = GameProcessor.ANSWER_BUTTONS;
        final int length = buttons.length;
        final int buttonId = buttons[new Random().nextInt(length)];
        int id;
        if (buttonId != 0 && buttonId != -1) {
            id = buttonId;
        }
        else {
            id = StringIds.answerButton2;
        }
        return id;
    }
    
    int getPuzzleCount(final Context context, final SQLiteDatabase sqLiteDatabase) {
        // -1 means the count has not been loaded yet.
        if (this.allPuzzlesSize == -1) {
            final ArrayList<StageCondition> loadPuzzleList = this.loadPuzzleList(context, sqLiteDatabase);
            if (loadPuzzleList != null) {
                this.allPuzzlesSize = loadPuzzleList.size();
            }
        }
        return this.allPuzzlesSize;
    }
    
    public void rateApp(final Activity activity, final boolean markRated) {
        // Opens the store page for this package. The rated flag is saved only when markRated is
        // true.
        MarketUtil.openAppPage(activity, 1, activity.getPackageName());
        if (markRated) {
            Prefs.setRated(activity);
        }
    }
    
    public void resetProgress(final SQLiteDatabase sqLiteDatabase) {
        // Recreates the words table through the words store and then clears award coins; nothing
        // here changes bought coins.
        this.gameDataStore.createTable(sqLiteDatabase);
        this.gameDataHandler.clearAwardCoins(sqLiteDatabase);
    }
    
    /**
     * Grants 10 coins, marks the in-memory puzzle solved and writes the word's state through
     * resetWord with true.
     */
    public void unlockPuzzle(final SQLiteDatabase sqLiteDatabase, final WordPuzzle wordPuzzle) {
        this.gameDataHandler.addAwardCoins(sqLiteDatabase, 10);
        wordPuzzle.isSolved = true;
        this.gameDataStore.resetWord(sqLiteDatabase, wordPuzzle.puzzleNumber, true);
    }
    
    WordPuzzle loadPuzzleWithCredits(final SQLiteDatabase sqLiteDatabase, final Context context, final int id) {
        // Credits are attached only for the logo set; other sets return the puzzle without items.
        final WordPuzzle queryWordById = this.gameDataStore.queryWordById(sqLiteDatabase, id);
        if (QuizStyle.isLogoSet(context)) {
            queryWordById.items = this.getPhotoCredits(sqLiteDatabase, queryWordById);
        }
        return queryWordById;
    }
}
