/*
 * Loads pictures from assets or drawable resources as Bitmaps or Drawables, and can keep decoded
 * asset bitmaps in a static map keyed by path. loadDrawable builds on loadBitmap, and loadByName
 * builds on loadIconBitmap. clearImage recycles a bitmap once a view has let it go.
 */
package com.mimetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Pictures from the assets and the resources.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    // decoded asset pictures kept by loadDrawable, keyed by asset path
    private static final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * @param context - context
     * @param assetPath - path inside the assets, e.g. "sdq_imgs/cat.png"
     * @return the picture, or null when the asset cannot be read
     */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        // Declared outside the try so finally can close it.
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            // decodeStream itself returns null for data it cannot decode, so callers see the same
            // null as for a missing asset.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            DebugLog.error(TAG, "loadBitmap(), " + assetPath + ": " + e.getMessage());
            return null;
        } finally {
            // in stays null when open itself failed, so there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param name - name of a drawable resource, without extension
     * @return the picture, or null when there is no such drawable
     */
    public static Bitmap loadByName(Context context, String name) {
        // getIdentifier returns 0 when this package has no drawable of that name, e.g. "cat" finds
        // R.drawable.cat only if it exists.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            DebugLog.error(TAG, "loadByName(), no drawable " + name);
            return null;
        }
        return loadIconBitmap(context, resId);
    }

    /**
     * @param resId - id of a bitmap drawable resource
     */
    public static Bitmap loadIconBitmap(Context context, int resId) {
        // decodeResource returns null for a drawable that is not a bitmap, such as a vector or XML
        // drawable.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * @param assetPath - path inside the assets
     * @param cache - keep the decoded picture and reuse it on later calls with the same path
     * @return a new drawable of the picture, or null when the asset cannot be read
     */
    public static Drawable loadDrawable(Context context, String assetPath, boolean cache) {
        Bitmap bitmap;
        // The lock covers only the map; decoding runs unlocked, so two threads missing together
        // may both decode, and the later put wins.
        synchronized (bitmapCache) {
            // With cache false the map is neither read nor written.
            bitmap = cache ? bitmapCache.get(assetPath) : null;
        }
        if (bitmap == null) {
            bitmap = loadBitmap(context, assetPath);
            if (bitmap == null) {
                return null;
            }
            if (cache) {
                synchronized (bitmapCache) {
                    bitmapCache.put(assetPath, bitmap);
                }
            }
        }
        // Each call wraps the bitmap in a new drawable; with caching on those drawables share one
        // bitmap, so recycling it through clearImage would break every other view showing it.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Takes the picture out of the view and frees its memory. For pictures from loadBitmap only:
     * the picture must not be shown anywhere else.
     */
    public static void clearImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // The view is cleared first, so it never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // An already recycled bitmap is not recycled again, and a drawable without a bitmap is
            // left as it is.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
