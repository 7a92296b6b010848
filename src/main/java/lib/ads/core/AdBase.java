/*
 * Ties the life of one ad to a small integer state that both the caller and the network's
 * callbacks move. A caller sets a Listener, calls load, and calls show once isLoaded holds. The
 * subclass supplies createAd, loadAd, showAd and destroy, and moves the state by calling the
 * protected notify methods from the SDK's events. State reads and writes go through synchronized
 * accessors because those events may arrive on other threads. Results come back two ways: the
 * AdResult of the synchronous step, and the Listener for the later outcome.
 */
package lib.ads.core;

import android.app.Activity;
import android.content.Context;

import com.mimetra.util.DebugLog;

import lib.ads.core.config.AdConfig;
import sdk.ads.unit.AdHolder;

/**
 * One ad of one ad unit (AdConfig), whatever its network. load() creates the network's ad
 * (createAd) and requests it (loadAd); show() shows a loaded one (showAd). The network classes
 * report the SDK's events through the notifyAd... methods, which set the state and tell the
 * owner (Listener) that requested the ad.
 * <p>
 * States: 0 new, 2 loading, 3 loaded, 4 load failed, 5 showing, 6 show finished, 7 closed,
 * 8 show failed, 14 destroyed.
 */
public abstract class AdBase implements AdHolder {
    private static final String TAG = "AdBase";

    /**
     * Result of a create, load or show step: code 1 is success, 2 a failure with its message.
     */
    public static class AdResult {
        public static final AdResult SUCCESS = new AdResult(1, null);

        public final int code;
        public final String message;

        public AdResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * The owner of a requested ad: told when it has loaded, failed to load, and when a shown ad
     * is over (closed or failed to show).
     */
    public interface Listener {
        void onAdLoaded(AdBase ad);

        void onAdLoadFailed(AdBase ad, int reason, String message);

        void onAdFinished(AdBase ad);
    }

    /** Application context. */
    protected final Context context;

    /** The ad unit's name, for logs. */
    protected final String adTag;

    private final AdConfig config;

    /**
     * Starts at 0; only setState and the notify methods change it.
     */
    private int state = 0;

    /**
     * Wall-clock milliseconds set by markShown; it stays 0 until the first call.
     */
    private long showedTime = 0;

    /**
     * Holds one owner at a time: a later setListener replaces the earlier one, and null stops the
     * callbacks.
     */
    private Listener listener;

    public AdBase(Context context, AdConfig config) {
        // Only the application context is kept here, so this field holds no Activity alive.
        this.context = context.getApplicationContext();
        this.config = config;
        this.adTag = config.getName();
    }

    @Override
    public AdConfig getConfig() {
        return config;
    }

    @Override
    public String getAdTag() {
        return adTag;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized boolean isInState(int state) {
        return this.state == state;
    }

    /**
     * Synchronized with getState and isInState, so a state set on an SDK callback thread is seen
     * by the caller's thread.
     */
    protected synchronized void setState(int state) {
        this.state = state;
    }

    public abstract boolean isLoading();

    public abstract boolean isLoaded();

    /**
     * A valid ad may still be shown: it is loaded (a finished, closed or destroyed ad is not).
     */
    public boolean isValid() {
        return isLoaded();
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * True for ads that are loaded ahead and kept until shown: load() keeps such an ad while it is
     * loaded instead of requesting another.
     */
    protected boolean isCacheable() {
        return false;
    }

    /**
     * True for ads that time their display; release() then resets the timers.
     */
    protected boolean isTimerEnabled() {
        return false;
    }

    protected void resetTimers() {
    }

    protected abstract AdResult createAd(Context context);

    protected abstract AdResult loadAd(Context context);

    protected abstract AdResult showAd(Activity activity);

    /**
     * Frees the network's ad; the state becomes 14.
     */
    public abstract void destroy(Context context);

    /**
     * Creates the network's ad and requests it. Code 1 means the request went out; the outcome
     * comes later through notifyAdLoaded or notifyAdLoadFailed.
     */
    public AdResult load(Context context) {
        Context appContext = context.getApplicationContext();
        // A second load while one is in flight returns code 2 and leaves the state alone, so the
        // pending request keeps state 2.
        if (isLoading()) {
            return new AdResult(2, "already loading");
        }
        // A cacheable ad that is already loaded returns success at once with no new request. A
        // non-cacheable ad falls through and is created and requested again.
        if (isCacheable() && isLoaded()) {
            return AdResult.SUCCESS;
        }

        // State 2 is set only after createAd succeeds, so a failed createAd takes the state
        // straight to 4 without passing through 2.
        AdResult result = createAd(appContext);
        if (result.code == 1) {
            setState(2);
            result = loadAd(appContext);
        }
        // Covers both a failed createAd and a failed loadAd, and no Listener call is made here.
        // Example: createAd gives (2, msg), so loadAd is skipped, the state becomes 4, and (2,
        // msg) is returned.
        if (result.code != 1) {
            setState(4);
        }
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "load(), [" + adTag + "], result [" + describeResult(result.code) + "], " + result.message);
        }
        return result;
    }

    /**
     * Shows a loaded ad; one that is not loaded is not shown and gives code 2.
     */
    public AdResult show(Activity activity) {
        // An ad that is not loaded gives code 2 and leaves the state as it was.
        if (!isLoaded()) {
            return new AdResult(2, "not loaded");
        }
        AdResult result = showAd(activity);
        // A synchronous show failure sets state 8 but does not call onAdFinished as
        // notifyAdShowFailed does; the caller has only the returned code.
        if (result.code != 1) {
            setState(8);
        }
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "show(), [" + adTag + "], result [" + describeResult(result.code) + "], " + result.message);
        }
        return result;
    }

    /**
     * Frees the ad when its owner is done with it.
     */
    public void release(Context context) {
        // destroy runs first with the application context; the timers are reset only when
        // isTimerEnabled is true.
        destroy(context.getApplicationContext());
        if (isTimerEnabled()) {
            resetTimers();
        }
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        release(activity.getApplicationContext());
    }

    /**
     * Records when a banner was put on screen.
     */
    public void markShown() {
        showedTime = System.currentTimeMillis();
    }

    /**
     * When the ad was last put on screen (currentTimeMillis), 0 if never.
     */
    public long getShowedTime() {
        return showedTime;
    }

    protected void notifyAdLoaded() {
        setState(3);
        // Reading the listener once into a local means a setListener(null) from another thread
        // between the check and the call cannot cause a NullPointerException.
        Listener l = listener;
        if (l != null) {
            l.onAdLoaded(this);
        }
    }

    /**
     * @param reason 0 no fill, 1 any other error
     */
    protected void notifyAdLoadFailed(int reason, String message) {
        // State 4 is recorded before the Listener runs, so a listener that reads getState or
        // starts another load sees the failure already set.
        setState(4);
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "notifyAdLoadFailed(), [" + adTag + "], reason [" + reason + "], " + message);
        }
        Listener l = listener;
        if (l != null) {
            l.onAdLoadFailed(this, reason, message);
        }
    }

    protected void notifyAdShown() {
        // Only the state changes here; the Listener has no method for the shown event.
        setState(5);
    }

    protected void notifyAdClicked() {
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "notifyAdClicked(), [" + adTag + "]");
        }
    }

    protected void notifyAdClosed() {
        // Both closing and a show failure end in onAdFinished; the state, 7 or 8, tells them
        // apart.
        setState(7);
        Listener l = listener;
        if (l != null) {
            l.onAdFinished(this);
        }
    }

    protected void notifyAdShowFailed(int code, String message) {
        setState(8);
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "notifyAdShowFailed(), [" + adTag + "], code [" + code + "], " + message);
        }
        Listener l = listener;
        if (l != null) {
            l.onAdFinished(this);
        }
    }

    /**
     * Names a result code (of AdResult, or of a banner request) for logs.
     */
    public static String describeResult(int result) {
        // Example: describeResult(3) gives "Busy", and 0 or 5 give "Undefined".
        if (result == 1) {
            return "Success";
        } else if (result == 2) {
            return "Failed";
        } else if (result == 3) {
            return "Busy";
        } else if (result == 4) {
            return "AdsDisabled";
        } else {
            return "Undefined";
        }
    }
}
