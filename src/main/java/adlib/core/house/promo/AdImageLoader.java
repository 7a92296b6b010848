/*
 * Decodes promo pictures from asset paths and caches each bitmap by path in a process-wide
 * singleton, so later requests for the same path return the same Bitmap object. The icon and
 * banner entry points differ only in which PromoApp path they pass to the shared synchronized
 * loader.
 */
package adlib.core.house.promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mimetra.util.DebugLog;

import adlib.core.house.promo.model.PromoApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads the promo pictures from the assets and keeps each one once loaded.
 */
public class AdImageLoader {

    static final String TAG = "AdImageLoader";

    private static AdImageLoader instance;

    /**
     * Keyed by asset path; entries are never removed.
     */
    private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public static synchronized AdImageLoader getInstance() {
        if (instance == null) {
            instance = new AdImageLoader();
        }
        return instance;
    }

    /** The promo's icon, or null when it has none. caller is named in the debug log. */
    public Bitmap loadIconBitmap(Context context, PromoApp promoApp, String caller) {
        return loadBitmap(context, promoApp.iconPath, caller);
    }

    /** The promo's wide banner picture, or null when it has none. caller is named in the debug log. */
    public Bitmap loadBannerBitmap(Context context, PromoApp promoApp, String caller) {
        return loadBitmap(context, promoApp.bannerPath, caller);
    }

    private synchronized Bitmap loadBitmap(Context context, String assetPath, String caller) {
        if (assetPath == null) {
            return null;
        }
        // A missing or undecodable asset is not cached, so every later call tries to open and
        // decode it again.
        Bitmap bitmap = bitmaps.get(assetPath);
        if (bitmap == null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(assetPath);
                // decodeStream returns null when the data cannot be decoded, and the caller then
                // gets null.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                if (DebugLog.enabled) {
                    DebugLog.error(TAG, "loadBitmap(), " + assetPath + ": " + e.getLocalizedMessage());
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing left to do
                    }
                }
            }
            if (bitmap != null) {
                bitmaps.put(assetPath, bitmap);
            }
        }
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "loadBitmap(), caller [" + caller + "], " + assetPath + " loaded [" + (bitmap != null) + "]");
        }
        return bitmap;
    }
}
