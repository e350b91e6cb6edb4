package de.talnolor.app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.data.ProductFilter;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.hci.ConfigStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The product filters of the screens. With PRODUCTS_USE_SERVER_FILTER (the default) a filter is
 * the one of the same id that the server info stored (product_filter_config.json); else, and when
 * the server sent none, it is built from the product group tables of the app resources
 * (haf_prodgroup_bitfields, haf_prodgroup_keys, haf_prodgroup_names and the group list
 * haf_prodgroups_* of the key).
 */
public final class ProductFilterConfig {

    /**
     * The places that show a product filter, with the product group list each reads.
     */
    public enum ConfigKey {
        DEFAULT("haf_prodgroups_default"),
        STB_GROUPS("haf_prodgroups_stationtable"),
        STB_REQUEST("haf_prodgroups_stationtable_request"),
        STB_RESULT("haf_prodgroups_stationtable_result"),
        STB_NEARBY_HOME("haf_prodgroups_nearby_departures"),
        STB_OPTIONS("haf_prodgroups_stationtable_request"),
        TRIP_SEARCH_OPTIONS("haf_prodgroups_default"),
        TRAIN_SEARCH("haf_prodgroups_default"),
        LOCATION_INFO("haf_prodgroups_line_list"),
        MAP_LOCATIONS("haf_prodgroups_default"),
        MAP_LIVE_JOURNEYS("haf_prodgroups_default");

        final String groupsResName;

        ConfigKey(String groupsResName) {
            this.groupsResName = groupsResName;
        }
    }

    /**
     * The request filters that the app config hands out.
     */
    public enum FilterType {
        TRIP_SEARCH_OPTIONS(ConfigKey.TRIP_SEARCH_OPTIONS),
        STB_OPTIONS(ConfigKey.STB_OPTIONS),
        TRAIN_SEARCH(ConfigKey.TRAIN_SEARCH);

        final ConfigKey key;

        FilterType(ConfigKey key) {
            this.key = key;
        }
    }

    private ProductFilterConfig() {
    }

    /**
     * @return the filter the server sent for key, null when server filters are off or none came
     */
    @Nullable
    public static ProductFilter get(@NonNull ConfigKey key) {
        MainConfig config = MainConfig.getInstance();
        if (config != null && !config.isProductsUseServerFilter()) {
            return null;
        }
        List<ProductFilter> filters;
        try {
            filters = ConfigStore.INSTANCE.getProductFilters();
        } catch (kotlin.UninitializedPropertyAccessException notLoaded) {
            return null;
        }
        for (ProductFilter filter : filters) {
            if (key.name().equals(filter.getId())) {
                return filter;
            }
        }
        return null;
    }

    /**
     * @return the server filter for key, else the one of the app's product groups
     */
    @NonNull
    public static ProductFilter getConfig(@NonNull Context context, @NonNull ConfigKey key) {
        MainConfig config = MainConfig.getInstance();
        if (config == null || config.isProductsUseServerFilter()) {
            ConfigStore.INSTANCE.loadProductFilters(context, false);
        }
        ProductFilter filter = get(key);
        return filter != null ? filter : fromResources(context, key);
    }

    @NonNull
    public static ProductFilter getFilters(@NonNull Context context, @NonNull ConfigKey key) {
        return getConfig(context, key);
    }

    @NonNull
    public static ProductFilter getOptions(@NonNull Context context, @NonNull ConfigKey key) {
        return getConfig(context, key);
    }

    @NonNull
    public static ProductFilter getFilterOptions(@NonNull Context context, @NonNull ConfigKey key) {
        return getConfig(context, key);
    }

    @NonNull
    public static ProductFilter getProductFilter(@NonNull Context context, @NonNull FilterType type) {
        return getConfig(context, type.key);
    }

    @NonNull
    public static List<ProductFilterOption> getProductFilterOptions(@NonNull Context context, @NonNull ConfigKey key) {
        return getConfig(context, key).getOptions();
    }

    /**
     * @return the options of key that share a bit with productMask
     */
    @NonNull
    public static List<ProductFilterOption> getProductFilterOptions(@NonNull Context context, @NonNull ConfigKey key, int productMask) {
        List<ProductFilterOption> options = new ArrayList<>();
        for (ProductFilterOption option : getConfig(context, key).getOptions()) {
            if ((option.getValueAsInt() & productMask) != 0) {
                options.add(option);
            }
        }
        return options;
    }

    /**
     * @return the options of key that the products of location serve; all of them when location
     * is null
     */
    @NonNull
    public static List<ProductFilterOption> getProductFilterOptions(@NonNull Context context, @NonNull ConfigKey key, @Nullable Location location) {
        if (location == null) {
            return getProductFilterOptions(context, key);
        }
        int productMask = 0;
        for (Product product : location.getProducts()) {
            productMask |= product.getProductClass();
        }
        return getProductFilterOptions(context, key, productMask);
    }

    /**
     * One option a product group of the key's list, in list order; missing tables give none.
     */
    @SuppressLint("DiscouragedApi")
    private static ProductFilter fromResources(Context context, ConfigKey key) {
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        int groupsId = res.getIdentifier(key.groupsResName, "array", pkg);
        int bitfieldsId = res.getIdentifier("haf_prodgroup_bitfields", "array", pkg);
        int keysId = res.getIdentifier("haf_prodgroup_keys", "array", pkg);
        int namesId = res.getIdentifier("haf_prodgroup_names", "array", pkg);
        List<ProductFilterOption> options = new ArrayList<>();
        if (groupsId != 0 && bitfieldsId != 0 && keysId != 0 && namesId != 0) {
            int[] bitfields = res.getIntArray(bitfieldsId);
            String[] keys = res.getStringArray(keysId);
            String[] names = res.getStringArray(namesId);
            for (int group : res.getIntArray(groupsId)) {
                options.add(new ProductFilterOption(String.valueOf(bitfields[group]), names[group],
                        StyledProductIcon.fallbackIcon(keys[group], keys[group], names[group]), true, null, null));
            }
        }
        return new ProductFilter(key.name(), options);
    }
}
