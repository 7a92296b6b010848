/*
 * Holds the integer view ids that screens pass to findViewById, plus one helper that opens the
 * app's shared preferences. The unnamed constants carry raw numbers; the named ones below are set
 * equal to them, so each name and its unnamed field share one value, and a few names have their
 * own literals. The shown screens read tabletIconText, tabletIconLabel, largeScreenIconText,
 * leaderboardButton, stageListTitle, stageListCoins and stageGrid. A lookup returns null when no
 * view in the current layout carries the number, so each value must match the id the layout
 * assigns.
 */
package app.quiz;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Resource ids of views.
 */
public final class ViewIds {
    /**
     * Every field is a static final int set from a constant, so Java copies the value into each
     * class that reads it. Changing a value here takes effect there only after those classes are
     * recompiled.
     */
    public static final int viewId7f080088 = 2131165320;
    public static final int viewId7f08011d = 2131165469;
    public static final int viewId7f080089 = 2131165321;
    /**
     * Read in applyTypefaces only on tablets. The lookup is cast to TextView and given the icon
     * font without a null check, so tablet layouts need a view with this id.
     */
    public static final int tabletIconText = 2131165470;
    public static final int viewId7f08008a = 2131165322;
    public static final int viewId7f080122 = 2131165474;
    public static final int viewId7f08008c = 2131165324;
    public static final int viewId7f080123 = 2131165475;
    public static final int viewId7f08008d = 2131165325;
    public static final int viewId7f08012e = 2131165486;
    public static final int viewId7f080096 = 2131165334;
    public static final int viewId7f080130 = 2131165488;
    public static final int viewId7f08009f = 2131165343;
    public static final int viewId7f080135 = 2131165493;
    /**
     * Used in the same tablet branch as tabletIconText and needed under the same condition.
     */
    public static final int tabletIconLabel = 2131165347;
    public static final int viewId7f080139 = 2131165497;
    public static final int viewId7f0800ad = 2131165357;
    public static final int viewId7f08013f = 2131165503;
    public static final int viewId7f0800ae = 2131165358;
    public static final int viewId7f080153 = 2131165523;
    public static final int viewId7f0800af = 2131165359;
    public static final int viewId7f080154 = 2131165524;
    public static final int viewId7f0800b0 = 2131165360;
    public static final int viewId7f080158 = 2131165528;
    public static final int viewId7f0800b2 = 2131165362;
    public static final int viewId7f080159 = 2131165529;
    public static final int viewId7f0800b5 = 2131165365;
    public static final int viewId7f080160 = 2131165536;
    public static final int viewId7f0800b7 = 2131165367;
    public static final int viewId7f080163 = 2131165539;
    public static final int viewId7f0800b8 = 2131165368;
    public static final int viewId7f08017a = 2131165562;
    public static final int viewId7f0800bb = 2131165371;
    public static final int viewId7f08017b = 2131165563;
    public static final int viewId7f0800bd = 2131165373;
    public static final int viewId7f08017c = 2131165564;
    public static final int viewId7f0800c0 = 2131165376;
    public static final int viewId7f08017d = 2131165565;
    public static final int viewId7f0800c1 = 2131165377;
    public static final int viewId7f08017e = 2131165566;
    public static final int viewId7f0800c2 = 2131165378;
    public static final int viewId7f080180 = 2131165568;
    public static final int viewId7f0800cb = 2131165387;
    public static final int viewId7f080181 = 2131165569;
    public static final int viewId7f0800cd = 2131165389;
    public static final int viewId7f080182 = 2131165570;
    public static final int viewId7f0800ce = 2131165390;
    public static final int viewId7f080183 = 2131165571;
    public static final int viewId7f0800d3 = 2131165395;
    /**
     * Used when the device is a large screen or a TV; a tablet that also matches sets this view as
     * well as the two tablet ones.
     */
    public static final int largeScreenIconText = 2131165572;
    public static final int viewId7f0800d4 = 2131165396;
    public static final int viewId7f080185 = 2131165573;
    public static final int viewId7f08003d = 2131165245;
    public static final int viewId7f0800d6 = 2131165398;
    public static final int viewId7f080197 = 2131165591;
    public static final int viewId7f08004c = 2131165260;
    public static final int viewId7f0800dd = 2131165405;
    public static final int viewId7f080198 = 2131165592;
    public static final int viewId7f08004d = 2131165261;
    public static final int viewId7f0800df = 2131165407;
    public static final int viewId7f080199 = 2131165593;
    public static final int viewId7f08004e = 2131165262;
    public static final int viewId7f0800e0 = 2131165408;
    public static final int viewId7f08019a = 2131165594;
    public static final int viewId7f08004f = 2131165263;
    public static final int viewId7f0800e2 = 2131165410;
    public static final int viewId7f08019c = 2131165596;
    public static final int viewId7f08005d = 2131165277;
    public static final int viewId7f0800e4 = 2131165412;
    public static final int viewId7f08019d = 2131165597;
    public static final int viewId7f08005e = 2131165278;
    public static final int viewId7f0800e5 = 2131165413;
    public static final int viewId7f08019e = 2131165598;
    public static final int viewId7f08005f = 2131165279;
    public static final int viewId7f0800e6 = 2131165414;
    public static final int viewId7f08019f = 2131165599;
    public static final int viewId7f080060 = 2131165280;
    public static final int viewId7f0800e8 = 2131165416;
    public static final int viewId7f0801a1 = 2131165601;
    public static final int viewId7f080061 = 2131165281;
    public static final int viewId7f0800ed = 2131165421;
    public static final int viewId7f0801a3 = 2131165603;
    public static final int viewId7f080062 = 2131165282;
    /**
     * Looked up only when playServicesEnabled is set. The screen tolerates a missing view, so a
     * layout without it simply has no leaderboard button.
     */
    public static final int leaderboardButton = 2131165422;
    public static final int viewId7f0801a4 = 2131165604;
    public static final int viewId7f080063 = 2131165283;
    public static final int viewId7f0800f1 = 2131165425;
    public static final int viewId7f0801a7 = 2131165607;
    public static final int viewId7f080064 = 2131165284;
    public static final int viewId7f0800f2 = 2131165426;
    public static final int viewId7f0801a9 = 2131165609;
    public static final int viewId7f080067 = 2131165287;
    public static final int viewId7f0800f3 = 2131165427;
    public static final int viewId7f0801aa = 2131165610;
    public static final int viewId7f080068 = 2131165288;
    public static final int viewId7f0800f6 = 2131165430;
    /**
     * Its lookup result is used without a null check on every start and every activity result, so
     * the stage list layout must contain it.
     */
    public static final int stageListCoins = 2131165611;
    public static final int viewId7f080069 = 2131165289;
    public static final int viewId7f0800fd = 2131165437;
    public static final int viewId7f0801ae = 2131165614;
    public static final int viewId7f08006a = 2131165290;
    public static final int viewId7f0800ff = 2131165439;
    public static final int viewId7f0801b0 = 2131165616;
    public static final int viewId7f08006b = 2131165291;
    public static final int viewId7f080100 = 2131165440;
    public static final int viewId7f0801b4 = 2131165620;
    public static final int viewId7f08006c = 2131165292;
    public static final int viewId7f080101 = 2131165441;
    public static final int viewId7f0801b5 = 2131165621;
    public static final int viewId7f08006d = 2131165293;
    /**
     * Cast to GridView and given the adapter and click listener in onCreate, so a layout without
     * it fails at that point.
     */
    public static final int stageGrid = 2131165443;
    public static final int viewId7f0801b6 = 2131165622;
    public static final int viewId7f08006e = 2131165294;
    public static final int viewId7f080104 = 2131165444;
    public static final int viewId7f08006f = 2131165295;
    public static final int viewId7f080115 = 2131165461;
    public static final int viewId7f080074 = 2131165300;
    public static final int viewId7f080116 = 2131165462;
    public static final int viewId7f080083 = 2131165315;
    public static final int viewId7f08011a = 2131165466;
    /**
     * Bound to titleView by StageListActivityBase.bindViews; refreshHeader writes the coin total
     * into stageListCoins.
     */
    public static final int stageListTitle = 2131165316;
    public static final int viewId7f08011b = 2131165467;
    public static final int viewId7f080087 = 2131165319;
    public static final int viewId7f08011c = 2131165468;

    /**
     * Names that the screens read, given the unnamed ids above; the last ones needed new values.
     */
    public static final int adContainer = viewId7f08003d;
    public static final int adLayout = viewId7f08004c;
    public static final int answerText = viewId7f08004d;
    public static final int answerTitle = viewId7f08004e;
    public static final int awardedMark = viewId7f08004f;
    public static final int banner = viewId7f08005d;
    public static final int bonusPackRow = viewId7f08005e;
    public static final int bonusText = viewId7f08005f;
    public static final int candidateButton = viewId7f080060;
    public static final int candidatePanel = viewId7f080061;
    public static final int candidateRowBottom = viewId7f080062;
    public static final int candidateRowTop = viewId7f080063;
    public static final int closeButton = viewId7f080064;
    public static final int coinsButton = viewId7f080067;
    public static final int coinsEarned = viewId7f080068;
    public static final int coinsHeader = viewId7f080069;
    public static final int coinsMessage = viewId7f08006a;
    public static final int coinsText = viewId7f08006b;
    public static final int counterText = viewId7f08006c;
    public static final int creditTag = viewId7f08006d;
    public static final int customFontText = viewId7f08006e;
    public static final int dialogCoins = viewId7f08006f;
    public static final int dialogMessage = viewId7f080074;
    public static final int dialogTitle = viewId7f080083;
    public static final int emojiContainer = viewId7f080087;
    public static final int extraButton = viewId7f080088;
    public static final int feedbackButton = viewId7f080089;
    public static final int freeCoinsButton = viewId7f08008a;
    public static final int freeCoinsContainer = viewId7f08008c;
    public static final int freeCoinsCount = viewId7f08008d;
    public static final int freeCoinsIcon = viewId7f080096;
    public static final int freeCoinsLabel = viewId7f08009f;
    public static final int freeCoinsText = viewId7f0800ad;
    public static final int headerButton = viewId7f0800ae;
    public static final int highlightBackground = viewId7f0800af;
    public static final int hint1Button = viewId7f0800b0;
    public static final int hint2Button = viewId7f0800b2;
    public static final int hintCostText = viewId7f0800b5;
    public static final int hintText = viewId7f0800b7;
    public static final int iconCell1 = viewId7f0800b8;
    public static final int iconCell2 = viewId7f0800bb;
    public static final int iconCell3 = viewId7f0800bd;
    public static final int iconGrid = viewId7f0800c0;
    public static final int iconListRow = viewId7f0800c1;
    public static final int inputButton = viewId7f0800c2;
    public static final int inputRowBottom = viewId7f0800cb;
    public static final int inputRowTop = viewId7f0800cd;
    public static final int itemBackground = viewId7f0800ce;
    public static final int itemImage = viewId7f0800d3;
    public static final int leaderboardDivider = viewId7f0800d4;
    public static final int levelText = viewId7f0800d6;
    public static final int logoFrame1 = viewId7f0800dd;
    public static final int logoFrame2 = viewId7f0800df;
    public static final int logoFrame3 = viewId7f0800e0;
    public static final int logoFrame4 = viewId7f0800e2;
    public static final int logoImage = viewId7f0800e4;
    public static final int mainContainer = viewId7f0800e5;
    public static final int messageText = viewId7f0800e6;
    public static final int moreGamesButton = viewId7f0800e8;
    public static final int nativeAdButton = viewId7f0800ed;
    public static final int nativeAdIcon = viewId7f0800f1;
    public static final int nativeAdImage = viewId7f0800f2;
    public static final int nativeAdInfoHolder = viewId7f0800f3;
    public static final int nativeAdInfoText = viewId7f0800f6;
    public static final int optionCheckBox = viewId7f0800fd;
    public static final int optionCheckMark = viewId7f0800ff;
    public static final int optionRow = viewId7f080100;
    public static final int pack1100Button = viewId7f080101;
    public static final int pack200Button = viewId7f080104;
    public static final int pack2250Button = viewId7f080115;
    public static final int pack420Button = viewId7f080116;
    public static final int pack4600Button = viewId7f08011a;
    public static final int picFrame = viewId7f08011b;
    public static final int picImage = viewId7f08011c;
    public static final int privacyButton = viewId7f08011d;
    public static final int promoAdRow = viewId7f080122;
    public static final int promoGameRow = viewId7f080123;
    public static final int rateButton = viewId7f08012e;
    public static final int rateMessageText = viewId7f080130;
    public static final int ratePanel = viewId7f080135;
    public static final int rateRewardPanel = viewId7f080139;
    public static final int rateRewardText = viewId7f08013f;
    public static final int rateTitle = viewId7f080153;
    public static final int rateTitleText = viewId7f080154;
    public static final int ratedText = viewId7f080158;
    public static final int restoreButton = viewId7f080159;
    public static final int resultButtons = viewId7f080160;
    public static final int resultDetails = viewId7f080163;
    public static final int resultHint = viewId7f08017a;
    public static final int resultMessage = viewId7f08017b;
    public static final int resultPanel = viewId7f08017c;
    public static final int resultTip = viewId7f08017d;
    public static final int rewardAmount = viewId7f08017e;
    public static final int rewardDescription = viewId7f080180;
    public static final int rewardIconText = viewId7f080181;
    public static final int rewardVideoRow = viewId7f080182;
    public static final int rowActionButton = viewId7f080183;
    public static final int rowClaimButton = viewId7f080185;
    public static final int rowCoinIcon = viewId7f080197;
    public static final int rowCoins = viewId7f080198;
    public static final int rowCoinsIcon = viewId7f080199;
    public static final int rowDescription = viewId7f08019a;
    public static final int rowIcon = viewId7f08019c;
    public static final int rowInactiveMark = viewId7f08019d;
    public static final int rowOverlay = viewId7f08019e;
    public static final int rowTitle = viewId7f08019f;
    public static final int screenshotButton = viewId7f0801a1;
    public static final int shareButton = viewId7f0801a3;
    public static final int shareIcon = viewId7f0801a4;
    public static final int sharePanel = viewId7f0801a7;
    public static final int simpleAnswerPanel = viewId7f0801a9;
    public static final int solvedMark = viewId7f0801aa;
    public static final int soundPanel = viewId7f0801ae;
    public static final int stageListRow = viewId7f0801b0;
    public static final int stageMissionText = viewId7f0801b4;
    public static final int stageProgressBar = viewId7f0801b5;
    public static final int stageProgressText = viewId7f0801b6;
    /**
     * From here on the values are literals not tied to any unnamed field, so editing the unnamed
     * fields leaves these unchanged.
     */
    public static final int stageText = 2131165623;
    public static final int tipButton = 2131165624;
    public static final int unlockHintButton = 2131165625;
    public static final int videoAdButton = 2131165626;
    public static final int videoOfferRow = 2131165627;
    public static final int watchRewardedPanel = 2131165628;
    public static final int wordInfoAnswer = 2131165629;
    public static final int wordInfoCategory = 2131165630;
    public static final int wordInfoPanel = 2131165631;
    public static final int zoomImage = 2131165632;
    public static final int zoomLabel = 2131165633;
    public static final int zoomLayer = 2131165634;
    public static final int zoomParent = 2131165635;

    /**
     * The app's shared preferences (named after the package), as FreeCoinsHandler also opens them.
     */
    public static SharedPreferences getPrefs(Context context) {
        // All callers using the package name share one preferences file, so values written through
        // this helper are seen by other code that opens the same name. MODE_PRIVATE keeps the file
        // to this app.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
