/*
 * Defines a unit of work that must run on the current foreground activity, queued and ordered by
 * ForegroundTaskManager. The type id fixes both the task's priority and its duplicate key in the
 * manager. The state moves from Init at construction, to Waiting when the manager accepts the
 * task, to Running when runInForeground calls onRun, to Finished in finish, and finally to Removed
 * when the manager drops it. Subclasses implement onRun and call finish so the manager can hand
 * out the next task.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.mimetra.util.DebugLog;

import java.util.Locale;

import core.app.manager.AdManager;

/**
 * 使用else-if in {@link #getPriorityForType},所以type里面的各个id值，注意不要有重合的情况！在更新的时候
 * <p>
 */
public abstract class ForegroundTask {

    private String tag = null;

    static int STATE_WAITING = 2;

    static int STATE_RUNNING = 3;

    private final int STATE_FINISHED = 5;

    static int STATE_REMOVED = 6;

    /**
     * A TRIGGER_ type id rather than a per-instance id. The manager treats two tasks with equal
     * values as duplicates.
     */
    private final int taskId;
    /**
     * STRING-name for debug only, can be null
     */
    private final String name;

    private final int priority;

    private final ForegroundTaskManager manager;

    private int state;

    /**
     * A task the manager rejects as a duplicate stays in Init, since only addTask sets Waiting.
     */
    protected ForegroundTask(Context context, final int taskId, final String name) {
        if (DebugLog.enabled) {
            tag = "ForegroundTask";
        }

        Context appContext = context.getApplicationContext();
        AdManager am = AdManager.getInstance(appContext);
        manager = am.getForegroundTaskManager();

        this.name = name;
        setState(STATE_TASK_INIT);

        this.taskId = taskId;
        this.priority = getPriorityForType(taskId);
    }

    private String getStateName(int state) {
        if (state == STATE_TASK_INIT) {
            return "Init";
        } else if (state == STATE_WAITING) {
            return "Waiting";
        } else if (state == STATE_RUNNING) {
            return "Running";
        } else if (state == STATE_FINISHED) {
            return "Finished";
        } else if (state == STATE_REMOVED) {
            return "Removed";
        } else {
            return "undefined";
        }
    }

    private String getName() {
        return name;
    }

    private void markRunning() {
        setState(STATE_RUNNING);
    }

    /**
     * Mark task finished and notify manager to do other tasks
     */
    public void finish(Context context) {
        // The manager then sets Removed, so a task ends in Removed. With no manager, it stays
        // Finished.
        setState(STATE_FINISHED);
        if (manager != null) {
            manager.onTaskFinished(context, this);
        }
    }

    public int getPriority() {
        return priority;
    }

    static int DEFAULT_PRIORITY = 30;

    /**
     * Lower numbers run first, because the manager sorts in ascending order. Example: a consent
     * dialog task (1) is handed out before a touch-ad task (2) queued earlier, and unknown types
     * get 30.
     */
    int getPriorityForType(int taskType) {
        if (taskType == TRIGGER_GDPR_CONSENT_DIALOG) {
            return 1;
        } else if (taskType == TRIGGER_TOUCHAD) {
            return 2;
        } else if (taskType == TRIGGER_RUN_IN_BACKGROUND) {
            return 3;
        } else {
            return DEFAULT_PRIORITY;//极低的priority值
        }
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * The pretty form pads and truncates its columns to widths 38, 12 and 15 for the manager's
     * task list. Both forms are used only in debug logging.
     */
    String describe(boolean pretty) {
        if (!pretty) {
            return String.format(Locale.getDefault(), "%s %s %s", getTypeName(getTaskId()) + "(" + getName() + "),", "P-" + getPriority() + ",", "S-" + getStateName(getState()));
        } else {
            return String.format(Locale.getDefault(), "%-38.38s %-12s %-15s", getTypeName(getTaskId()) + "(" + getName() + ")", "，P-" + getPriority(), "，S-" + getStateName(getState()));
        }
    }

    protected abstract void onRun(Activity activity);

    public int getTaskId() {
        return taskId;
    }

    public synchronized boolean isRunning() {
        return state == STATE_RUNNING;
    }

    /**
     * Runs onRun only when the given activity is AdManager's foreground activity, the task is not
     * Finished, Removed or Running, and the activity is not finishing. Any rejection leaves the
     * state unchanged, so a Waiting task stays eligible. The Running state is set before onRun,
     * under the same lock.
     */
    public final synchronized void runInForeground(Activity passedInActivity) {
        if (DebugLog.enabled) {
            DebugLog.debug(tag, "run -> ForegroundTask in " + passedInActivity.getClass().getSimpleName() + ", " + describe(false));
        }

        Context appContext = passedInActivity.getApplicationContext();
        AdManager manager = AdManager.getInstance(appContext);
        Activity currentForegroundActivity = manager.getForegroundActivity();

        if (passedInActivity != currentForegroundActivity) {
            if (DebugLog.enabled) {
                DebugLog.debug(tag, "run -> ForegroundTask [ " + describe(false) + " ], passed-in Activity [" + passedInActivity.getClass().getSimpleName() + "], foregroundActivity [" + (currentForegroundActivity != null ? currentForegroundActivity.getClass().getSimpleName() : null) + "], they are different, do nothing and return... ");
            }
            return;
        }

        if (state == STATE_FINISHED || state == STATE_REMOVED || state == STATE_RUNNING) {
            if (DebugLog.enabled) {
                DebugLog.debug(tag, "run -> ForegroundTask [ " + describe(false) + " ]'s state is " + getStateName(state) + ", do nothing and return... ");
            }
            return;
        }

        if (passedInActivity.isFinishing()) {
            if (DebugLog.enabled) {
                DebugLog.debug(tag, "run -> ForegroundTask [ " + describe(false) + " ] activity.isFinishing() is TRUE, do nothing and return... ");
            }
            return;
        }

        markRunning();
        onRun(passedInActivity);
    }//endmethod

    synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * These ids also serve as the duplicate key in addTask. Their numeric order differs from the
     * priority order, where consent is 1, touch-ad 2 and background 3.
     */
    static final int TRIGGER_GDPR_CONSENT_DIALOG = 1;
    static final int TRIGGER_RUN_IN_BACKGROUND = 2;
    static final int TRIGGER_TOUCHAD = 3;

    static final int STATE_TASK_INIT = 1;

    static String getTypeName(int taskType) {
        if (taskType == TRIGGER_GDPR_CONSENT_DIALOG) {
            return "Gdpr_Consent_Dialog";
        } else if (taskType == TRIGGER_RUN_IN_BACKGROUND) {
            return "Run_In_Background";
        } else if (taskType == TRIGGER_TOUCHAD) {
            return "Trigger_TouchAd";
        } else {
            return "undefined";
        }
    }
}//endclass
