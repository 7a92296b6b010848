/*
 * Exposes style resource ids as named constants: the text styles used for buttons and the theme
 * for dialogs. dialogTheme maps to DialogTheme, which lacks the TextStyle_ prefix the others
 * share.
 */
package app.quiz;

import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;

/**
 * Resource ids of text styles and the dialog theme.
 */
public final class TextStyleIds {

    public static final int altButton = R.style.TextStyle_AltButton;
    public static final int buttonStyle = R.style.TextStyle_Button;
    public static final int compactButton = R.style.TextStyle_CompactButton;
    public static final int defaultButton = R.style.TextStyle_DefaultButton;
    public static final int dialogTheme = R.style.DialogTheme;
    public static final int longButton = R.style.TextStyle_LongButton;
    public static final int tallButton = R.style.TextStyle_TallButton;
}
