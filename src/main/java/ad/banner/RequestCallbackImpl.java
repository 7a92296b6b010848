/*
 * Hands the request outcome back to the queued RequestAdTask by finishing it. After a load
 * succeeded or failed it uses result 1, and when the requester returned anything but 1 it uses
 * result 2. The description text exists only with debug logging.
 */
package ad.banner;

import app.ads.QueueTask;

class RequestCallbackImpl implements BannerAdManager.RequestCallback {
    final RequestAdTask requestAdTask;

    RequestCallbackImpl(RequestAdTask requestAdTask) {
        this.requestAdTask = requestAdTask;
    }

    @Override
    public void onFinishedAfterRequest(String debugInfo) {
        String description = null;
        if (requestAdTask.manager.debugEnabled) {
            description = "finished when request-ad, message {" + debugInfo + "}";
        }

        QueueTask.Result result = new QueueTask.Result(1, description);
        requestAdTask.finish(requestAdTask.appContext, result);
    }

    @Override
    public void onFinishedBeforeRequest(String debugInfo) {
        String description = null;
        if (requestAdTask.manager.debugEnabled) {
            description = "finished before request-ad, message {" + debugInfo + "}";
        }

        QueueTask.Result result = new QueueTask.Result(2, description);
        // Finishing the task lets the queue continue even though no load callback will follow.
        requestAdTask.finish(requestAdTask.appContext, result);
    }
}
