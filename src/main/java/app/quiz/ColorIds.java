/*
 * Exposes colour resource ids from the generated R class as named int constants. They are ids, not
 * colour values, so code must resolve them through a context's resources to get the colour itself.
 * Each constant maps to a differently spelled R.color entry, e.g. themeTextColor to
 * theme_text_color, so search by the resource name when renaming either side.
 */
package app.quiz;

import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;

/**
 * Resource ids of colours.
 */
public final class ColorIds {

    public static final int backgroundColor = R.color.background_color;
    public static final int buttonTextColor = R.color.button_text_color;
    public static final int compactButtonText = R.color.compact_button_text;
    public static final int defaultButtonText = R.color.default_button_text;
    public static final int longTheme = R.color.long_theme;
    public static final int mediumTheme = R.color.medium_theme;
    public static final int separatorTextColor = R.color.separator_text_color;
    public static final int specialButtonText = R.color.special_button_text;
    public static final int standardAccent = R.color.standard_accent;
    public static final int standardBackground = R.color.standard_background;
    public static final int symbolTheme = R.color.symbol_theme;
    public static final int tabletText = R.color.tablet_text;
    public static final int themeTextColor = R.color.theme_text_color;
    public static final int titleTextColor = R.color.title_text_color;
}
