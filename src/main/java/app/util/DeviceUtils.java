/*
 * Answers variant and device questions without keeping any state. Each variant method re-reads the
 * quiz_variant string and checks it for one whole token, and each device method reads the current
 * Configuration or the ActivityManager of the given context. Nothing is cached, so every answer
 * follows the resources of the context passed in.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Arrays;

import app.quiz.StringIds;

/**
 * Which product variant ("set") of the quiz engine runs, and what the device is like.
 *
 * The variant answers come from one setting the app ships: the string resource quiz_variant
 * (StringIds.quizVariant), which lists the variant's traits separated by spaces or commas, e.g.
 * "logo_set shadow_quiz". Each variant method answers whether its trait is listed. The device
 * answers come from the resources' configuration and the ActivityManager.
 */
public class DeviceUtils {

    private static boolean hasTrait(Context context, String trait) {
        // trim drops outer blanks, and the regex splits on any run of spaces, tabs, newlines or
        // commas, e.g. " logo_set,, shadow_quiz " gives [logo_set, shadow_quiz].
        String[] traits = context.getString(StringIds.quizVariant).trim().split("[\\s,]+");
        // contains compares whole tokens with equals, case-sensitively, so "Logo_set" or "logo"
        // does not count as logo_set.
        return Arrays.asList(traits).contains(trait);
    }

    // ##################### Sets ########################//

    public static boolean isLogoSet(Context context) {
        return hasTrait(context, "logo_set");
    }

    public static boolean isSymbolSet(Context context) {
        return hasTrait(context, "symbol_set");
    }

    public static boolean isMediumSet(Context context) {
        return hasTrait(context, "medium_set");
    }

    public static boolean isTallSet(Context context) {
        return hasTrait(context, "tall_set");
    }

    public static boolean isStandardSet(Context context) {
        return hasTrait(context, "standard_set");
    }

    public static boolean isSmallSet(Context context) {
        return hasTrait(context, "small_set");
    }

    public static boolean isLongSet(Context context) {
        return hasTrait(context, "long_set");
    }

    public static boolean isCompactSet(Context context) {
        return hasTrait(context, "compact_set");
    }

    public static boolean isPortraitSet(Context context) {
        return hasTrait(context, "portrait_set");
    }

    public static boolean isSpecialSet(Context context) {
        return hasTrait(context, "special_set");
    }

    public static boolean isPromoSet(Context context) {
        return hasTrait(context, "promo_set");
    }

    public static boolean isFontSet(Context context) {
        return hasTrait(context, "font_set");
    }

    public static boolean isWideSet(Context context) {
        return hasTrait(context, "wide_set");
    }

    public static boolean isAltSet(Context context) {
        return hasTrait(context, "alt_set");
    }

    public static boolean isSoundSet(Context context) {
        return hasTrait(context, "sound_set");
    }

    public static boolean isBannerSet(Context context) {
        return hasTrait(context, "banner_set");
    }

    public static boolean isPremiumSet(Context context) {
        return hasTrait(context, "premium_set");
    }

    public static boolean isPicsSet(Context context) {
        return hasTrait(context, "pics_set");
    }

    public static boolean isPhotoSet(Context context) {
        return hasTrait(context, "photo_set");
    }

    // ##################### Other variant traits ########################//

    public static boolean isShadowQuiz(Context context) {
        return hasTrait(context, "shadow_quiz");
    }

    public static boolean isSongQuiz(Context context) {
        return hasTrait(context, "song_quiz");
    }

    public static boolean isFootballLogoQuiz(Context context) {
        return hasTrait(context, "football_logo_quiz");
    }

    public static boolean isRiddleQuiz(Context context) {
        return hasTrait(context, "riddle_quiz");
    }

    public static boolean isRiddleQuizPlus(Context context) {
        // Whole-token matching keeps these two apart: a variant listing only riddle_quiz_plus
        // makes this true and isRiddleQuiz false.
        return hasTrait(context, "riddle_quiz_plus");
    }

    public static boolean isEmojiMode(Context context) {
        return hasTrait(context, "emoji_mode");
    }

    public static boolean isSpecialTheme(Context context) {
        return hasTrait(context, "special_theme");
    }

    public static boolean isTallTheme(Context context) {
        return hasTrait(context, "tall_theme");
    }

    public static boolean isWideTheme(Context context) {
        return hasTrait(context, "wide_theme");
    }

    public static boolean isColorEnabled(Context context) {
        // Here and in useThemeTextColor, isCategoryEnabled, useStagedConditions, showsSolvedCount
        // and showsSolvedTotal, the trait string differs from the method name, e.g. tip_color,
        // stage_category, solved_count_share; match on the string when editing the resource.
        return hasTrait(context, "tip_color");
    }

    public static boolean useThemeTextColor(Context context) {
        return hasTrait(context, "theme_text_color");
    }

    public static boolean isCategoryEnabled(Context context) {
        return hasTrait(context, "stage_category");
    }

    public static boolean useStagedConditions(Context context) {
        return hasTrait(context, "staged_conditions");
    }

    public static boolean useFixedLetterCount(Context context) {
        return hasTrait(context, "fixed_letter_count");
    }

    public static boolean showsWordDetails(Context context) {
        return hasTrait(context, "word_details");
    }

    public static boolean showsSolvedCount(Context context) {
        return hasTrait(context, "solved_count_share");
    }

    public static boolean showsSolvedTotal(Context context) {
        return hasTrait(context, "solved_total_share");
    }

    public static boolean usesCountedInvite(Context context) {
        return hasTrait(context, "counted_invite");
    }

    public static boolean usesPlainShareText(Context context) {
        return hasTrait(context, "plain_share_text");
    }

    public static boolean usesPlainInviteText(Context context) {
        return hasTrait(context, "plain_invite_text");
    }

    public static boolean usesGenericInvite(Context context) {
        return hasTrait(context, "generic_invite");
    }

    public static boolean usesDownloadInvite(Context context) {
        return hasTrait(context, "download_invite");
    }

    public static boolean usesGameInvite(Context context) {
        return hasTrait(context, "game_invite");
    }

    public static boolean usesLettersOnlyShare(Context context) {
        return hasTrait(context, "letters_only_share");
    }

    public static boolean isSharingDisabled(Context context) {
        return hasTrait(context, "sharing_disabled");
    }

    public static boolean isShareUnavailable(Context context) {
        return hasTrait(context, "share_unavailable");
    }

    // ##################### Device ########################//

    private static int getScreenSize(Context context) {
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits and drops the long and layout-direction
        // bits; the result is SMALL 1, NORMAL 2, LARGE 3, XLARGE 4, or 0 when undefined.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Large and extra-large screens.
     */
    public static boolean isTablet(Context context) {
        // The >= test counts both LARGE and XLARGE, while an undefined size of 0 counts as not a
        // tablet.
        return getScreenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Extra-large screens only.
     */
    public static boolean isLargeScreen(Context context) {
        // A LARGE screen is a tablet by isTablet but not large here.
        return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isSmallScreen(Context context) {
        return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * A narrow screen: its smallest width is below 360dp.
     */
    public static boolean isCompactScreen(Context context) {
        // Measured in dp, not pixels, e.g. a 320dp-wide phone is compact and a 360dp one is not;
        // an undefined width, reported as 0, also counts as compact.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
    }

    public static boolean isTv(Context context) {
        // Only the type bits are compared, so the night-mode bits of uiMode never change the
        // answer.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isLowMemoryDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager is read as not low-memory instead of throwing.
        return am != null && am.isLowRamDevice();
    }

    // ##################### Links ########################//

    public static String getStoreUrl(Context context) {
        // The link values come straight from string resources, so they follow the app's resources
        // and locale.
        return context.getString(StringIds.storeUrl);
    }

    public static String getFacebookUrl(Context context) {
        return context.getString(StringIds.facebookUrl);
    }

    public static String getSupportEmail(Context context) {
        return context.getString(StringIds.supportEmail);
    }
}
