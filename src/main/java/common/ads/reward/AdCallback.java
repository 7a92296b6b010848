/*
 * Lists the events that showing a rewarded ad reports to its screen: start, click, close and
 * failure, besides the completed and skipped outcomes.
 */
package common.ads.reward;

/**
 * What the screen that shows a rewarded ad hears of it. onCompleted means the video was watched
 * through and its reward is due; onSkipped means it was closed before that.
 */
public interface AdCallback {
    void onSkipped();

    void onAdStarted();

    void onAdClosed();

    void onCompleted();

    void onAdClicked();

    void onAdFailed();
}
