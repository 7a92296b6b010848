// Stand-in for Google Mobile Ads' RewardedAd: load hands a new ad to the callback on the main
// looper (no network); show plays the video through on the main looper: showed, impression, the
// reward to the listener, dismissed. An ad shows once; a second show reports a show failure.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown = false;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.length() == 0) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: no ad unit ID"));
                } else {
                    loadCallback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback showCallback = callback;
        final boolean shownBefore = shown;
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shownBefore) {
                    if (showCallback != null) {
                        showCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown: " + adUnitId));
                    }
                    return;
                }
                if (showCallback != null) {
                    showCallback.onAdShowedFullScreenContent();
                    showCallback.onAdImpression();
                }
                // The reward always comes, right after the impression and in the same task, with
                // nothing shown; the real ad grants it only after the player has watched the
                // video.
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem() {
                    });
                }
                if (showCallback != null) {
                    showCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
