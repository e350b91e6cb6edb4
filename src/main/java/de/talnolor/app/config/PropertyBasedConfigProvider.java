/*
 * Builds one Properties table from a chain of Android resource tables and answers typed lookups
 * from it. The base table is required. Every later table that is found is merged on top with
 * putAll, so its keys override earlier ones, and missing tables are skipped. Each typed getter
 * goes through getString and falls back to the caller's default whenever the text is absent or
 * does not parse.
 */
package de.talnolor.app.config;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.SerializerUtils;

import java.util.Properties;

public class PropertyBasedConfigProvider implements ConfigValueProvider {

    private final Properties properties;

    public PropertyBasedConfigProvider(Context ctx) {
        // Without the base table there is nothing to overlay, so construction fails.
        properties = AppUtils.readResourceTable(ctx, "haf_config_base");
        if (properties == null) {
            throw new IllegalStateException("reading haf_config_base failed");
        }

        loadConfigTable(ctx, "haf_config");

        // static customizations if configured
        final String[] customizationSuffixes = ByteArrayTools.toArray("prod", "-");

        // Loaded after haf_config, so customization tables override it. With more than one suffix,
        // a table named from all of them with "_" is loaded last and overrides each single one.
        for (String custom : customizationSuffixes) {
            loadConfigTable(ctx, "haf_config_" + custom);
        }

        if (customizationSuffixes.length > 1) {
            loadConfigTable(ctx, "haf_config_" + ByteArrayTools.toString(customizationSuffixes, "_"));
        }
    }

    private void loadConfigTable(Context ctx, String resName) {
        Properties table = AppUtils.readResourceTable(ctx, resName);
        if (table != null) {
            properties.putAll(table);
        }
    }

    @Override
    public boolean containsKey(String key) {
        return this.properties.containsKey(key);
    }

    @Nullable
    @Override
    public String getString(String key, String defaultValue) {
        // containsKey is checked first, so the default is used only for absent keys.
        return properties.containsKey(key) ? properties.getProperty(key) : defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            // A missing key gives null, and parseInt(null) throws NumberFormatException, so absent
            // and malformed values both reach the default.
            return Integer.parseInt(getString(key, null));
        } catch (Exception ex) {
            // can't convert, just return default
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getString(key, null));
        } catch (Exception ex) {
            // can't convert, just return default
        }
        return defaultValue;
    }

    @Override
    public boolean getBool(String key, boolean defaultValue) {
        // 2 is a sentinel outside 0 and 1. Only "0" and "1" set the result, so "true", "5" or a
        // missing key all return defaultValue.
        int defValue = 2;
        int intValue = getInt(key, defValue);
        boolean bValue = defaultValue;
        if (intValue == 0) {
            bValue = false;
        } else if (intValue == 1) {
            bValue = true;
        }
        return bValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(getString(key, null));
        } catch (Exception ex) {
            // can't convert, just return default
        }
        return defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        try {
            // parseDouble(null) throws NullPointerException, which the broad catch also turns into
            // the default.
            return Double.parseDouble(getString(key, null));
        } catch (Exception ex) {
            // can't convert, just return default
        }
        return defaultValue;
    }

    @NonNull
    @Override
    public String[] getStringList(String key, String defaultValue) {
        // The default is itself a colon-separated list; for example "a:b" gives {"a", "b"}, and
        // split drops trailing empty parts.
        String _val = getString(key, defaultValue);
        if (_val == null) {
            return new String[0];
        }
        return _val.split(":");
    }

    @Override
    public String serializeContentTable() {
        return SerializerUtils.serializeToString(properties);
    }

}
