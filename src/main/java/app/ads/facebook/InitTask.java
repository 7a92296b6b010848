/*
 * Queue task that runs Facebook Audience Network SDK initialization when the queue executes it.
 * FacebookAdapter builds it and passes its own reference and finish callback. execute starts the
 * SDK init and hands the result to InitTaskListener, which updates the adapter's initState and
 * finishes this task.
 */
package app.ads.facebook;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.mimetra.util.DebugLog;

import app.ads.QueueTask;

class InitTask extends QueueTask {
    final FacebookAdapter adapter;
    final Context initContext;
    final Runnable initCallback;

    /**
     * context goes to QueueTask, and appContext is kept for the SDK init and for finish.
     * FacebookAdapter passes the same application context for both.
     */
    InitTask(FacebookAdapter adapter, Context context, int groupTag, String callingInfo,
             Context appContext, Runnable finishCallback) {
        // The calling info comes from the adapter, which passes null.
        super(context, groupTag, callingInfo);

        this.adapter = adapter;
        this.initContext = appContext;
        this.initCallback = finishCallback;
    }

    @Override
    public void execute() {
        if (adapter.debugEnabled) {
            DebugLog.debug("FacebookAdapterImpl", "initialize(), start running initialization for Facebook FAN SDK in QueueTask now");
        }

        AudienceNetworkAds
                .buildInitSettings(initContext)
                .withInitListener(new InitTaskListener(this))
                .initialize();
    }
}
