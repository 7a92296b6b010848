// Stand-in for Google Mobile Ads' RewardItem: the reward handed to OnUserEarnedRewardListener
// (the app reads none of its members).
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the real interface, this has no getAmount or getType.
 */
public interface RewardItem {
}
