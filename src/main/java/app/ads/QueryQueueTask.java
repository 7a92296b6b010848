/*
 * Fixes a queue task's group to QUERY_TAG, so TaskQueue.isRunning(QUERY_TAG) finds the app's query
 * while it runs or waits.
 */
package app.ads;

import android.content.Context;

/**
 * The app's query that must end before the ads start (such as whether removing ads is granted),
 * run first through the queue (AdManager.getQueryQueueTask, TaskQueue.startQuery).
 */
public abstract class QueryQueueTask extends QueueTask {
    protected QueryQueueTask(Context context, String callingInfo) {
        super(context, QUERY_TAG, callingInfo);
    }
}
