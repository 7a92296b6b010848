/*
 * Process-wide singleton that styles a view by handing it to ViewStyler on each call. It keeps the
 * application context of its first caller, so the contexts that later callers pass are ignored.
 */
package adlib.core.style;

import android.content.Context;
import android.view.View;

import common.style.ViewStyler;

/**
 * Styles list items (puzzle cards, stage rows, promo tiles) inflated after their screen was
 * styled, the same way as the screen.
 */
public class AdViewStyler {
    private static AdViewStyler instance;

    private final Context context;

    private AdViewStyler(Context context) {
        this.context = context;
    }

    public static synchronized AdViewStyler getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewStyler(context.getApplicationContext());
        }
        return instance;
    }

    public void applyStyle(View view) {
        ViewStyler.getInstance(context).applyStyle(view);
    }
}
