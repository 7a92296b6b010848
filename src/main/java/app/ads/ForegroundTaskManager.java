/*
 * Queues foreground tasks and hands out at most one at a time. addTask drops a task whose type id
 * is already queued; otherwise it marks the task Waiting and appends it. getNextTask sorts by
 * priority and returns the first Waiting task, unless some task is Running. onTaskFinished removes
 * the task. After an add, and after a finish that leaves tasks queued, an AdActivity in the
 * foreground is notified through onTaskAdded or onTaskFinished.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.mimetra.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.base.manager.AdActivity;
import core.app.manager.AdManager;

public class ForegroundTaskManager {
    private String tag = null;

    /**
     * Kept in insertion order, except that getNextTask sorts it in place.
     */
    private final ArrayList<ForegroundTask> tasks;

    public ForegroundTaskManager() {
        if (DebugLog.enabled) {
            tag = "ForegroundTaskManager";
        }
        tasks = new ArrayList<ForegroundTask>(3);
    }

    /**
     * Returns null when debug logging is off. Callers build log text only when it is on.
     */
    private String describeTasks() {
        if (DebugLog.enabled) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("printForegroundTasks, Task List -----");

            int idx = 0;
            for (ForegroundTask task : tasks) {
                ++idx;
                buffer.append("\n").append(idx).append(". ").append(task.describe(true));
            }
            return buffer.toString();
        }
        return null;
    }

    /**
     * Duplicates are detected by type id alone, so a second touch-ad task with a different name is
     * dropped. The foreground activity is notified in either case.
     */
    public synchronized void addTask(Context context, ForegroundTask foregroundTask) {
        String debug = null;
        if (DebugLog.enabled) {
            debug = "addTask, ForegroundTask: [" + foregroundTask.describe(false) + "]";
        }

        boolean taskExisted = false;
        for (ForegroundTask it : tasks) {
            if (it.getTaskId() == foregroundTask.getTaskId()) {
                taskExisted = true;
                if (DebugLog.enabled) {
                    debug += ",\nAlready-Exist-ForegroundTask[" + it.describe(false) + "]. So will NOT add this task in TaskList";
                }
                break;
            }
        }

        if (!taskExisted) {
            foregroundTask.setState(ForegroundTask.STATE_WAITING);
            tasks.add(foregroundTask);
        }

        if (DebugLog.enabled) {
            DebugLog.debug(tag, debug);
        }

        Activity activity = AdManager.getInstance(context).getForegroundActivity();
        if (activity instanceof AdActivity) {
            ((AdActivity) activity).onTaskAdded();
        }
    }

    /**
     * Does not mark the returned task Running; runInForeground does that. Until then, repeated
     * calls return the same task. Returns null for an empty queue, while any task is Running, or
     * when no task is Waiting.
     */
    public synchronized ForegroundTask getNextTask(Context context) {
        Context appContext = context.getApplicationContext();

        if (tasks.size() == 0) {
            if (DebugLog.enabled) {
                DebugLog.debug(tag, "getForegroundTask, 0 task, quit.");
            }
            return null;
        }

        if (tasks.size() > 1) {
            // Collections.sort is stable, so tasks with equal priority keep their insertion order.
            // Example: [touch-ad P2, consent P1] becomes [consent, touch-ad].
            Collections.sort(tasks, new TaskComparator());
        }

        String log = null;
        if (DebugLog.enabled) {
            log = "getForegroundTask, " + describeTasks();
        }

        // check if has task running...
        for (ForegroundTask it : tasks) {
            if (it.getState() == ForegroundTask.STATE_RUNNING) {
                if (DebugLog.enabled) {
                    log += "\n--- has task [" + it.describe(false) + "] running now, can NOT run another one";
                    DebugLog.debug(tag, log);
                }
                return null;
            }
        }

        for (ForegroundTask it : tasks) {
            if (it.getState() == ForegroundTask.STATE_WAITING) {
                if (DebugLog.enabled) {
                    Activity activity = AdManager.getInstance(appContext).getForegroundActivity();

                    log += "\n--->--- getForegroundTask, get Task [" + it.describe(false) + "] to run now on Current Activity [" + (activity != null ? activity.getClass().getSimpleName() : "null") + "]";
                    DebugLog.debug(tag, log);
                }
                return it;
            }
        }

        if (DebugLog.enabled) {
            log += "\n--- get NO waiting Task to run now";
            DebugLog.debug(tag, log);
        }

        return null;
    }//endmethod getNextTask

    /**
     * Sets Removed even when the task was not in the list. The activity is notified only if tasks
     * remain.
     */
    synchronized void onTaskFinished(Context context, ForegroundTask foregroundTask) {

        String debug = DebugLog.enabled ? "### onForegroundTaskFinish, foregroundTask: [" + foregroundTask.describe(false) + "]" : null;

        boolean removed = tasks.remove(foregroundTask);
        foregroundTask.setState(ForegroundTask.STATE_REMOVED);

        if (DebugLog.enabled) {
            debug += ", Removed [" + String.valueOf(removed).toUpperCase() + "], Task-Size [" + tasks.size() + "], " + (tasks.size() > 0 ? "trigger SimpleBaseActivity.onForegroundTaskFinished" : "");
            DebugLog.debug(tag, debug);
        }

        if (tasks.size() > 0) {
            Activity activity = AdManager.getInstance(context).getForegroundActivity();
            if (activity instanceof AdActivity) {
                ((AdActivity) activity).onTaskFinished();
            }
        }
    }

    /**
     * Sorts by ascending priority. Subtraction cannot overflow for the values 1 to 30 that
     * getPriorityForType returns.
     */
    private static class TaskComparator implements Comparator<ForegroundTask> {
        @Override
        public int compare(ForegroundTask lhs, ForegroundTask rhs) {
            return lhs.getPriority() - rhs.getPriority();
        }
    }
}
