package de.talnolor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.JsonParseException;

import de.talnolor.android.R;
import de.talnolor.app.config.Config;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.app.config.ResourceConfig;
import de.talnolor.data.ProductFilter;
import de.talnolor.data.request.options.RequestOptionParser;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.home.HomeModule;
import de.talnolor.home.HomeModuleEntry;
import de.talnolor.home.utils.ModuleFactory;
import de.talnolor.net.UrlBuilder;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * App configuration with access to the app context and its resources.
 */
public class AppConfig extends MainConfig {

    /**
     * Holds an app context statically; it stays null until initialize is called.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppConfig instance2;

    public enum ProfileHeightMode {
        WALK,
        BIKE,
        ALWAYS
    }

    public final Context context;

    public AppConfig(Context context, Config config2) {
        super(config2);
        this.context = context;
        // Replaces the empty defaults with null so getRequestOptions loads the options from
        // resources on first use.
        connectionGroupConfigurations = null;
        requestOptions = null;
    }

    public static void initialize(Context context) {
        // Each call replaces the previous instance.
        instance2 = new AppConfig(context, new ResourceConfig(context));
    }

    public static AppConfig getInstance2() {
        return instance2;
    }

    public ProfileHeightMode getProfileHeightMode() {
        String config = getStringOrDefault(
                "PROFILE_HEIGHT_MODE", "");
        // Matching is case-sensitive, and any other value, including a missing key, maps to
        // ALWAYS.
        switch (config) {
            case "WALK":
                return ProfileHeightMode.WALK;
            case "BIKE":
                return ProfileHeightMode.BIKE;
            default:
                return ProfileHeightMode.ALWAYS;
        }
    }

    /**
     * Returns the URL of the profile height service.
     *
     * @return URL of the profile height service
     */
    public String getProfileHeightUrl() {
        return getStringOrDefault("PROFILE_HEIGHT_URL", "");
    }

    /**
     * Returns the URL for the entitlement sticky button.
     *
     * @return the URL for the sticky button
     */
    public String getTicketingEntitlementStickyUrl() {
        return UrlBuilder.resolveUrl(context, getStringOrDefault("TICKETING_WEB_ENTITLEMENT_STICKY_BUTTON", ""));
    }

    /**
     * Returns the provider URL keys and values for ticketing.
     *
     * @return a Map with the URL keys and values
     */
    public Map<String, String> getTicketingProviderUrls() {
        Map<String, String> urlMap = getStringMap("TICKETING_WEB_PROVIDER_KEY", "TICKETING_WEB_PROVIDER_URL");
        // Only values of existing keys are replaced, so the map's structure stays unchanged while
        // its entry set is being iterated.
        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            urlMap.put(entry.getKey(), UrlBuilder.resolveUrl(context, entry.getValue()));
        }
        return urlMap;
    }

    /**
     * Returns the URL for accessing the ticketing settings.
     *
     * @return the url for the ticket settings
     */
    public String getTicketingSettingUrl() {
        return UrlBuilder.resolveUrl(context, getStringOrDefault("TICKETING_WEB_SETTING_URL", ""));
    }

    /**
     * Returns the URL for accessing the ticketing shop.
     *
     * @return the url to the ticket shop
     */
    public String getTicketingShopUrl() {
        return UrlBuilder.resolveUrl(context, getStringOrDefault("TICKETING_WEB_SHOP_URL", ""));
    }

    /**
     * Returns the ID of the whatsnew page.
     *
     * @return the id of the whatsnew page
     */
    public String getWhatsNewId() {
        return getString("WHATS_NEW_ID");
    }

    /**
     * Returns the URL of the whatsnew page.
     *
     * @return the url of the whatsnew page
     */
    public String getWhatsNewUrl() {
        final String url = getString("WHATS_NEW_URL");
        final String version = AppUtils.getAppVersionName(false);

        // For "news/<VERSION_NAME>.html" and version "5.1", this gives "news/5.1.html" before
        // resolving. If either is empty, the raw value is returned unresolved, and that value may
        // be null.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)) {
            final String replacedUrl = url.replace("<VERSION_NAME>", version);
            return UrlBuilder.resolveUrl(context, replacedUrl);
        }

        return url;
    }

    /**
     * Returns whether the via input should show a button or not.
     *
     * @return true if it should be shown
     */
    public boolean isViaButtonConnectionRequest() {
        return getBoolean("SHOW_VIA_BUTTON_CONNECTION_REQUEST", false);
    }

    /**
     * Returns whether options should update immediately.
     *
     * @return true if the options should be updated immediately
     */
    public boolean isOptionsUpdateImmediately() {
        return getBoolean("OPTIONS_UPDATE_IMMEDIATELY", false);
    }

    /**
     * Returns whether the whatsnew page is enabled or not.
     *
     * @return true if it's enabled
     */
    public boolean isWhatsNewEnabled() {
        return getBoolean("WHATS_NEW_ENABLED", false);
    }

    /**
     * Merges Options defined using the given identifier and the given flavor.
     *
     * @param options    the given RequestOptionMap to merge with
     * @param identifier the given identifier
     * @param flavor     the given flavor
     */
    public final void mergeOptionsResource(RequestOptionMap options, String identifier, String flavor) {
        // The identifier is a fully qualified resource name, so type and package are null. A
        // missing flavored resource yields id 0, which readOptionsResource turns into null, so it
        // is skipped. Values from putAll overwrite existing keys.
        RequestOptionMap flavoredOptions = readOptionsResource(getAppResources().getIdentifier(identifier + "_" + flavor, null, null));
        if (flavoredOptions != null) {
            options.putAll(flavoredOptions);
        }
    }

    /**
     * Returns RequestOptions.
     *
     * @return RequestOptions
     */
    public final RequestOptionMap loadConnectionOptions() {
        int productResId = R.raw.haf_connection_options;
        RequestOptionMap connectionOpts = readOptionsResource(productResId);
        // Without the base resource, flavor resources are never applied.
        if (connectionOpts == null) {
            return new RequestOptionMap();
        }
        String identifier = getAppResources().getResourceName(productResId);

        // The merge order matters because later resources overwrite earlier ones: base first, then
        // each flavor in order, then the combined flavor name.
        String[] flavors = AppUtils.getFlavors();
        //NOTE: Apply flavor specific options to connection options
        for (String flavor : flavors) {
            mergeOptionsResource(connectionOpts, identifier, flavor);
        }

        // options for the combination of all flavors
        if (flavors.length > 1) {
            mergeOptionsResource(connectionOpts, identifier, ByteArrayTools.toString(flavors, "_"));
        }
        // Runs only once all merges are done.
        connectionOpts.optimize();
        return connectionOpts;
    }

    /**
     * Reads the RequestOptions defined in the given resource and returns it.
     *
     * @param identifier the given identifier
     * @return RequestOptions as RequestOptionMap
     */
    public final RequestOptionMap readOptionsResource(int identifier) {
        // Resource id 0 means "not found", so it is treated like an unreadable resource.
        if (identifier == 0) {
            return null;
        }
        try (Reader reader = new InputStreamReader(getAppResources().openRawResource(identifier));) {
            return new RequestOptionParser().parse(reader);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    /**
     * Checks if the provided context is not null and returns the associated app's resources.
     *
     * @return the app's resources
     */
    public final Resources getAppResources() {
        if (context != null) {
            return context.getResources();
        } else {
            throw new IllegalStateException("Context must be set for accessing Resources");
        }
    }

    /**
     * Returns whether tooltips are enabled or not.
     *
     * @return true if it's enabled
     */
    public boolean isTooltipsEnabled() {
        return getBoolean("TOOLTIPS_ENABLED", false);
    }

    /**
     * Find out if there is a expanding overlay map for request widgets.
     *
     * @return true if map is expandable, false if not
     */
    public boolean isRequestExpandingMap() {
        return getBoolean("REQUEST_EXPANDING_MAP", false);
    }

    @Override
    public boolean is24HourTime() {
        // "AUTO" follows the device's 12/24-hour setting; any other value defers to the
        // superclass.
        if (getStringOrDefault("12_HOURS_TIME", "").equals("AUTO")) { //$NON-NLS-1$ //$NON-NLS-2$
            return DateFormat.is24HourFormat(context);
        } else {
            return super.is24HourTime();
        }
    }

    @Override
    public ProductFilter getTripSearchFilter() {
        return ProductFilterConfig.getProductFilter(context,
                ProductFilterConfig.FilterType.TRIP_SEARCH_OPTIONS);
    }

    @Override
    public RequestOptionMap getRequestOptions() {
        // Loaded once and then cached for all later calls.
        if (requestOptions == null) {
            requestOptions = loadConnectionOptions();
        }
        return requestOptions;
    }

    @Override
    public ProductFilter getStbFilter() {
        return ProductFilterConfig.getProductFilter(context,
                ProductFilterConfig.FilterType.STB_OPTIONS);
    }

    @Override
    public ProductFilter getTrainSearchFilter() {
        return ProductFilterConfig.getProductFilter(
                context,
                ProductFilterConfig.FilterType.TRAIN_SEARCH);
    }

    /**
     * Returns the names of all configured HomeModules from the config.
     *
     * @return array with all module names
     */
    public String[] getHomeModules() {
        return getStringArray("HOME_MODULE", "");
    }

    /**
     * Retrieves the states for all modules names. {@link #getHomeModules()} and the configured states are
     * aligned by index. Modules without a valid state are {@link HomeModule.Visibility#VISIBLE}.
     *
     * @return all {@link HomeModuleEntry} parsed from the different configuration fields
     */
    public HomeModuleEntry[] getHomeModuleConfigs() {
        final List<HomeModule> modules = ModuleFactory.getModulesFromArray(getHomeModules());

        final int moduleSize = modules.size();
        final HomeModuleEntry[] entries = new HomeModuleEntry[moduleSize];
        final String[] moduleStates = getStringArray("HOME_MODULE_STATE", "");
        for (int i = 0; i < moduleSize; i++) {
            HomeModule.Visibility state;
            try {
                // A state name that is unknown or wrong in case, or a states list shorter than the
                // modules, makes that module VISIBLE.
                state = HomeModule.Visibility.valueOf(moduleStates[i]);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                state = HomeModule.Visibility.VISIBLE;
            }
            entries[i] = new HomeModuleEntry(modules.get(i), state);
        }
        return entries;
    }

}
