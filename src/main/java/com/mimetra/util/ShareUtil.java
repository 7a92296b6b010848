/*
 * Builds an ACTION_SEND intent from the given text fields. When an asset path is given, it
 * attaches a cache copy of that asset as a content uri served by ShareFileProvider. The copy is
 * written before the chooser starts, so the uri is readable as soon as the receiving app opens it.
 * A failed copy only drops the picture, and the text is shared either way.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shares text, and optionally a picture from the assets, through the system's share chooser.
 */
public class ShareUtil {
    private static final String TAG = "ShareUtil";

    /**
     * @param activity - the activity
     * @param mimeType - type of the shared content, e.g. "text/plain" or "image/jpg"
     * @param subject - subject (used by mail apps), may be null
     * @param text - the shared text, may be null
     * @param chooserTitle - title of the chooser
     * @param assetImagePath - asset path of a picture to attach, or null for none
     * @param isThumbnail - whether the picture is a thumbnail; only logged
     */
    public static void share(Activity activity, String mimeType, String subject, String text,
                             String chooserTitle, String assetImagePath, boolean isThumbnail) {
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "share(), type [" + mimeType + "], image [" + assetImagePath
                    + "], thumbnail [" + isThumbnail + "]");
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type is taken as given and is not adjusted to whether a picture ends up attached.
        intent.setType(mimeType);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        if (assetImagePath != null) {
            // Other apps cannot read this app's assets: the picture is copied to the cache and
            // handed over as a content uri that the chosen app may read.
            Uri imageUri = copyAssetToShareFile(activity, assetImagePath);
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Gives the app that receives the intent read access to the uri, which it needs
                // because the provider is not exported.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        // createChooser shows the system picker each time, even when a default share target was
        // chosen before.
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * @return the content uri of the copy, or null when the asset cannot be read (the text is
     * shared without the picture then)
     */
    private static Uri copyAssetToShareFile(Context context, String assetPath) {
        // Only the last part of the asset path names the copy: "images/quiz/12.jpg" becomes
        // share/12.jpg and replaces any earlier copy with that name.
        File file = ShareFileProvider.getShareFile(context, new File(assetPath).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPath);
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks; read returns -1 at the end of the asset, and only count bytes
            // of the last chunk are written.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            DebugLog.error(TAG, "copyAssetToShareFile(), " + assetPath + ": " + e.getMessage());
            // The finally block still runs before this return and closes whatever was opened.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // A failed close is printed and ignored, and the uri is still returned below.
                e.printStackTrace();
            }
        }

        // Reached only after a full copy; the uri names the file by its name alone, which is how
        // ShareFileProvider resolves it back.
        return ShareFileProvider.getUri(context, file);
    }
}
