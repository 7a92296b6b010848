/*
 * Keeps one process-wide styler on the application context and hands each view tree to
 * ScreenScaler, which scales it to the screen.
 */
package common.style;

import android.content.Context;
import android.view.View;

import lib.base.ui.ScreenScaler;

/**
 * Fits a screen or a dialog view to the screen size.
 */
public class ViewStyler {
    private static ViewStyler instance;

    private final Context context;

    private ViewStyler(Context context) {
        this.context = context;
    }

    public static synchronized ViewStyler getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and it is turned into the application
            // context so the static instance holds no activity.
            instance = new ViewStyler(context.getApplicationContext());
        }
        return instance;
    }

    public void applyStyle(View view) {
        ScreenScaler.getInstance(context).scaleViewTree(view);
    }
}
