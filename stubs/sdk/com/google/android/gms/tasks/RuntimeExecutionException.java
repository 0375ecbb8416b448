// Stand-in for the Play services Tasks API: only what Login calls.
package com.google.android.gms.tasks;

/** Thrown by getResult of a failed task. */
public final class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
