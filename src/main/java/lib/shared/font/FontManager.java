/*
 * Applies the style's custom typeface to every TextView in a view hierarchy. The public applyFont
 * asks QuizStyle for the font path and returns at once when there is none. Otherwise it loads the
 * typeface through NetworkUtil and hands it to the private recursive overload. One shared instance
 * holds the application context.
 */
package lib.shared.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.quiz.display.QuizStyle;
import com.mimetra.util.NetworkUtil;

/**
 * Puts the app's custom font, when its style has one, on the text of a view hierarchy.
 */
public class FontManager {
    private static FontManager instance;

    private final Context context;

    private FontManager(Context context) {
        this.context = context;
    }

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Styles without a custom font (getFontPath returns null) keep the system font.
     */
    public void applyFont(View view) {
        String fontPath = QuizStyle.getFontPath(context);
        if (fontPath == null) {
            return;
        }
        // The typeface is loaded on every call, and the one result is shared by all text views of
        // the tree.
        applyFont(view, NetworkUtil.loadTypeface(context, fontPath));
    }

    private void applyFont(View view, Typeface typeface) {
        // Buttons and other TextView subclasses get the typeface here too. A TextView is not
        // searched further, and views that are neither a TextView nor a ViewGroup are left alone.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), typeface);
            }
        }
    }
}
