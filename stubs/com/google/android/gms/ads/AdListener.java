// Stand-in for Google Mobile Ads' AdListener of a banner AdView, under the names the app
// overrides: h loaded, K clicked, m opened, d closed, onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed (the user came back from the opened ad). */
    public void d() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    /** An ad was loaded. */
    public void h() {
    }

    /** The ad was clicked. */
    public void K() {
    }

    /** The ad opened an overlay that covers the screen. */
    public void m() {
    }
}
