// Stand-in for the Play services Tasks API: only what Login calls.
package com.google.android.gms.tasks;

import stub.MainThread;

/** An already-successful task; listeners are called later on the main looper. */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        MainThread.post(() -> listener.onComplete(this));
        return this;
    }
}
