/*
 * Keeps one instance on the application context and, on bind, hands a root view to
 * ViewStyler.applyStyle; it holds no state of its own beyond that context.
 */
package app.view;

import android.content.Context;
import android.view.View;

import common.style.ViewStyler;

/**
 * Styles a screen's whole view hierarchy once it is set up.
 */
public class RootViewBinder {
    private static RootViewBinder instance;

    private final Context context;

    private RootViewBinder(Context context) {
        this.context = context;
    }

    public static synchronized RootViewBinder getInstance(Context context) {
        if (instance == null) {
            // Only the application context is stored, so the shared instance never keeps an
            // activity alive.
            instance = new RootViewBinder(context.getApplicationContext());
        }
        return instance;
    }

    public void bind(View rootView) {
        ViewStyler.getInstance(context).applyStyle(rootView);
    }
}
