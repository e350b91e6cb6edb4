/*
 * Exposes one SharedPreferences entry as observable LiveData whose reads and writes go through a
 * Property strategy. Typed factory methods choose either a preference-backed Property or, when the
 * static mocking flag is set, an in-memory MockProperty. While observed, the object listens for
 * preference changes and refreshes its value from storage. setValue writes through the Property
 * and updates the LiveData value itself only when no listener is registered. setProperty must run
 * before activation or setValue, since both use the property.
 */
package de.talnolor.utils.livedata;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import java.util.Set;

/**
 *
 * Shared preference states that can be observed via livedata
 */
public class SharedPreferenceLiveData<T> extends MutableLiveData<T> implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * This flag is read at each factory call and in onActive, onInactive and setValue. When it is
     * true, no preference listener is registered and values live only in MockProperty.
     */
    public static boolean mockingActive = false;

    public Property<T> property;
    public final SharedPreferences preferences;
    public final String key;
    public final T defaultValue;
    /**
     * Marks whether the object is observed, which decides in setValue whether the LiveData value
     * is set directly or left to the listener.
     */
    public boolean active;

    public SharedPreferenceLiveData(SharedPreferences preferences, String key, T defaultValue) {
        // The default is the LiveData value until setProperty posts the stored one.
        super(defaultValue);
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * The same pattern repeats for each supported type below; only the typed getter and putter
     * change.
     */
    public static SharedPreferenceLiveData<Boolean> getBooleanLiveData(SharedPreferences preferences, String key, boolean defaultValue) {
        SharedPreferenceLiveData<Boolean> d = new SharedPreferenceLiveData<>(preferences, key, defaultValue);
        // @formatter:off
        d.setProperty(mockingActive ? new MockProperty<>() : new Property<Boolean>() {
            @Override public Boolean get(SharedPreferenceLiveData<Boolean> data) {
                return data.preferences.getBoolean(data.key, data.defaultValue);
            }

            @Override public void put(SharedPreferenceLiveData<Boolean> data, Boolean value) {
                // A null write stores the default, so a later read returns the default rather than
                // null.
                data.preferences.edit().putBoolean(data.key, value == null ? data.defaultValue : value).apply();
            }
        });
        // @formatter:on
        return d;
    }

    public static SharedPreferenceLiveData<Float> getFloatLiveData(SharedPreferences preferences, String key, float defaultValue) {
        SharedPreferenceLiveData<Float> d = new SharedPreferenceLiveData<>(preferences, key, defaultValue);
        // @formatter:off
        d.setProperty(mockingActive ? new MockProperty<>() : new Property<Float>() {
            @Override public Float get(SharedPreferenceLiveData<Float> data) {
                return data.preferences.getFloat(data.key, data.defaultValue);
            }

            @Override public void put(SharedPreferenceLiveData<Float> data, Float value) {
                data.preferences.edit().putFloat(data.key, value == null ? data.defaultValue : value).apply();
            }
        });
        // @formatter:on
        return d;
    }

    public static SharedPreferenceLiveData<Integer> getIntLiveData(SharedPreferences preferences, String key, int defaultValue) {
        SharedPreferenceLiveData<Integer> d = new SharedPreferenceLiveData<>(preferences, key, defaultValue);
        // @formatter:off
        d.setProperty(mockingActive ? new MockProperty<>() : new Property<Integer>() {
            @Override public Integer get(SharedPreferenceLiveData<Integer> data) {
                return data.preferences.getInt(data.key, data.defaultValue);
            }

            @Override public void put(SharedPreferenceLiveData<Integer> data, Integer value) {
                data.preferences.edit().putInt(data.key, value == null ? data.defaultValue : value).apply();
            }
        });
        // @formatter:on
        return d;
    }

    public static SharedPreferenceLiveData<Long> getLongLiveData(SharedPreferences preferences, String key, long defaultValue) {
        SharedPreferenceLiveData<Long> d = new SharedPreferenceLiveData<>(preferences, key, defaultValue);
        // @formatter:off
        d.setProperty(mockingActive ? new MockProperty<>() : new Property<Long>() {
            @Override public Long get(SharedPreferenceLiveData<Long> data) {
                return data.preferences.getLong(data.key, data.defaultValue);
            }

            @Override public void put(SharedPreferenceLiveData<Long> data, Long value) {
                data.preferences.edit().putLong(data.key, value == null ? data.defaultValue : value).apply();
            }
        });
        // @formatter:on
        return d;
    }

    public static SharedPreferenceLiveData<String> getStringLiveData(SharedPreferences preferences, String key, String defaultValue) {
        SharedPreferenceLiveData<String> d = new SharedPreferenceLiveData<>(preferences, key, defaultValue);
        // @formatter:off
        d.setProperty(mockingActive ? new MockProperty<>() : new Property<String>() {
            @Override public String get(SharedPreferenceLiveData<String> data) {
                return data.preferences.getString(data.key, data.defaultValue);
            }

            @Override public void put(SharedPreferenceLiveData<String> data, String value) {
                // Unlike the primitive factories, null is passed through here. The editor then
                // removes the key, so the next read returns the default.
                data.preferences.edit().putString(data.key, value).apply();
            }
        });
        // @formatter:on
        return d;
    }

    public static SharedPreferenceLiveData<Set<String>> getStringSetLiveData(SharedPreferences preferences, String key, Set<String> defaultValue) {
        SharedPreferenceLiveData<Set<String>> d = new SharedPreferenceLiveData<>(preferences, key, defaultValue);
        // @formatter:off
        d.setProperty(mockingActive ? new MockProperty<>() : new Property<Set<String>>() {
            @Override public Set<String> get(SharedPreferenceLiveData<Set<String>> data) {
                return data.preferences.getStringSet(data.key, data.defaultValue);
            }

            @Override public void put(SharedPreferenceLiveData<Set<String>> data, Set<String> value) {
                data.preferences.edit().putStringSet(data.key, value).apply();
            }
        });
        // @formatter:on
        return d;
    }

    public static void setMockingActive(boolean mockingActive) {
        SharedPreferenceLiveData.mockingActive = mockingActive;
    }

    public final void setProperty(Property<T> property) {
        this.property = property;
        // postValue delivers the stored value later on the main thread, so the constructor default
        // may still be visible right after this call.
        postValue(property.get(this));
    }


    @Override public synchronized void onActive() {
        active = true;
        // Re-reads storage on activation, so changes made while the object was unobserved are
        // picked up before listening starts.
        super.setValue(property.get(this));
        if (!mockingActive) preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override public synchronized void onInactive() {
        active = false;
        if (!mockingActive) preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is treated as a change to every key, so the value is re-read.
        if (key == null || this.key.equals(key)) {
            // super.setValue bypasses the write-through override below, which would otherwise
            // store the value that was just read.
            super.setValue(property.get(this));
        }
    }

    @Override public synchronized void setValue(T value) {
        // The write happens first, so storage holds the value whether or not it is delivered here.
        property.put(this, value);

        // While active, the registered preference listener delivers the new value
        if (!active || mockingActive) {
            // Without a registered listener nothing else would notify observers, so the value is
            // set directly; in mocking mode the listener is never registered.
            super.setValue(value);
        }
    }

    public static class MockProperty<T> implements Property<T> {
        public T value;

        // @formatter:off
        public MockProperty() {}

        @Override public T get(SharedPreferenceLiveData<T> data) {
            // A value that is unset or was written as null reads back as the default, matching the
            // primitive preference factories.
            return value == null ? data.defaultValue : value;
        }

        @Override public void put(SharedPreferenceLiveData<T> data, T value) {
            this.value = value;
        }
    }
    // @formatter:on

    public interface Property<T> {
        /**
         * The LiveData argument supplies the key, the default and the preferences used for the
         * read.
         */
        T get(SharedPreferenceLiveData<T> data);
        void put(SharedPreferenceLiveData<T> data, T value);
    }
}
