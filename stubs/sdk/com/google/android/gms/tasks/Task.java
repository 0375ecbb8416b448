// Stand-in for the Play services Tasks API: only what Login calls.
package com.google.android.gms.tasks;

import stub.MainThread;

/** An already-completed task, successful unless made with an exception; listeners are called later on the main looper. */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result) {
        this(result, null);
    }

    /**
     * Public constructors here; the real Task is abstract and is made through a
     * TaskCompletionSource.
     */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Throws RuntimeExecutionException for a failed task, as the SDK does. */
    public TResult getResult() {
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        MainThread.post(() -> listener.onComplete(this));
        return this;
    }
}
