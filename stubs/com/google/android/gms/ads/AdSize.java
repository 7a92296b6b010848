// Stand-in for Google Mobile Ads' AdSize: BANNER is the 320x50 banner,
// getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp) an adaptive anchored banner of
// that width; g() tells a fixed size from an adaptive one.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** The standard 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50, true);

    private final int width;
    private final int height;
    private final boolean fixed;

    private AdSize(int width, int height, boolean fixed) {
        this.width = width;
        this.height = height;
        this.fixed = fixed;
    }

    /**
     * Adaptive anchored banner for the given width in dp; its height is 15% of the width, kept
     * between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Context is ignored and the height depends on the width alone, e.g. 411 dp gives
        // round(61.65) = 62 dp, while the real SDK bases it on the device's screen.
        int height = Math.max(50, Math.min(90, Math.round(widthDp * 0.15f)));
        return new AdSize(widthDp, height, false);
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /** True for a fixed size, false for an adaptive one. */
    public boolean g() {
        return fixed;
    }
}
