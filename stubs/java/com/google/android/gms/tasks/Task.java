package com.google.android.gms.tasks;

/** Stand-in for a finished Play services task: its result, or the failure that getResult throws. */
public final class Task<T> {
    private final T result;
    private final RuntimeException failure;

    public Task(T result, RuntimeException failure) {
        this.result = result;
        this.failure = failure;
    }

    public T getResult() {
        if (failure != null) {
            throw failure;
        }
        return result;
    }
}
