// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: called once MobileAds has
// initialized.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
