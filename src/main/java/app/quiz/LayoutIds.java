/*
 * Exposes layout resource ids as named constants. The constant names do not always follow the
 * resource names, e.g. answerRowLayout is shdq_candidate_button and inputButtonLayout is
 * shdq_input_button, so check the R entry before renaming.
 */
package app.quiz;

import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;

/**
 * Resource ids of layouts.
 */
public final class LayoutIds {

    public static final int inputButtonLayout = R.layout.shdq_input_button;
    public static final int answerRowLayout = R.layout.shdq_candidate_button;
    public static final int iconListRow = R.layout.shdq_icon_row;
    public static final int freeCoinsDialogLayout = R.layout.shdq_free_coins_dialog;
    public static final int freeCoinsItemLayout = R.layout.shdq_free_coins_item;
    public static final int nativeAdItemStyle1 = R.layout.shdq_native_ad_item_1;
    public static final int nativeAdItemStyle2 = R.layout.shdq_native_ad_item_2;
}
