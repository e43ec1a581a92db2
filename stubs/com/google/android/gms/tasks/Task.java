// Stand-in for Google Play services tasks (not served / not rebuilt): the outcome of an
// operation that has already finished, either with a result or with an exception.
package com.google.android.gms.tasks;

import androidx.annotation.Nullable;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The result; throws a RuntimeException wrapping the failure if the task failed. */
    public abstract TResult getResult();

    /** The result; throws the failure itself if it is an X, else as getResult() does. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    @Nullable
    public abstract Exception getException();
}
