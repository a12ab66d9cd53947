/*
 * Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks, not served
 * here): a task that is already finished, with a result or an error, and calls each listener as
 * it is added.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(final T result, final Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(final T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(final Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnSuccessListener(final Executor executor, final OnSuccessListener<? super T> listener) {
        if (isSuccessful()) {
            executor.execute(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
