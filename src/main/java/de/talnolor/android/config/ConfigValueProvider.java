package de.talnolor.android.config;

import android.content.Context;
import android.os.Bundle;

import kotlin.coroutines.Continuation;

/**
 * An interface for a single config value provider.
 *
 * @param <T> the type of this value
 */
public interface ConfigValueProvider<T>
{
    /**
     * Returns the configuration value.
     *
     * @param context the context
     * @param params  the request params
     * @return the configuration value
     */
    Object getValue(Context context, Bundle params, Continuation<? super T> continuation);

    /**
     * Gets the key of the value.
     *
     * @return the key of the value
     */
    String getKey();
}
