// Stand-in for Google Play services' com.google.android.gms.tasks.Task: the result of a sign-in or
// games call. The stand-in services answer at once, so every task is already complete when it is
// handed out, and a listener added to it runs right away, on the caller's thread, with the result.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * @return the failure, or null when the task succeeded
     */
    public Exception getException() {
        return exception;
    }

    /** Runs the listener with the result when the task succeeded; not at all when it failed. */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    /** Runs the listener whether the task succeeded or failed. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
