/*
 * Serializes the ad startup work with a list of waiting tasks plus one running task, all guarded
 * by the instance lock. Callers enqueue and then start. When a task calls finish, onTaskFinished
 * clears it and starts the next one, so the queue drains one task at a time without a thread of
 * its own.
 */
package app.ads;

import android.content.Context;

import com.mimetra.util.DebugLog;

import java.util.ArrayList;

/**
 * Runs QueueTasks one at a time, in the order they were queued. enqueue only queues; start runs
 * the next task unless one is running, and each finished task starts the next.
 */
public class TaskQueue {
    private static final String TAG = "TaskQueue";

    private final ArrayList<QueueTask> tasks = new ArrayList<QueueTask>();

    private QueueTask running;

    public synchronized void enqueue(Context context, QueueTask task) {
        tasks.add(task);
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "enqueue, " + task.describe() + ", queued [" + tasks.size() + "]");
        }
    }

    /**
     * Runs the next task, unless one is running or none is queued.
     */
    public void start(Context context) {
        QueueTask next;
        synchronized (this) {
            // A running task blocks the queue until it calls finish, and an empty queue makes
            // start do nothing.
            if (running != null || tasks.isEmpty()) {
                return;
            }
            // The task is taken and marked running under the lock but executed after the lock is
            // released. The lock is therefore not held while the task works, and a task that
            // finishes inside execute simply starts the next one.
            next = tasks.remove(0);
            running = next;
        }
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "start, execute " + next.describe());
        }
        next.execute();
    }

    /**
     * Whether a task of the group is running or waiting.
     */
    public synchronized boolean isRunning(int groupTag) {
        // Waiting tasks count too, so a caller can avoid queuing a second task of a group that is
        // already pending.
        if (running != null && running.getGroupTag() == groupTag) {
            return true;
        }
        for (QueueTask task : tasks) {
            if (task.getGroupTag() == groupTag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the query before every queued task and starts the queue.
     */
    public void startQuery(Context context, QueryQueueTask task) {
        synchronized (this) {
            // Goes to the front, ahead of tasks queued earlier: with [init, banner] waiting, the
            // queue becomes [query, init, banner]. A task that is already running still finishes
            // first.
            tasks.add(0, task);
        }
        start(context);
    }

    void onTaskFinished(Context context, QueueTask task, QueueTask.Result result) {
        synchronized (this) {
            if (running == task) {
                running = null;
            } else {
                // A task that was not running is dropped from the waiting list, which works as a
                // cancel.
                tasks.remove(task);
            }
        }
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "onTaskFinished, " + task.describe() + ", result [" + result.code + "], " + result.description);
        }
        start(context);
    }
}
