// Stand-in for Google Mobile Ads' AdListener of a banner AdView: the callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Lacks onAdImpression, which the Mobile Ads AdListener has.
 */
public abstract class AdListener {
    /** The ad was closed (the user came back from the opened ad). */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    /** An ad was loaded. */
    public void onAdLoaded() {
    }

    /** The ad was clicked. */
    public void onAdClicked() {
    }

    /** The ad opened an overlay that covers the screen. */
    public void onAdOpened() {
    }
}
