/*
 * Rescales views laid out for a 480-unit design width to the real device. getScale gives screen
 * pixels per design unit, taken from the shorter screen side. scaleViewTree walks a hierarchy
 * depth first and passes each view through scaleView. scaleView multiplies fixed sizes, margins,
 * padding and text size by getScale divided by density, and records each view in a weak set so a
 * second pass over the same view does nothing. One shared instance holds the application context.
 */
package lib.base.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Fits layouts drawn for a screen DESIGN_WIDTH units wide (one unit per dp in the layout files) to
 * the real screen width.
 */
public class ScreenScaler {
    /**
     * Width of the design screen in units: the quiz page's fixed button sizes fill a 480-unit
     * row (16 candidates, eight a row).
     */
    private static final float DESIGN_WIDTH = 480f;

    /**
     * Created on the first getInstance call and then shared; the context passed to later calls is
     * ignored.
     */
    private static ScreenScaler instance;

    private final Context context;
    /**
     * Views already scaled, so a view reached again through another call keeps its size.
     */
    private final Set<View> scaledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private ScreenScaler(Context context) {
        this.context = context;
    }

    public static synchronized ScreenScaler getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the shared instance holds no activity.
            instance = new ScreenScaler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Screen pixels per design unit, taken from the shorter screen side.
     */
    public float getScale() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080 x 2340 screen gives 1080 / 480 = 2.25 pixels per unit, the same in
        // either orientation because the shorter side is used.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH;
    }

    /**
     * Scales the view and every view below it.
     */
    public void scaleViewTree(View view) {
        // The group itself is scaled before its children.
        scaleView(view);
        if (view instanceof ViewGroup) {
            scaleChildren((ViewGroup) view);
        }
    }

    /**
     * Scales the children of the group and every view below them.
     */
    public void scaleChildren(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            scaleViewTree(group.getChildAt(i));
        }
    }

    /**
     * Sizes given in the layout (fixed width and height, margins, padding, text size) are dp
     * values already turned into pixels, so they are scaled by getScale() / density.
     */
    private void scaleView(View view) {
        // add returns false for a view already in the set, so its sizes are never multiplied
        // twice. The weak keys let views that are gone be collected.
        if (!scaledViews.add(view)) {
            return;
        }
        // Example: a getScale of 2.25 at density 3 gives a factor of 0.75. A 100dp width inflated
        // as 300 px then becomes 225 px, which is 100 units at 2.25.
        float factor = getScale() / context.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
            if (lp.width > 0) {
                lp.width = Math.round(lp.width * factor);
            }
            if (lp.height > 0) {
                lp.height = Math.round(lp.height * factor);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                // Margins round down, so rounding adds no width to a row of views.
                mlp.setMargins((int) (mlp.leftMargin * factor), (int) (mlp.topMargin * factor),
                        (int) (mlp.rightMargin * factor), (int) (mlp.bottomMargin * factor));
            }
            // Setting the params again makes the view use the changed sizes in its next layout.
            view.setLayoutParams(lp);
        }
        // Padding is scaled for every view, including views with no layout params.
        view.setPadding(Math.round(view.getPaddingLeft() * factor), Math.round(view.getPaddingTop() * factor),
                Math.round(view.getPaddingRight() * factor), Math.round(view.getPaddingBottom() * factor));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is already in pixels, so the new size is set in COMPLEX_UNIT_PX to avoid
            // converting from sp a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * factor);
        }
    }
}
