/*
 * Base for ads that measure how long they stay on screen while the host activity runs, adding each
 * resume-to-pause interval into accumulatedTime. A startTime of 0 marks the timer as stopped.
 * Subclasses supply the ad view and the container that holds it.
 */
package ad.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import lib.ads.core.AdBase;
import lib.ads.core.config.AdConfig;

public abstract class TimedAd extends AdBase {
    private long accumulatedTime = 0, startTime;

    public TimedAd(Context context, AdConfig config) {
        super(context.getApplicationContext(), config);
    }

    /**
     * Time since startTime plus earlier time: startTime 1000, now 4000, accumulatedTime 500 gives
     * 3500. The timer runs from onResume to onPause; while paused only the earlier time counts.
     */
    public long getElapsedTime() {
        return (startTime == 0 ? 0 : System.currentTimeMillis() - startTime) + accumulatedTime;
    }

    @Override
    public void onPause(Activity activity) {
        // This must run before startTime is cleared, or the interval since the last resume would
        // be lost.
        accumulatedTime = getElapsedTime();
        startTime = 0;
    }

    @Override
    public void onResume(Activity activity) {
        startTime = System.currentTimeMillis();
    }

    @Override
    protected boolean isTimerEnabled() {
        return true;
    }

    @Override
    protected void resetTimers() {
        // Clearing both fields makes getElapsedTime return 0 until the next onResume starts the
        // timer again.
        accumulatedTime = startTime = 0;
    }

    public abstract View getAdView();

    public abstract ViewGroup getAdContainer();

    public void finishShow() {
        setState(6);
    }
}
