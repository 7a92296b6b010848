/*
 * Receives the result of the SDK initialization that InitTask started. It writes success (1) or
 * failure (2) into the adapter's initState and runs the stored finish callback only on success.
 */
package app.ads.facebook;

import com.facebook.ads.AudienceNetworkAds;
import com.mimetra.util.DebugLog;

import app.ads.QueueTask;

class InitTaskListener implements AudienceNetworkAds.InitListener {
    final InitTask initTask;

    InitTaskListener(InitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        if (initTask.adapter.debugEnabled) {
            DebugLog.debug("FacebookAdapterImpl", "onInitialized, result - " + result.getMessage());
        }

        if (result.isSuccess()) {
            initTask.adapter.initState = 1;

            if (null != initTask.initCallback) {
                initTask.initCallback.run();
            }
        } else {
            initTask.adapter.initState = 2;
        }

        // The task is finished with result code 1 whatever the init outcome. The message text is
        // attached only when debug logging is on.
        initTask.finish(
                initTask.initContext,
                new QueueTask.Result(
                        1,
                        initTask.adapter.debugEnabled ? "finished Facebook FAN SDK initialization " : null
                )
        );
    }
}
