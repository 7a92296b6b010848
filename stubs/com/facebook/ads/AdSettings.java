// Stand-in for Audience Network's AdSettings: keeps the mixed-audience flag the app sets (this
// stand-in serves no targeted ads).
package com.facebook.ads;

public class AdSettings {
    private static boolean mixedAudience = false;

    public static void setMixedAudience(boolean isMixedAudience) {
        mixedAudience = isMixedAudience;
    }
}
