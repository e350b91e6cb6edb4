package de.talnolor.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.config.ConfigValueProvider;
import de.talnolor.data.request.options.model.RequestOptionMap;

/**
 * Abstract base of the configuration singleton. Reads configuration values from a ConfigValueProvider.
 */
public abstract class SimpleConfig {
    private static SimpleConfig instance;
    protected final ConfigValueProvider valueProvider;

    protected SimpleConfig(ConfigValueProvider configReader) {
        this.instance = this;
        this.valueProvider = configReader;
    }

    /**
     * returns the single instance of this singleton.
     */
    public static SimpleConfig getInstance() {
        return instance;
    }

    public final boolean containsKey(String key) {
        return valueProvider.containsKey(key);
    }

    /**
     * gets the value for the key key from the config file.
     */
    public final String getString(String key, String defaultValue) {
        return valueProvider.getString(key, defaultValue);
    }

    /**
     * gets the value for the key key from the config file.
     */
    @Nullable
    public final String getString(String key) {
        return valueProvider.getString(key, null);
    }

    /**
     * converts the config-file value of the key key into a integer.
     */
    public final int getInt(String key, int defaultValue) {
        return valueProvider.getInt(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        return valueProvider.getLong(key, defaultValue);
    }

    /**
     * converts the config-file value of the key key into a boolean.
     */
    public final boolean getBool(String key, boolean defaultValue) {
        return valueProvider.getBool(key, defaultValue);
    }

    /**
     * converts the config-file value of the key key into a float.
     */
    public final float getFloat(String key, float defaultValue) {
        return valueProvider.getFloat(key, defaultValue);
    }

    /**
     * converts the config-file value of the key key into a double.
     */
    public final double getDouble(String key, double defaultValue) {
        return valueProvider.getDouble(key, defaultValue);
    }

    /**
     * converts the config-file value of the key key into a String[].
     */
    @NonNull
    public final String[] getStringList(String key, String defaultValue) {
        return valueProvider.getStringList(key, defaultValue);
    }

    public abstract int getDefaultTrainSearchProducts();
    
    public abstract boolean internationalDateReformat();

    public abstract int getMaxVias();

    public abstract int getMaxAntiVias();

    public abstract int getDefaultStationTableRequestProducts();

    public abstract int getDefaultConnectionRequestProducts();

    @NonNull
    public abstract RequestOptionMap getConnectionRequestOptions();
}
