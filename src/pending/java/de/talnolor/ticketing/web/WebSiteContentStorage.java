package de.talnolor.ticketing.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.storage.MapStorage;
import de.talnolor.storage.SecureMapStorage;

/**
 * Storage which the Java Script counterpart can use, backed by a secure map storage.
 */
public class WebSiteContentStorage
{
    private final MapStorage storage;

    public WebSiteContentStorage()
    {
        this.storage = SecureMapStorage.getSecureMapStorage("website_data");
    }

    /**
     * Stores a value from the online shop content in the secure storage.
     */
    public void putValue(@NonNull String key, @NonNull String value)
    {
        storage.put(key, value);
    }

    /**
     * Get a value stored by the website.
     */
    @Nullable
    public String getValue(String key)
    {
        return storage.get(key);
    }
}
