/*
 * Maps the device set reported by DeviceUtils predicates to display choices for the quiz: image
 * folder and extension, background, highlight and accent colors, hint text, tweet text id, font
 * path, button style and color, plus several combined set predicates. Every method is static and
 * holds no state, and each one queries DeviceUtils again on every call, so results follow whatever
 * DeviceUtils reports at that moment. Where more than one check could match, the branch order
 * inside each method decides which one wins. The color getters return Integer.MIN_VALUE when no
 * set applies, while getImageFolder and getFontPath return null, so callers must handle both
 * cases.
 */
package app.quiz.display;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import app.puzzle.model.WordPuzzle;
import app.quiz.ColorIds;
import app.quiz.StringIds;
import app.quiz.TextStyleIds;
import app.util.DeviceUtils;

public class QuizStyle {

    /**
     * Differs from DeviceUtils.isMediumSet: true when DeviceUtils reports the premium, banner or
     * small set, so the two classes can give different answers for the same context.
     */
    public static boolean isMediumSet(Context context) {
        return DeviceUtils.isPremiumSet(context) || DeviceUtils.isBannerSet(context) || DeviceUtils.isSmallSet(context);
    }

    public static String getImageFolder(Context context) {
        // Stays null when the context matches none of the checks below, so callers can receive
        // null instead of a folder prefix.
        String folder = null;
        // Standard is tested first, so a context that also satisfies any predicate in the second
        // branch still gets "pics/".
        if (DeviceUtils.isStandardSet(context)) {
            folder = "pics/";
        } else if (DeviceUtils.isCompactSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isSmallSet(context) || DeviceUtils.isFontSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isLogoSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSpecialSet(context)) {
            folder = "pics_lg/";
        }
        return folder;
    }

    // Integer.MIN_VALUE means no specific color for the current set
    public static int getBackgroundColor(Context context) {
        int color = Integer.MIN_VALUE;
        // Every set in this list returns white before any later check runs.
        if (!DeviceUtils.isCompactSet(context) && !DeviceUtils.isBannerSet(context) && !DeviceUtils.isPremiumSet(context) && !DeviceUtils.isAltSet(context) && !DeviceUtils.isPromoSet(context) && !DeviceUtils.isSoundSet(context) && !DeviceUtils.isFontSet(context) && !DeviceUtils.isSpecialSet(context) && !DeviceUtils.isTallSet(context) && !DeviceUtils.isSmallSet(context)) {
            if (!DeviceUtils.isWideSet(context) && !DeviceUtils.isPortraitSet(context)) {
                // Reached only when none of the white sets, wide or portrait match; long is
                // checked before standard and logo, so a long context never gets the standard
                // background.
                if (DeviceUtils.isLongSet(context)) {
                    color = context.getResources().getColor(ColorIds.longTheme);
                } else if (!DeviceUtils.isStandardSet(context) && !DeviceUtils.isLogoSet(context)) {
                    if (DeviceUtils.isMediumSet(context)) {
                        color = context.getResources().getColor(ColorIds.mediumTheme);
                    } else if (DeviceUtils.isSymbolSet(context)) {
                        color = context.getResources().getColor(ColorIds.symbolTheme);
                    }
                } else {
                    color = context.getResources().getColor(ColorIds.standardBackground);
                }
            } else {
                // Opaque black for the wide and portrait sets.
                color = Color.BLACK;
            }
        } else {
            color = Color.WHITE;
        }

        return color;
    }

    /**
     * Returns opaque red if any listed set matches, and the Integer.MIN_VALUE sentinel if none
     * does, as getBackgroundColor does.
     */
    public static int getHighlightColor(Context context) {
        int color;
        // The 17 checks cover every DeviceUtils set used in this class except pics and photo, so a
        // context matching only those gets the sentinel; isStandardSet below uses the same 17
        // checks, so this returns red exactly when it returns true.
        if (!DeviceUtils.isCompactSet(context)
                && !DeviceUtils.isPromoSet(context)
                && !DeviceUtils.isWideSet(context)
                && !DeviceUtils.isLongSet(context)
                && !DeviceUtils.isSymbolSet(context)
                && !DeviceUtils.isBannerSet(context)
                && !DeviceUtils.isPremiumSet(context)
                && !DeviceUtils.isSoundSet(context)
                && !DeviceUtils.isFontSet(context)
                && !DeviceUtils.isSpecialSet(context)
                && !DeviceUtils.isAltSet(context)
                && !DeviceUtils.isTallSet(context)
                && !DeviceUtils.isPortraitSet(context)
                && !DeviceUtils.isStandardSet(context)
                && !DeviceUtils.isLogoSet(context)
                && !DeviceUtils.isMediumSet(context)
                && !DeviceUtils.isSmallSet(context)) {

            color = Integer.MIN_VALUE;
        } else {
            color = Color.RED;
        }
        return color;
    }

    /**
     * The listed sets get opaque green. Standard and logo are not in the
     * exclusion list, so they reach the inner check and return the resource accent instead.
     */
    public static int getAccentColor(Context context) {
        int color;
        if (!DeviceUtils.isCompactSet(context)
                && !DeviceUtils.isPromoSet(context)
                && !DeviceUtils.isWideSet(context)
                && !DeviceUtils.isLongSet(context)
                && !DeviceUtils.isSymbolSet(context)
                && !DeviceUtils.isBannerSet(context)
                && !DeviceUtils.isPremiumSet(context)
                && !DeviceUtils.isSoundSet(context)
                && !DeviceUtils.isFontSet(context)
                && !DeviceUtils.isSpecialSet(context)
                && !DeviceUtils.isAltSet(context)
                && !DeviceUtils.isTallSet(context)
                && !DeviceUtils.isPortraitSet(context)
                && !DeviceUtils.isMediumSet(context)
                && !DeviceUtils.isSmallSet(context)) {
            if (DeviceUtils.isStandardSet(context) || DeviceUtils.isLogoSet(context)) {
                return context.getResources().getColor(ColorIds.standardAccent);
            }

            // Reached when no listed set matches and neither standard nor logo does, for example a
            // context reporting only the pics set.
            color = Integer.MIN_VALUE;
        } else {
            color = Color.GREEN;
        }
        return color;
    }

    public static String getHintText(Context context, WordPuzzle puzzle) {
        // Photo is checked first, then banner or premium, so those sets get fixed strings and
        // never read the puzzle.
        if (DeviceUtils.isPhotoSet(context)) {
            return "What's the word in this pictures?";
        } else if (DeviceUtils.isBannerSet(context) || DeviceUtils.isPremiumSet(context)) {
            return "Guess The Riddle:";
        } else {
            // With 5 answer letters this branch's text begins "Help guess the 5 letter" followed
            // by the puzzle's group label.
            if (DeviceUtils.isPicsSet(context)
                    || DeviceUtils.isAltSet(context)
                    || DeviceUtils.isSpecialSet(context)
                    || DeviceUtils.isTallSet(context)
                    || DeviceUtils.isPortraitSet(context)
                    || DeviceUtils.isStandardSet(context)
                    || DeviceUtils.isMediumSet(context)) {

                // letterCount is the size of getAnswerLetters(), while the brackets list every
                // split slot element. Each element is followed by a space, so "A","B" gives "[A B
                // ]" with a trailing space.
                int letterCount = puzzle.getAnswerLetters().size();
                StringBuilder builder = new StringBuilder();
                String[] letters = RewardVideoUtil.splitChars(puzzle.joinSlotLetters());

                for (String letter : letters) {
                    builder.append(letter);
                    builder.append(" ");
                }

                // Positional indexes tie %1$s to the letter count, %2$s to the group label and
                // %3$s to the spaced slot letters.
                return String.format("Help guess the %1$s letter %2$s in [%3$s]", letterCount, puzzle.getGroupLabel(context), builder.toString());
            } else if (DeviceUtils.isSmallSet(context)) {
                // The label (%2$s) appears before the count (%1$s); with 5 letters the text ends
                // "Pick 5 letters from " with a trailing space.
                return String.format("Emoji Quiz: Can you guess the %2$s? Pick %1$s letters from ", puzzle.getAnswerLetters().size(), puzzle.getGroupLabel(context));
            } else if (DeviceUtils.isSoundSet(context)) {
                return "What's the song in this pictures?";
            } else if (DeviceUtils.isFontSet(context)) {
                return "What's the car brand?";
            } else if (DeviceUtils.isLogoSet(context)) {
                return "Guess the football team logo?";
            } else {
                // Symbol or long sets get the text with the count, e.g. "...logo(5 letters)? " for
                // 5 answer letters; any other context, including one matching no set, gets the
                // plain question.
                return !DeviceUtils.isSymbolSet(context) && !DeviceUtils.isLongSet(context) ? "Can you help to guess this logo?" : String.format("I'm stuck! Can you help to guess this logo(%1$s letters)? ", puzzle.getAnswerLetters().size());
            }
        }
    }

    public static String getImageExtension(Context context) {
        // Photo or sound sets get ".jpg"; every other context, including one that matches no set,
        // gets ".png".
        return DeviceUtils.isPhotoSet(context) || (DeviceUtils.isSoundSet(context)) ? ".jpg" : ".png";
    }

    /**
     * The tweet text's string id. The alternate text needs one of pics/alt/tall/portrait/standard
     * and none of compact/promo/wide. Otherwise the default is kept.
     */
    public static int getTweetTextId(Context context) {
        int style = StringIds.buttonDefault;
        if ((!DeviceUtils.isCompactSet(context) && !DeviceUtils.isPromoSet(context) && !DeviceUtils.isWideSet(context) && (DeviceUtils.isPicsSet(context) || DeviceUtils.isAltSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isPortraitSet(context) || DeviceUtils.isStandardSet(context)))) {
            style = StringIds.buttonAlternate;
        }

        return style;
    }

    public static String getFontPath(Context context) {
        // The font set is checked first and wins even if a later predicate also matches; when
        // nothing matches the result is null, so callers must handle a missing font path.
        if (DeviceUtils.isFontSet(context)) {
            return "fonts/TitanOne-Regular.ttf";
        } else {
            return (DeviceUtils.isWideSet(context) || DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSmallSet(context)) ? "fonts/TamilSangamBold.ttf" : null;
        }
    }

    public static boolean isSpecialLayout(Context context) {
        // A plain OR over DeviceUtils checks; pics, photo, alt, wide, sound and premium are not
        // among them, so a context matching only those returns false.
        return DeviceUtils.isPortraitSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isStandardSet(context) || DeviceUtils.isCompactSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSmallSet(context) || DeviceUtils.isFontSet(context) || DeviceUtils.isLogoSet(context) || DeviceUtils.isSpecialSet(context) || DeviceUtils.isBannerSet(context);
    }

    public static boolean isTextOnlyLayout(Context context) {
        return DeviceUtils.isFontSet(context) || DeviceUtils.isWideSet(context) || DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isLogoSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSmallSet(context) || DeviceUtils.isStandardSet(context);
    }

    public static boolean isSoundPuzzle(Context context) {
        // Returns exactly what DeviceUtils.isSymbolSet returns; no other set counts.
        return DeviceUtils.isSymbolSet(context);
    }

    public static boolean isPhotoPuzzle(Context context) {
        return DeviceUtils.isCompactSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isWideSet(context) || DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isFontSet(context) || DeviceUtils.isPicsSet(context) || DeviceUtils.isAltSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isPortraitSet(context) || DeviceUtils.isStandardSet(context) || DeviceUtils.isLogoSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSpecialSet(context);
    }

    public static boolean hasAnyLayout(Context context) {
        // Banner and premium are the only sets used in this class that are not checked here, so a
        // context reporting just those returns false.
        return DeviceUtils.isPicsSet(context) || DeviceUtils.isCompactSet(context) || DeviceUtils.isPhotoSet(context) || DeviceUtils.isAltSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isSoundSet(context) || DeviceUtils.isFontSet(context) || DeviceUtils.isSpecialSet(context) || DeviceUtils.isWideSet(context) || DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isPortraitSet(context) || DeviceUtils.isStandardSet(context) || DeviceUtils.isLogoSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSmallSet(context);
    }

    /**
     * The predicates from here down share names with DeviceUtils methods but combine other sets,
     * e.g. this one is true only for long or symbol and never asks DeviceUtils.isSmallSet; callers
     * must pick the class deliberately.
     */
    public static boolean isSmallSet(Context context) {
        return DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context);
    }

    public static boolean isLogoSet(Context context) {
        return DeviceUtils.isPhotoSet(context) || DeviceUtils.isSoundSet(context);
    }

    public static boolean isCompactSet(Context context) {
        // Includes DeviceUtils.isCompactSet, so this is true whenever that is, and also for eleven
        // other sets.
        return DeviceUtils.isSoundSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isStandardSet(context) || DeviceUtils.isLogoSet(context) ||  DeviceUtils.isSmallSet(context) || DeviceUtils.isCompactSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isFontSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSpecialSet(context);
    }

    // Banner sets count unless running as the promo package
    public static boolean isPromoSet(Context context) {
        return DeviceUtils.isPhotoSet(context) || (DeviceUtils.isBannerSet(context) && !context.getPackageName().equals("app.promo"));
    }

    public static boolean isWideSet(Context context) {
        return DeviceUtils.isTallSet(context) || DeviceUtils.isPortraitSet(context) || DeviceUtils.isStandardSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isLogoSet(context);
    }

    public static boolean isLongSet(Context context) {
        return DeviceUtils.isPicsSet(context) || DeviceUtils.isAltSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isPortraitSet(context) || DeviceUtils.isStandardSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isSpecialSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSmallSet(context);
    }

    public static boolean isSymbolSet(Context context) {
        return DeviceUtils.isFontSet(context) || DeviceUtils.isLogoSet(context) || DeviceUtils.isSymbolSet(context);
    }

    public static boolean isPicsSet(Context context) {
        return DeviceUtils.isCompactSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isFontSet(context);
    }

    public static boolean isAltSet(Context context) {
        return DeviceUtils.isCompactSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isWideSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isSpecialSet(context) || DeviceUtils.isAltSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isPortraitSet(context) || DeviceUtils.isBannerSet(context) || DeviceUtils.isSmallSet(context);
    }

    public static boolean isTallSet(Context context) {
        return DeviceUtils.isWideSet(context) || DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isPortraitSet(context) || DeviceUtils.isStandardSet(context) || DeviceUtils.isLogoSet(context) || DeviceUtils.isMediumSet(context);
    }

    public static boolean isPortraitSet(Context context) {
        return DeviceUtils.isPicsSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isCompactSet(context) || DeviceUtils.isWideSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSmallSet(context);
    }

    public static boolean isStandardSet(Context context) {
        // Uses the same 17 checks as getHighlightColor, so it is true exactly when that method
        // returns red.
        return DeviceUtils.isCompactSet(context) || DeviceUtils.isPromoSet(context) || DeviceUtils.isWideSet(context) || DeviceUtils.isLongSet(context) || DeviceUtils.isSymbolSet(context) || DeviceUtils.isBannerSet(context) || DeviceUtils.isPremiumSet(context) || DeviceUtils.isSoundSet(context) || DeviceUtils.isFontSet(context) || DeviceUtils.isSpecialSet(context) || DeviceUtils.isAltSet(context) || DeviceUtils.isTallSet(context) || DeviceUtils.isPortraitSet(context) || DeviceUtils.isStandardSet(context) || DeviceUtils.isLogoSet(context) || DeviceUtils.isMediumSet(context) || DeviceUtils.isSmallSet(context);
    }

    public static void applyButtonStyle(Context context, Button btn) {
        int style;
        // Style priority is tall/portrait/standard/medium/logo, then special/small/long, then
        // compact/symbol, then alt, then the default; a context matching both compact and long
        // therefore gets the long style.
        if (!DeviceUtils.isTallSet(context) && !DeviceUtils.isPortraitSet(context) && !DeviceUtils.isStandardSet(context) && !DeviceUtils.isMediumSet(context) && !DeviceUtils.isLogoSet(context)) {
            if (!DeviceUtils.isSpecialSet(context) && !DeviceUtils.isSmallSet(context) && !DeviceUtils.isLongSet(context)) {
                if (!DeviceUtils.isCompactSet(context) && !DeviceUtils.isSymbolSet(context)) {
                    style = DeviceUtils.isAltSet(context) ? TextStyleIds.altButton : TextStyleIds.defaultButton;
                } else {
                    style = TextStyleIds.compactButton;
                }
            } else {
                style = TextStyleIds.longButton;
            }
        } else {
            style = TextStyleIds.tallButton;
        }

        // The text appearance is applied before the color, so the explicit setTextColor below
        // overrides any color the style sets.
        btn.setTextAppearance(context, style);

        // Holds a color resource id, not a color; it is resolved only by the getColor call at the
        // end.
        int color = ColorIds.defaultButtonText;
        // Compact or portrait wins over the theme checks, so a portrait context gets the tall
        // style above but compactButtonText here.
        if (!DeviceUtils.isCompactSet(context) && !DeviceUtils.isPortraitSet(context)) {
            if (DeviceUtils.isLongSet(context)) {
                color = ColorIds.longTheme;
            } else if (DeviceUtils.isMediumSet(context)) {
                color = ColorIds.mediumTheme;
            } else if (DeviceUtils.isSymbolSet(context)) {
                color = ColorIds.symbolTheme;
            } else if (DeviceUtils.isSpecialSet(context)) {
                color = ColorIds.specialButtonText;
            }
        } else {
            color = ColorIds.compactButtonText;
        }

        btn.setTextColor(context.getResources().getColor(color));
    }
}
