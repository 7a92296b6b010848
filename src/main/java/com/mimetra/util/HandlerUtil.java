package com.mimetra.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the UI thread.
 */
public class HandlerUtil {
    /** Runs posted work on the main (UI) thread. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
