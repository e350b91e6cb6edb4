package de.talnolor.utils;

import androidx.annotation.NonNull;

/**
 * Receives the outcome of a Kotlin {@code Result} in Java code: either the value or the failure.
 *
 * @param <T> type of the value
 */
public interface JavaResultCallback<T> {

    /** Called with the value of a successful result. */
    void onSuccess(T value);

    /** Called with the exception of a failed result. */
    void onFailure(@NonNull Throwable e);
}
