/*
 * Base of every unit of work the ad TaskQueue runs in order. Each task carries a group tag that
 * lets the queue answer whether a kind of task is pending. At construction it binds itself to the
 * queue of the AdManager singleton. execute starts the work, and the task must call finish when it
 * is done, or the queue stays blocked with it marked as running.
 */
package app.ads;

import android.content.Context;

import core.app.manager.AdManager;

/**
 * A step run by AdManager's TaskQueue (getQueue) after the steps queued before it: an SDK
 * initialization, a banner request, the app's query task. The queue runs it through execute(); it
 * ends by calling finish(), which lets the queue run the next task.
 */
public abstract class QueueTask {
    /** Group of the banner requests. */
    public static final int BANNER_TAG = 1;
    /** Group of the ad SDK initializations. */
    public static final int TASK_INIT = 2;
    /** Group of the app's query tasks (QueryQueueTask). */
    public static final int QUERY_TAG = 3;

    private final int groupTag;
    /**
     * Where the task was queued from, for logs; may be null.
     */
    private final String callingInfo;

    private final TaskQueue queue;

    protected QueueTask(Context context, int groupTag, String callingInfo) {
        this.groupTag = groupTag;
        this.callingInfo = callingInfo;
        // Taken from the AdManager singleton at construction, so finish reports to that queue even
        // when it is called much later.
        this.queue = AdManager.getInstance(context.getApplicationContext()).getQueue();
    }

    public int getGroupTag() {
        return groupTag;
    }

    String describe() {
        return getClass().getSimpleName() + "(group " + groupTag + ", " + callingInfo + ")";
    }

    public abstract void execute();

    /**
     * Calling finish on a task that is still waiting removes it from the queue instead of ending
     * the running task.
     */
    public void finish(Context context, Result result) {
        queue.onTaskFinished(context.getApplicationContext(), this, result);
    }

    /**
     * How a task ended: its code and, for logs, a description (may be null).
     */
    public static class Result {
        final int code;
        final String description;

        public Result(int code, String description) {
            this.code = code;
            this.description = description;
        }
    }
}
