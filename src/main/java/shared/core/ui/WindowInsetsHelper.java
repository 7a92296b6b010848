/*
 * Pads a view by the system bar insets, on top of its own padding, through a window-insets
 * listener. It then asks for insets to be dispatched, so the padding is set at once. get ignores
 * the activity and returns a new helper on every call.
 */
package shared.core.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps a full-screen window's content clear of the system bars: the view it is applied to is
 * padded by the status and navigation bar sizes, on top of its own padding.
 */
public class WindowInsetsHelper {

    public static WindowInsetsHelper get(Activity activity) {
        return new WindowInsetsHelper();
    }

    /**
     * @param view - the window's root, e.g. its decor view
     */
    public void applyTo(View view) {
        // The original padding is captured once, before the listener exists. Each later dispatch
        // therefore adds the current insets to the same base instead of piling onto the last
        // result.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();

        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                v.setPadding(left + insets.getSystemWindowInsetLeft(),
                        top + insets.getSystemWindowInsetTop(),
                        right + insets.getSystemWindowInsetRight(),
                        bottom + insets.getSystemWindowInsetBottom());
                // Consumed here, so no view inside pads for the same bars again.
                return insets.consumeSystemWindowInsets();
            }
        });
        // Without this request the padding would wait for the next inset dispatch.
        view.requestApplyInsets();
    }
}
