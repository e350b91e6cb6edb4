/*
 * Keeps config values as strings in a HashMap and parses them into typed values on each read. A
 * missing key makes the parse fail on null, and a value that does not parse also fails; both cases
 * return the caller's default. Booleans go through getInt, lists split the string on colons, and
 * put is the only way to write. setupHci writes a fixed set of request-related keys in one
 * chainable call.
 */
package de.talnolor.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.config.WriteableConfigValueProvider;

import java.util.HashMap;
import java.util.Map;

public class MockConfigValueProvider implements WriteableConfigValueProvider
{

    private final Map<String, String> values = new HashMap<>();

    @Override
    public boolean containsKey(String name)
    {
        return values.containsKey(name);
    }

    @Override
    @Nullable
    public String getString(String name, String defaultValue)
    {
        // The containsKey test means a key explicitly mapped to null returns null, not the
        // default.
        return values.containsKey(name) ? values.get(name) : defaultValue;
    }

    @Override
    @NonNull
    public String[] getStringList(String name, String defaultValue)
    {
        String value = getString(name, defaultValue);
        // "a:b:c" gives three entries. String.split drops trailing empty strings, so "a::" gives
        // only "a".
        return value.split(":");
    }

    @Override
    public int getInt(String name, int defaultValue)
    {
        try {
            // For an absent key, get returns null and parseInt throws NumberFormatException, which
            // is caught, so the default is returned.
            return Integer.parseInt(values.get(name));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String name, long defaultValue)
    {
        try {
            return Long.parseLong(values.get(name));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBool(String name, boolean defaultValue)
    {
        try {
            // 0 means false, 1 means true, anything else falls back to the default
            int value = getInt(name, 2);
            if (value == 0) return false;
            if (value == 1) return true;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String name, float defaultValue)
    {
        try {
            // Float.parseFloat(null) throws NullPointerException rather than
            // NumberFormatException; the broad catch covers both.
            return Float.parseFloat(values.get(name));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public double getDouble(String name, double defaultValue)
    {
        try {
            return Double.parseDouble(values.get(name));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void put(String key, String value)
    {
        values.put(key, value);
    }

    /**
     * Writes seven keys, one of them taken from the argument and the rest fixed, and returns this
     * so it can be chained after construction.
     */
    public MockConfigValueProvider setupHci(String url) {
        put("URL_HCI_SERVER", "<QUERY-HOST>");
        put("URL_HCI_DOCUMENT", "<QUERY-PATH>/mgate.exe");
        put("BASE_QUERY", "mock.de/hci");
        put("HCI_AUTH_TYPE", "AID");
        put("HCI_AUTH_AID", "mock");
        put("HCI_VERSION", url);
        put("HCI_CLIENT_ID", "TALNOLOR");
        return this;
    }

    @Override
    public String serializeContentTable()
    {
        // TODO: Add serializeContentTable
        return null;
    }
}
