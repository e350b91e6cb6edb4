/*
 * Exposes the app's settings as typed getters over the ConfigValueProvider held by SimpleConfig.
 * Most getters read one key through getInt, getBool, getString or getStringList with a built-in
 * default; a few combine keys, test bit masks or add device state. initialize builds an instance
 * over a PropertyBasedConfigProvider, and getInstance casts whatever SimpleConfig currently holds
 * back to this type. Enumerated settings are parsed by exact string comparison or valueOf, and any
 * unknown text maps to a fixed fallback instead of an error. The stored context serves only the
 * lookups that need Android: the device time format and URL resolution.
 */
package de.talnolor.app;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutManagerCompat;

import de.talnolor.app.config.ConfigValueProvider;
import de.talnolor.app.config.PropertyBasedConfigProvider;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.net.UrlBuilder;
import de.talnolor.utils.AppUtils;

/**
 * The configuration of the app: the properties tables haf_config_base, haf_config and
 * haf_config_prod in res/raw (read by {@link PropertyBasedConfigProvider}), with typed accessors
 * for the settings that the screens ask for. Booleans are stored as 0/1. The keys and defaults are
 * those that {@link MainConfig} reads for the same settings.
 */
public class TalnolorConfig extends SimpleConfig {

    /**
     * A products mask with every product set.
     */
    private static final int ALL_PRODUCTS = Integer.MAX_VALUE;

    /**
     * Used only by is24HourFormat, getBikeProfileHeightURL and getWhatsNewUrl;
     * isHomeScreenShortcutEnabled takes its own context instead.
     */
    private final Context context;

    /**
     * Protected, so instances come from initialize or from subclasses that supply their own
     * ConfigValueProvider.
     */
    protected TalnolorConfig(@NonNull Context context, @NonNull ConfigValueProvider provider) {
        super(provider);
        // The application context is kept where one exists, so a config built from an activity
        // does not hold that activity; the given context is the fallback when
        // getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Reads the configuration tables of the app and makes them the current configuration.
     */
    public static TalnolorConfig initialize(@NonNull Context context) {
        return new TalnolorConfig(context, new PropertyBasedConfigProvider(context));
    }

    /**
     * @return the current configuration, null until {@link #initialize(Context)} has run
     */
    public static TalnolorConfig getInstance() {
        // The cast throws ClassCastException if the current SimpleConfig instance was created by a
        // class that is not a TalnolorConfig.
        return (TalnolorConfig) SimpleConfig.getInstance();
    }

    // ---------------------------------------------------------------- request defaults

    @Override
    public int getDefaultConnectionRequestProducts() {
        // Falls back to the product filler, not straight to ALL_PRODUCTS: with neither key set
        // this yields Integer.MAX_VALUE, with PRODUCT_FILLER=255 it yields 255.
        return getInt("CONNECTION_REQUEST_DEFAULT_PRODUCTS", getProductFiller());
    }

    @Override
    public int getDefaultStationTableRequestProducts() {
        return getInt("STATIONTABLE_REQUEST_DEFAULT_PRODUCTS", getProductFiller());
    }

    @Override
    public int getDefaultTrainSearchProducts() {
        return getInt("TRAINSEARCH_DEFAULT_PRODUCTS", getProductFiller());
    }

    /**
     * @return the products mask that stands in for an empty product selection
     */
    public int getProductFiller() {
        // Integer.MAX_VALUE sets all 31 non-sign bits, so every product bit of the mask is on.
        return getInt("PRODUCT_FILLER", ALL_PRODUCTS);
    }

    @Override
    public int getMaxVias() {
        return getInt("MAX_VIAS", 2);
    }

    @Override
    public int getMaxAntiVias() {
        return getInt("MAX_ANTI_VIAS", 0);
    }

    @Override
    public boolean internationalDateReformat() {
        return getBool("INTERNATIONAL_DATE_REFORMAT", false);
    }

    @NonNull
    @Override
    public RequestOptionMap getConnectionRequestOptions() {
        // The connection options are the raw resource haf_connection_options with its flavour
        // variants, which AppConfig loads and keeps.
        return AppConfig.getInstance2().getRequestOptions();
    }

    public boolean immediatelyUpdateConnectionOptions() {
        return getBool("OPTIONS_UPDATE_IMMEDIATELY", false);
    }

    public boolean isProfileEnabled() {
        return getBool("CONN_OPTIONS_PROFILES", false);
    }

    public boolean useLineFilter() {
        return getBool("CONN_OPTIONS_ENABLE_LINE_FILTER", false);
    }

    public boolean isResetInOptionsEnabled() {
        return getBool("OPTIONS_RESET_ENABLED", false);
    }

    public boolean useExpandingMapInput() {
        return getBool("REQUEST_EXPANDING_MAP", false);
    }

    public boolean showOptionDescriptionInRequestScreen() {
        return getBool("REQUEST_SHOW_OPTION_DESCRIPTION", false);
    }

    /**
     * @param params the parameters of a connection or station table request
     * @return whether the description of the selected products is shown even when all are selected
     */
    public boolean isProductDescriptionAlwaysShown(TalnolorRequestParams params) {
        // Only the two request types have their own key; null params and any other type fail both
        // instanceof tests and give false.
        if (params instanceof TalnolorConnectionRequestParams) {
            return getBool("ALWAYS_SHOW_CONNECTION_PRODUCTS_DESCRIPTION", false);
        } else if (params instanceof TalnolorStationTableRequestParams) {
            return getBool("ALWAYS_SHOW_STATIONTABLE_PRODUCTS_DESCRIPTION", false);
        }
        return false;
    }

    public MainConfig.SearchMethod getSearchMethod() {
        // The match is exact and case-sensitive: "HYBRID" selects HYBRID, while "hybrid", an empty
        // value or a missing key all end in ONLINE.
        switch (getString("SEARCH_METHOD", "ONLINE")) {
            case "OFFLINE":
                return MainConfig.SearchMethod.OFFLINE;
            case "HYBRID":
                return MainConfig.SearchMethod.HYBRID;
            default:
                return MainConfig.SearchMethod.ONLINE;
        }
    }

    /**
     * @return true if requests may go to the offline kernel (offline or hybrid search)
     */
    public boolean useOfflineKernel() {
        // Both OFFLINE and HYBRID count, so a hybrid setup answers true here.
        return getSearchMethod() != MainConfig.SearchMethod.ONLINE;
    }

    public boolean offlineUseStationsOnly() {
        return getBool("OFFLINE_USE_STATIONS_ONLY", false);
    }

    /**
     * @return true if an HCI server is configured
     */
    public boolean isHCIEnabled() {
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both
        // mean no HCI server.
        return !TextUtils.isEmpty(getString("URL_HCI_SERVER"));
    }

    /**
     * @return true if a P2W server is configured
     */
    public boolean isP2WRequestAvailable() {
        return !TextUtils.isEmpty(getString("URL_P2W_SERVER"));
    }

    public boolean isRealgraphAvailable() {
        return getBool("HCI_CONFIG_POLY_ENABLED", true);
    }

    public boolean preventTripsearchCall() {
        return getBool("PREVENT_TRIPSEARCH_CALL", false);
    }

    public boolean preventStationtableCall() {
        return getBool("PREVENT_STATIONTABLE_CALL", false);
    }

    public boolean isMtVersion() {
        return getBool("DB_MT_FEATURED", false);
    }

    // ---------------------------------------------------------------- history

    public MainConfig.HistoryItemSelectionBehaviour getHistoryItemSelectionBehaviour() {
        try {
            // valueOf needs the exact constant name; any other text throws
            // IllegalArgumentException, which is caught below and turned into SEARCH.
            return MainConfig.HistoryItemSelectionBehaviour.valueOf(getString("HISTORY_ITEM_SELECTION_BEHAVIOUR", "SEARCH"));
        } catch (IllegalArgumentException e) {
            return MainConfig.HistoryItemSelectionBehaviour.SEARCH;
        }
    }

    public int synchronizeHistoryAfterUpdateId() {
        return getInt("HISTORY_SYNC_APP_UPDATE_ID", 0);
    }

    /**
     * @return true if the history is synchronised once after the app update with a positive id
     */
    public boolean synchronizeHistoryAfterUpdate() {
        // The default id 0, like any negative id, turns the one-time synchronisation off.
        return synchronizeHistoryAfterUpdateId() > 0;
    }

    // ---------------------------------------------------------------- connection screens

    public MainConfig.ConnectionGroupMode getConnectionGroupMode() {
        // Only the exact text TABBED_GROUPS enables tabs; every other value, including the empty
        // default, gives UNGROUPED.
        return "TABBED_GROUPS".equals(getString("CONNECTION_GROUP_MODE", ""))
                ? MainConfig.ConnectionGroupMode.TABBED_GROUPS : MainConfig.ConnectionGroupMode.UNGROUPED;
    }

    public boolean useServerConnectionGroups() {
        return getBool("USE_SERVER_CONNECTION_GROUPS", false);
    }

    public boolean isFirstAndLastJourneyEnabled() {
        return getBool("FIRST_LAST_JOURNEY_ENABLED", false);
    }

    public boolean isMessageTaggingEnabled() {
        return getBool("MESSAGE_TAGGING_ENABLED", false);
    }

    public boolean isWalkInfosDisabled() {
        return getBool("DISABLE_WALK_INFOS", false);
    }

    public boolean isKnownRoutesEnabled() {
        return getBool("KNOWN_ROUTES_ENABLED", false);
    }

    public boolean scrollUpDownConnectionDetailsHeader() {
        return getBool("DETAILS_SWIPE_HEADER", false);
    }

    public boolean recolorPerls() {
        return getBool("PERL_ENABLE_RECOLORING", false);
    }

    public boolean hideStopsWithNoTimes() {
        return getBool("HIDE_STOPS_WITH_NO_TIMES", false);
    }

    public boolean overviewShowFirstTrainTimes() {
        return getBool("OVERVIEW_SHOW_FIRST_TRAIN_TIMES", false);
    }

    public MainConfig.DelayedTimeFormat getDelayedTimeFormat() {
        // Unknown or missing values fall to SCHEDULED_DELAY, the same as the default text.
        switch (getString("DELAYED_TIME_FORMAT", "SCHEDULED_DELAY")) {
            case "SCHEDULED_REAL":
                return MainConfig.DelayedTimeFormat.SCHEDULED_REAL;
            case "REAL_ICON":
                return MainConfig.DelayedTimeFormat.REAL_ICON;
            default:
                return MainConfig.DelayedTimeFormat.SCHEDULED_DELAY;
        }
    }

    public MainConfig.TariffRefreshMode getTariffRefreshMode() {
        try {
            // As with the other valueOf lookups, a misspelt mode is not an error but means OFF.
            return MainConfig.TariffRefreshMode.valueOf(getString("TARIFF_REFRESH_MODE", "OFF"));
        } catch (IllegalArgumentException e) {
            return MainConfig.TariffRefreshMode.OFF;
        }
    }

    public boolean showStickyExternalContentTariffButton() {
        return getBool("LOCATIONINFO_STICKY_EXTERNAL_CONTENT_TARIFF_BUTTON", false);
    }

    public String getBikeProfileHeightURL() {
        // The empty default is passed through UrlBuilder.resolveUrl like a configured value.
        return UrlBuilder.resolveUrl(context, getString("PROFILE_HEIGHT_URL", ""));
    }

    public boolean passengerFeedbackEnabled() {
        return getBool("PASSENGER_FEEDBACK_ENABLED", false);
    }

    /**
     * 12_HOURS_TIME is 0/1, or AUTO to follow the setting of the device.
     */
    public boolean is24HourFormat() {
        // The key is read twice: first as text, to catch AUTO before getBool sees it, then as a
        // 0/1 flag.
        if ("AUTO".equals(getString("12_HOURS_TIME", ""))) {
            return DateFormat.is24HourFormat(context);
        }
        // Inverted because the key says 12-hour: a missing key or 0 gives 24-hour time, 1 gives
        // 12-hour time.
        return !getBool("12_HOURS_TIME", false);
    }

    // ---------------------------------------------------------------- refresh

    public boolean buttonRefreshEnabled() {
        String mode = getString("REFRESH_MODE", "");
        // HYBRID_REFRESH turns on both the button and swipe-to-refresh; an empty or unknown mode
        // turns both off.
        return "BUTTON_REFRESH_ONLY".equals(mode) || "HYBRID_REFRESH".equals(mode);
    }

    public boolean swipeToRefreshEnabled() {
        String mode = getString("REFRESH_MODE", "");
        return "PULL_TO_REFRESH_ONLY".equals(mode) || "HYBRID_REFRESH".equals(mode);
    }

    // ---------------------------------------------------------------- station table

    public boolean isStationTableRequestOptionsDisabled() {
        return getBool("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false);
    }

    public boolean showDirectionInsteadOfStationTableRequestOptions() {
        return getBool("ANAB_OPT_DIRECTION_ONLY", false);
    }

    public boolean isOptionButtonAsIcon() {
        // ICON and TOGGLE exclude each other, and any other style answers false in both methods.
        return "ICON".equals(getString("STATIONTABLE_OPTION_BUTTON_STYLE", ""));
    }

    public boolean isOptionButtonAsToggle() {
        return "TOGGLE".equals(getString("STATIONTABLE_OPTION_BUTTON_STYLE", ""));
    }

    public MainConfig.SearchTrigger getSearchTrigger() {
        try {
            return MainConfig.SearchTrigger.valueOf(getString("STATIONTABLE_SEARCH_TRIGGER", "MANUAL_ONLY"));
        } catch (IllegalArgumentException e) {
            return MainConfig.SearchTrigger.MANUAL_ONLY;
        }
    }

    public boolean isMultiStationTableEnabled() {
        return getBool("MULTI_STATIONTABLE_ENABLED", false);
    }

    /**
     * STATION_TABLE_TABS lists the tabs shown, e.g. DEPARTURE:ARRIVAL.
     */
    public boolean hasDepartureTable() {
        // contains is a substring test, so the order and separator of the list do not matter:
        // DEPARTURE:ARRIVAL gives both tabs, ARRIVAL alone only the arrival tab.
        return getString("STATION_TABLE_TABS", "DEPARTURE:ARRIVAL").contains("DEPARTURE");
    }

    public boolean hasArrivalTable() {
        return getString("STATION_TABLE_TABS", "DEPARTURE:ARRIVAL").contains("ARRIVAL");
    }

    public boolean isStationTableCountDownSwitchEnabled() {
        return getBool("STATIONTABLE_COUNTDOWN_SWITCH", true);
    }

    public boolean getCountDownDefault() {
        return getBool("COUNTDOWN_ON_BY_DEFAULT", false);
    }

    public boolean groupedDepartures() {
        return getBool("GROUPED_DEPARTURES", false);
    }

    public boolean hasGroupedDeparturesByDefault() {
        return getBool("GROUPED_DEPARTURES_BY_DEFAULT", false);
    }

    public boolean showStationTableHeaderLocationIcon() {
        return getBool("STATION_TABLE_HEADER_SHOW_LOCATION_ICON", false);
    }

    public boolean isLineStatusForStops() {
        return getBool("LINE_STATUS_FOR_STOPS", false);
    }

    public boolean isOnlineWidgetActivated() {
        return getBool("WIDGET_ONLINE", true);
    }

    // ---------------------------------------------------------------- maps

    public String getMapOptionStyle() {
        return getString("MAP_OPTION_STYLE", "DIALOG");
    }

    public boolean useMapFlyout() {
        return getBool("USE_MAP_FLYOUT", true);
    }

    public boolean showMapRouteLocationMarkerOnTop() {
        return getBool("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false);
    }

    // ---------------------------------------------------------------- push

    /**
     * ENABLE_PUSH is a bit mask of the push kinds (1 single, 2 interval, 4 journey, 8 region,
     * 16 RSS).
     *
     * @param flags the kinds asked for
     * @return true if any of them is enabled
     */
    public boolean isPushEnabled(int flags) {
        // Any shared bit is enough: with ENABLE_PUSH=6, flags 2 gives 6&2=2, so true; flags 1
        // gives 0, so false; flags 3 gives 2, so true. The default 0 disables every kind.
        return (flags & getInt("ENABLE_PUSH", 0)) != 0;
    }

    public boolean isIntervallPushAvailable() {
        // Asks for bit 2 alone, so the interval push counts as available whatever the other push
        // bits say.
        return isPushEnabled(2);
    }

    public boolean isHCIPushEnabled() {
        return getBool("PUSH_USE_HCI", true);
    }

    public boolean isConSectionSubscriptionEnabled() {
        return getBool("ENABLE_CONSECTION_SUBSCRIPTION", false);
    }

    public MainConfig.ConsectionSubscriptionInfoTextMode getConsectionSubscriptionInfoTextMode() {
        return "POSITIVE".equals(getString("PUSH_CONSECTION_SUBSCRIPTION_INFO_TEXT", ""))
                ? MainConfig.ConsectionSubscriptionInfoTextMode.POSITIVE : MainConfig.ConsectionSubscriptionInfoTextMode.NEGATIVE;
    }

    public boolean isShowEmptyPushGroupsEnabled() {
        return getBool("PUSH_SHOW_EMPTY_GROUPS", true);
    }

    public boolean isHideSinglePushSettings() {
        return getBool("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false);
    }

    public boolean isHideGlobalPushPause() {
        return getBool("PUSH_HIDE_GLOBAL_PUSH_PAUSE", true);
    }

    public boolean isForcePushChannelsChecked() {
        return getBool("PUSH_FORCE_CHANNELS_CHECKED", false);
    }

    public boolean isForceMonitorFlagsChecked() {
        return getBool("PUSH_FORCE_MONITORFLAGS_CHECKED", false);
    }

    public boolean updateSubscriptionsOnStart() {
        return getBool("PUSH_UPDATE_SUBSCRIPTIONS_ON_START", false);
    }

    public int getPushDefaultIntervallMinutes() {
        return getInt("PUSH_DEFAULT_INTERVALL_MINUTES", 60);
    }

    /**
     * @return true if the interval push is on and its buttons are shown in the overview
     */
    public boolean isShowIntervalButtonsInOverviewActive() {
        return isIntervallPushAvailable() && getBool("PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW", false);
    }

    public boolean isShowIntervalSetupButtonInOverview() {
        // Like the interval buttons, the setup button also needs bit 2 of ENABLE_PUSH; its own
        // flag alone is not enough.
        return isIntervallPushAvailable() && getBool("PUSH_SHOW_INTERVAL_SETUP_BUTTON_IN_OVERVIEW", false);
    }

    /**
     * Reminders can't be scheduled exactly from API 34 on, so they are off there.
     */
    public boolean isRemindersEnabled() {
        // The version test comes first, so on API 34 and above the config key is not read at all.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getBool("DETAILS_REMINDERS_ENABLED", false);
    }

    // ---------------------------------------------------------------- home, menu, app start

    public String[] getHomeModuleList() {
        // The empty default is handed to getStringList as the fallback text when HOME_MODULE is
        // not set.
        return getStringList("HOME_MODULE", "");
    }

    public String[] getHomeModuleStateList() {
        return getStringList("HOME_MODULE_STATE", "");
    }

    public boolean isHomeScreenEditable() {
        return getBool("HOME_SCREEN_EDITABLE", true);
    }

    public boolean isHomeScreenShortcutEnabled(Context context) {
        // Both the launcher support for pinned shortcuts and the HOMESCREEN_SHORTCUT flag must
        // hold; the check uses the caller's context, not the stored one.
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context) && getBool("HOMESCREEN_SHORTCUT", false);
    }

    public boolean addEmergencyToMenu() {
        return getBool("EMERGENCY_IN_MENU", false);
    }

    public boolean addTutorialToMenu() {
        // The two defaults work against each other, so the tutorial is in the menu only when
        // TUTORIAL_ENABLED=1 and REMOVE_TUTORIAL_FROM_MENU=0 are both set explicitly.
        return getBool("TUTORIAL_ENABLED", false) && !getBool("REMOVE_TUTORIAL_FROM_MENU", true);
    }

    public boolean isTakeMeThereEnabled() {
        return getBool("TAKEMETHERE_ENABLED", false);
    }

    public boolean isBringMeHomeAvailable() {
        return getBool("BRING_ME_HOME_ENABLED", false);
    }

    public int getDialRequestScreenFavoriteCount() {
        return getInt("DIAL_REQUEST_FAVORITE_COUNT", 6);
    }

    public int getStartsToShowRatingReminder() {
        return getInt("SHOW_RATING_REMINDER_STARTS", 0);
    }

    /**
     * @return true if a rating reminder is due after a positive number of app starts
     */
    public boolean shouldShowRatingReminder() {
        // The default 0, like any negative count, means no rating reminder.
        return getStartsToShowRatingReminder() > 0;
    }

    public boolean isWhatsNewEnabled() {
        return getBool("WHATS_NEW_ENABLED", false);
    }

    public String getWhatsNewId() {
        return getString("WHATS_NEW_ID");
    }

    /**
     * WHATS_NEW_URL may hold &lt;VERSION_NAME&gt;, which is replaced by the version of the app.
     */
    public String getWhatsNewUrl() {
        String url = getString("WHATS_NEW_URL");
        // If either the URL or the version name is empty, the URL is returned unchanged and is not
        // passed through UrlBuilder.resolveUrl.
        String version = AppUtils.getAppVersionName(false);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)) {
            // Every occurrence is replaced: with version name v, news/<VERSION_NAME>.html becomes
            // news/v.html before it is resolved.
            return UrlBuilder.resolveUrl(context, url.replace("<VERSION_NAME>", version));
        }
        return url;
    }
}
