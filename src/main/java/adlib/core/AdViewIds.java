/*
 * Exposes the R.id values of a native ad item's title and description views as constants.
 */
package adlib.core;

import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;

/**
 * Ids of the text views of a native (promo) ad item.
 */
public final class AdViewIds {
    public static final int titleViewId = R.id.nativeAdTitle;
    public static final int descriptionViewId = R.id.nativeAdDescription;
}
