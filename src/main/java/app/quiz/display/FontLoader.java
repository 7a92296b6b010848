/*
 * Preloads the icon font asset and holds a small code lookup.
 */
package app.quiz.display;

import android.content.Context;

import com.mimetra.util.NetworkUtil;

/**
 * Font resource.
 */
public class FontLoader {
    /**
     * Preload fonts used
     *
     * @param context current context
     */
    public static void loadFonts(Context context) {
        NetworkUtil.preloadTypefaces(context,
                new String[]{
                        "fonts/icomoon-fa_01.ttf"
                }
        );
    }

    public static String getCode(int addValue) {
        // Gives the fixed string only for addValue 3, since 3 + 3 == 6; any other value gives
        // nocode.
        if ((addValue + 3) == 6) {
            return "KEY_PART_PLACEHOLDER_2";
        }
        return "nocode";
    }
}
