package de.talnolor.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A value that is being loaded, with the state of its loading: loaded, failed (with a message) or
 * still loading. Failed and loading resources may carry the data of an earlier load.
 *
 * @param <T> the type of the data
 */
public class Resource<T> {

    @NonNull
    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    public Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(@Nullable String message, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, message);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }
}
