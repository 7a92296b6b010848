/*
 * Gives the app one shared place for delayed work: a background pool of two daemon threads for
 * schedule, and the UI thread's handler for work that must touch views. The pool is created when
 * the class is first loaded and is never shut down by this class.
 */
package com.mimetra.util;

import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work later: on background threads through {@link #schedule}, or on the UI thread through
 * {@link #handler}.
 */
public class TaskRunner {
    /** The UI thread's handler, the same one as {@link HandlerUtil#mainHandler}. */
    public static final Handler handler = HandlerUtil.mainHandler;

    /**
     * At most two tasks run at once and others wait their turn, so a long task delays later ones.
     * Threads are named TaskRunner-1, TaskRunner-2 and so on, and synchronized keeps two threads
     * from getting the same number.
     */
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2,
            new ThreadFactory() {
                private int count = 0;

                @Override
                public synchronized Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "TaskRunner-" + (++count));
                    // Background checks must not keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /**
     * Runs the task on a background thread after the delay.
     * @param task - the work
     * @param delay - delay, 0 for at once
     * @param unit - unit of delay
     * @param debugName - name for the log, may be null
     * @return the future, which can cancel the task before it runs
     */
    public static ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit, String debugName) {
        if (DebugLog.enabled) {
            DebugLog.debug("TaskRunner", "schedule [" + debugName + "], delay " + delay + " " + unit);
        }
        // An exception thrown by the task is held in the returned future instead of reaching the
        // thread, so a caller that ignores the future never sees it.
        return executor.schedule(task, delay, unit);
    }
}
