/*
 * Runs the startup tasks that AdManager hands back, at most once per process, guarded by a
 * synchronized static flag.
 */
package app.startup;

import android.content.Context;

import core.app.manager.AdManager;

/**
 * Runs the app's startup tasks (fonts, sounds) once per process.
 */
public class StartupTasks {
    private static boolean done = false;

    /**
     * Later calls return at once, so every screen may call this from onCreate.
     */
    public static synchronized void run(Context context) {
        if (done) {
            return;
        }
        // The flag is set before the tasks run, so a task that throws is not retried on a later
        // call.
        done = true;
        for (Runnable task : AdManager.getInstance(context).getStartupTasks(context)) {
            task.run();
        }
    }
}
