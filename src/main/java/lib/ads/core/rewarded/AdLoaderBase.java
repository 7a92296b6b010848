/*
 * Forwards a rewarded ad's playback events from the network subclasses to one AdCallback.
 * Subclasses call the protected notify methods. Each method reads the current callback once and
 * calls the matching method only when a callback is set, so events raised before setCallback are
 * dropped. notifyVideoCompleted alone changes the AdBase state and does not reach the callback.
 */
package lib.ads.core.rewarded;

import android.content.Context;

import common.ads.reward.AdCallback;
import lib.ads.core.AdBase;
import lib.ads.core.config.AdConfig;

/**
 * A rewarded ad. Besides the AdBase events, the network classes report the rewarded events
 * through the notifyRewarded... methods, which reach the AdCallback of the screen showing it.
 */
public abstract class AdLoaderBase extends AdBase {
    /**
     * Null until setCallback is called. Each notify method copies it to a local first, so the null
     * check and the call see the same reference.
     */
    private AdCallback callback;

    public AdLoaderBase(Context context, AdConfig config) {
        // The application context is passed on, so AdBase never receives the screen that created
        // the ad.
        super(context.getApplicationContext(), config);
    }

    /**
     * Set before show(), so the events of that showing reach the caller.
     */
    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    protected void notifyRewardedAdStarted() {
        AdCallback c = callback;
        if (c != null) {
            c.onAdStarted();
        }
    }

    protected void notifyRewardedAdClicked() {
        AdCallback c = callback;
        if (c != null) {
            c.onAdClicked();
        }
    }

    /**
     * The video was watched through: the reward is due.
     */
    protected void notifyRewardEarned() {
        AdCallback c = callback;
        if (c != null) {
            c.onCompleted();
        }
    }

    /**
     * The video played to its end; the shown ad is finished with (state 6).
     */
    protected void notifyVideoCompleted() {
        // Only the state changes here. The reward reaches the callback through notifyRewardEarned,
        // which a subclass calls separately.
        setState(6);
    }

    protected void notifyRewardedAdSkipped() {
        AdCallback c = callback;
        if (c != null) {
            c.onSkipped();
        }
    }

    protected void notifyRewardedAdClosed() {
        AdCallback c = callback;
        if (c != null) {
            c.onAdClosed();
        }
    }

    protected void notifyRewardedAdShowFailed() {
        AdCallback c = callback;
        if (c != null) {
            c.onAdFailed();
        }
    }
}
