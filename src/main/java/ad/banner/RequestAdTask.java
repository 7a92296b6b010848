/*
 * Queue entry for a banner request: when the queue executes it, it installs a RequestCallbackImpl
 * on the manager and then calls requestAd, so the queue learns the outcome through that callback.
 */
package ad.banner;

import android.content.Context;

import com.mimetra.util.DebugLog;

import app.ads.QueueTask;

class RequestAdTask extends QueueTask {
    final Context appContext;
    final BannerAdManager manager;
    final String debugTag;

    RequestAdTask(BannerAdManager manager, Context context, int groupTag, String strCallingTimeInfo, String debugTag, Context appContext) {
        super(context, groupTag, strCallingTimeInfo);

        this.manager = manager;
        this.debugTag = debugTag;
        this.appContext = appContext;
    }

    @Override
    public void execute() {
        if (manager.debugEnabled) {
            String strDebug = "executeRequestAdTask() in QueueTask now, Banner Ad, debugTag [" + debugTag + "]";
            DebugLog.debug(manager.logTag, strDebug);
        }

        // Must be set before requestAd, which may finish this task synchronously through
        // onFinishedBeforeRequest.
        manager.requestCallback = new RequestCallbackImpl(this);
        manager.requestAd(appContext);
    }
}
