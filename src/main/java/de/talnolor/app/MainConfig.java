/*
 * Exposes the app's configuration as typed settings on top of the lookups inherited from
 * ConfigAccessor (getBoolean, getInt, getString, getStringOrDefault, containsKey, getStringArray).
 * Each accessor reads one or a few keys and turns the stored text into a boolean, number, string
 * or nested enum, falling back to a fixed default when the key is missing or the text is not
 * recognised. Some results also depend on outside state: the Android API level, launcher shortcut
 * support, or whether the offline kernel is ready. Several push settings share the ENABLE_PUSH
 * integer as a bit mask. The constructor stores the instance in a static field, so getInstance
 * returns null until a MainConfig has been constructed, and after that returns the most recently
 * constructed one.
 */
package de.talnolor.app;

import android.content.Context;
import android.os.Build;

import androidx.core.content.pm.ShortcutManagerCompat;

import de.talnolor.app.config.Config;
import de.talnolor.data.PushChannel;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.kernel.KernelManager;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.proguard.Keep;
import de.talnolor.proguard.KeepFields;

import java.util.ArrayList;
import java.util.List;

public class MainConfig extends ConfigAccessor {

    /**
     * Written only by the constructor; the latest construction replaces any earlier instance for
     * all callers of getInstance.
     */
    public static MainConfig instance2;

    public MainConfig(Config config) {
        super(config);
        // Publishing here makes the instance reachable through getInstance as soon as the
        // superclass has taken the config, before any accessor has been called.
        instance2 = this;
    }

    /**
     * Returns null if no MainConfig has been constructed yet, because the static field starts out
     * null.
     */
    public static MainConfig getInstance() {
        return instance2;
    }

    /**
     * Final delegate to the inherited getBoolean, so subclasses cannot change how a named boolean
     * key is read.
     */
    public final boolean getBool(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        return getStringOrDefault(key, defaultValue);
    }

    /**
     * The value as a decimal number; an absent key or text that is not a number gives the default.
     */
    public final double getDouble(String key, double defaultValue) {
        // A missing key gives null here and returns the default without any parsing attempt.
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming lets values with surrounding spaces parse, so " 1.5 " gives 1.5;
            // Double.parseDouble also accepts texts such as "NaN" and "Infinity", and those are
            // returned as parsed.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean isEmergencyInMenu() {
        return getBoolean("EMERGENCY_IN_MENU", false);
    }

    public boolean isNavigationDrawerUsed() {
        return getBoolean("USE_NAVIGATION_DRAWER", true);
    }

    public boolean isPullToRefreshEnabled() {
        // REFRESH_MODE chooses between modes; HYBRID_REFRESH turns on both pull and button
        // refresh, and a missing or unknown value (the "" default) turns on neither.
        switch (getStringOrDefault("REFRESH_MODE", "")) {
            case "PULL_TO_REFRESH_ONLY":
            case "HYBRID_REFRESH":
                return true;
        }
        return false;
    }

    public boolean isButtonRefreshEnabled() {
        // Mirrors isPullToRefreshEnabled: only BUTTON_REFRESH_ONLY and HYBRID_REFRESH return true.
        switch (getStringOrDefault("REFRESH_MODE", "")) {
            case "BUTTON_REFRESH_ONLY":
            case "HYBRID_REFRESH":
                return true;
        }
        return false;
    }

    public boolean isCountdownOnByDefault() {
        return getBoolean("COUNTDOWN_ON_BY_DEFAULT", false);
    }

    public boolean isUseMaps() {
        return getBoolean("USE_MAPS", true);
    }

    public boolean isMileDistanceUsed() {
        return getBoolean("USE_MILE_DISTANCE", true);
    }

    public boolean isLineStatusForStops() {
        return getBoolean("LINE_STATUS_FOR_STOPS", false);
    }

    public enum PerlMode {
        SINGLECOLOR, MULTICOLOR
    }

    /**
     * Compares exact, case-sensitive text and reads the key once per comparison; a missing key,
     * "multicolor" or any other text ends at the SINGLECOLOR fallback.
     */
    public PerlMode getPerlMode() {
        if ("SINGLECOLOR".equals(getString("PERL_MODE"))) {
            return PerlMode.SINGLECOLOR;
        } else if ("MULTICOLOR".equals(getString("PERL_MODE"))) {
            return PerlMode.MULTICOLOR;
        }
        return PerlMode.SINGLECOLOR;
    }

    /**
     * Same mapping as getPerlMode, but for the separate PERL_MODE_HORIZONTAL key, so the two
     * layouts can be set independently.
     */
    public PerlMode getPerlModeHorizontal() {
        if ("SINGLECOLOR".equals(getString("PERL_MODE_HORIZONTAL"))) {
            return PerlMode.SINGLECOLOR;
        } else if ("MULTICOLOR".equals(getString("PERL_MODE_HORIZONTAL"))) {
            return PerlMode.MULTICOLOR;
        }
        return PerlMode.SINGLECOLOR;
    }

    public boolean isPerlRecoloringEnabled() {
        return getBoolean("PERL_ENABLE_RECOLORING", false);
    }

    public boolean isFavoriteLocationDialog() {
        return getBoolean("FAVORITE_LOCATION_DIALOG", false);
    }

    /**
     * Whether the on-time menu entry shows the line web view (with line push) instead of the plain
     * traffic situation page.
     */
    public boolean isLineWebViewEnabled() {
        return getBoolean("LINE_WEBVIEW_ENABLED", false);
    }

    public boolean isLinePushEnabled() {
        return getBoolean("ENABLE_LINE_PUSH", false);
    }

    /**
     * Push counts as enabled when any bit of ENABLE_PUSH is set, or when line push alone is
     * switched on even though ENABLE_PUSH is 0.
     */
    public boolean isPushEnabled() {
        return getInt("ENABLE_PUSH", 0) != 0 || isLinePushEnabled();
    }

    /**
     * Treats ENABLE_PUSH as a bit mask and tests the bits given in i; with ENABLE_PUSH = 6,
     * isPushFlagSet(2) and isPushFlagSet(4) are true and isPushFlagSet(1) is false. Passing a mask
     * of several bits returns true if any one of them is set.
     */
    public boolean isPushFlagSet(int i) {
        return (i & getInt("ENABLE_PUSH", 0)) != 0;
    }

    /**
     * Bit value 2 of ENABLE_PUSH; isPushShowIntervalButtonInOverview depends on it.
     */
    public boolean isPushOptionBitTwoSet() {
        return isPushFlagSet(2);
    }

    public enum PushScope {
        NORMAL,
        ALL
    }

    /**
     * JOURNEY_PUSH_MODE 0 (the default) or any value other than 1 or 2 disables journey push for
     * both scopes.
     */
    public boolean isJourneyPushEnabledFor(PushScope scope) {
        int pushMode = getInt("JOURNEY_PUSH_MODE", 0);

        // Needs bit 4 of ENABLE_PUSH, and then the mode picks exactly one scope because && binds
        // tighter than ||. For example, ENABLE_PUSH = 4 with JOURNEY_PUSH_MODE = 2 gives true only
        // for ALL, and with mode 1 only for NORMAL; ENABLE_PUSH = 2 gives false for both.
        return isPushFlagSet(4)
                && (pushMode == 1 && scope == PushScope.NORMAL
                || pushMode == 2 && scope == PushScope.ALL);
    }

    public boolean isPushNoChannelsActivationOff() {
        // Inverts the key, so the result is true only when PUSH_ACTIVATE_NO_CHANNELS is explicitly
        // set to false.
        return !getBoolean("PUSH_ACTIVATE_NO_CHANNELS", true);
    }

    public boolean isPushChannelManagementEnabled() {
        return getBoolean("PUSH_ENABLE_CHANNEL_MANAGEMENT", false);
    }

    /**
     * Whether the push menu of the connection details leaves out the entry for the individual
     * alert settings of the connection's abo.
     */
    public boolean hideIndividualAlertSettings() {
        return getBoolean("PUSH_HIDE_INDIVIDUAL_ALERT_SETTINGS", false);
    }

    public boolean isDetailsSwipeHeader() {
        return getBoolean("DETAILS_SWIPE_HEADER", false);
    }

    public boolean isDetailsNewPushActivation() {
        return getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false);
    }

    public boolean isPushSinglePushOptionsHidden() {
        return getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false);
    }

    public boolean isPushShowEmptyGroups() {
        return getBoolean("PUSH_SHOW_EMPTY_GROUPS", true);
    }

    public boolean isPushListOpensDetails() {
        return getBoolean("ENABLE_PUSH_LIST_OPENS_DETAILS", false);
    }

    public boolean isPushListIntervalOpensOverview() {
        return getBoolean("ENABLE_PUSH_LIST_INTERVALL_OPENS_OVERVIEW", true);
    }


    /**
     * Defaults to true, so the global pause stays hidden unless the key is explicitly set to
     * false.
     */
    public boolean isPushGlobalPauseHidden() {
        return getBoolean("PUSH_HIDE_GLOBAL_PUSH_PAUSE", true);
    }

    public boolean isPushUpdateSubscriptionsOnStart() {
        return getBoolean("PUSH_UPDATE_SUBSCRIPTIONS_ON_START", false);
    }

    public boolean isPushAlternativesUseSot() {
        return getBoolean("PUSH_ALTERNATIVES_USE_SOT", false);
    }

    public boolean isPushlineUseFilter() {
        return getBoolean("PUSHLINE_USE_FILTER", false);
    }

    public boolean isSslPinningEnabled() {
        return getBoolean("SSL_PINNING_ENABLED", false);
    }

    public boolean isStationTableCountdownSwitch() {
        return getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true);
    }

    /**
     * True only for ALL, which is the one setting that also persists the direction;
     * WITHOUT_DIRECTION persists the rest.
     */
    public boolean isStationTableRequestOptionsPersistedAll() {
        String setting = getStringOrDefault("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF");
        return setting.equals("ALL");
    }

    /**
     * True for ALL and WITHOUT_DIRECTION; OFF, a missing key and any other text turn persisting
     * off. Callers combine this with isStationTableRequestOptionsPersistedAll to decide whether
     * the direction is included.
     */
    public boolean shouldPersistStationTableRequestOptions() {
        String setting = getStringOrDefault("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF");
        return setting.equals("ALL") || setting.equals("WITHOUT_DIRECTION");
    }

    public boolean isConsectionSubscriptionEnabled() {
        return getBoolean("ENABLE_CONSECTION_SUBSCRIPTION", false);
    }

    public String getQuitConfirmMode() {
        return getStringOrDefault("QUIT_CONFIRM_MODE", "back");
    }

    public boolean isStationTableRequestOptionsDisabled() {
        return getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false);
    }

    @KeepFields
    public enum RequestInitCurrentPosMode {
        OFF,
        APP_START,
        ON_DEMAND
    }

    public RequestInitCurrentPosMode getRequestInitCurrentPosMode() {
        try {
            // valueOf is case-sensitive, so "app_start" or any unknown text throws; the exception
            // is caught and OFF is returned, the same result as a missing key.
            return RequestInitCurrentPosMode.valueOf(getStringOrDefault("REQUEST_INIT_CURRENT_POS_AS_START", "OFF"));
        } catch (Exception e) {
            return RequestInitCurrentPosMode.OFF;
        }
    }

    @KeepFields
    public enum TariffRefreshMode {
        OFF,
        CON_DETAILS,
        TARIFF_SCREEN
    }

    public TariffRefreshMode getTariffRefreshMode() {
        try {
            // Uses getString without a default, so a missing key makes valueOf throw on null; that
            // exception and one for an unknown name are both caught here and return OFF.
            return TariffRefreshMode.valueOf(getString("TARIFF_REFRESH_MODE"));
        } catch (Exception e) {
            return TariffRefreshMode.OFF;
        }
    }

    public TakeMeThereBarPosition getTakeMeThereBarPosition() {
        // A missing key and any text other than UNDER or ABOVE both give INVISIBLE.
        switch (getStringOrDefault("TAKEMETHERE_BAR_POSITION", "INVISIBLE")) {
            case "UNDER":
                return TakeMeThereBarPosition.UNDER;
            case "ABOVE":
                return TakeMeThereBarPosition.ABOVE;
            default:
                return TakeMeThereBarPosition.INVISIBLE;
        }
    }

    public boolean isOnlineSearchEnabled() {
        // True for ONLINE and HYBRID; only a pure OFFLINE search method turns online search off.
        return getSearchMethod() != SearchMethod.OFFLINE;
    }

    /**
     * True for OFFLINE and HYBRID, the methods that use the local search.
     */
    public boolean isOfflineOrHybridSearch() {
        return getSearchMethod() != SearchMethod.ONLINE;
    }

    public boolean isOfflineSearchAvailable() {
        // The search method alone is not enough: offline search also needs the kernel to be ready,
        // so this can be false at first and become true later.
        return isOfflineOrHybridSearch() && KernelManager.isKernelReady();
    }

    public boolean isSpeechSearchEnabled() {
        return getBoolean("ENABLE_SPEECH_SEARCH", true);
    }

    public boolean isStationTableHeaderLocationIconShown() {
        return getBoolean("STATION_TABLE_HEADER_SHOW_LOCATION_ICON", false);
    }

    public ConsectionSubscriptionInfoTextMode getConsectionSubscriptionInfoText() {
        String strVal = getStringOrDefault("PUSH_CONSECTION_SUBSCRIPTION_INFO_TEXT", "");
        // Only the exact text POSITIVE selects the positive text; NEGATIVE, a missing key ("") and
        // anything else give NEGATIVE.
        switch (strVal) {
            case "POSITIVE":
                return ConsectionSubscriptionInfoTextMode.POSITIVE;

            case "NEGATIVE":
            default:
                return ConsectionSubscriptionInfoTextMode.NEGATIVE;
        }
    }

    public boolean isGroupedDepartures() {
        return getBoolean("GROUPED_DEPARTURES", false);
    }

    public boolean isGroupedDeparturesByDefault() {
        return getBoolean("GROUPED_DEPARTURES_BY_DEFAULT", false);
    }

    /**
     * What selecting a history or take-me-there item does: search (keeping the time or not) or
     * only fill in the request.
     */
    public enum HistoryItemSelectionBehaviour {
        SEARCH_KEEP_TIME,
        SEARCH,
        FILL
    }

    /**
     * Which input starts a search by itself: none, any change, only a location change, or the
     * automatic start that asks for the missing locations.
     */
    public enum SearchTrigger {
        MANUAL_ONLY,
        ANY_INPUT,
        LOCATION_INPUT,
        AUTOMATIC_START
    }

    public enum ConsectionSubscriptionInfoTextMode {
        POSITIVE, NEGATIVE
    }

    public enum TakeMeThereBarPosition {
        UNDER, ABOVE, INVISIBLE
    }

    public boolean isTakeMeThereEnabled() {
        return getBoolean("TAKEMETHERE_ENABLED", false);
    }

    /**
     * @return whether the products description should always be shown for the given kind of request.
     */
    public boolean isConnectionProductsDescriptionAlwaysShown(BaseRequest request) {
        if (request instanceof ConnectionRequest) {
            return getBoolean("ALWAYS_SHOW_CONNECTION_PRODUCTS_DESCRIPTION", false);
        } else if (request instanceof StationTableRequest) {
            return getBoolean("ALWAYS_SHOW_STATIONTABLE_PRODUCTS_DESCRIPTION", false);
        }
        return false;
    }

    public enum ConnectionGroupMode {
        UNGROUPED,
        TABBED_GROUPS
    }

    public ConnectionGroupMode getConnectionGroupMode() {
        // Only the exact text TABBED_GROUPS turns grouping on; anything else, including a missing
        // key, gives UNGROUPED.
        return "TABBED_GROUPS".equals(getStringOrDefault("CONNECTION_GROUP_MODE", "")) ? ConnectionGroupMode.TABBED_GROUPS : ConnectionGroupMode.UNGROUPED;
    }

    public boolean isMapActionBarHidden(String id) {
        // The flag applies only to the map screens with id "planner" or "mobilitymap"; every other
        // id, including null, keeps its action bar.
        return getBoolean("MAP_SCREEN_HIDE_ACTIONBAR", false)
                && ("planner".equals(id) || "mobilitymap".equals(id));
    }


    public boolean isInputInActionBarEnabled() {
        return getBoolean("ENABLE_INPUT_IN_ACTIONBAR", true);
    }

    public enum SearchMethod {
        ONLINE, OFFLINE, HYBRID
    }

    public enum NavigationMode {
        OFF,
        BACKGROUND
    }

    public NavigationMode getNavigationMode() {
        // Unlike the other enum readers here, this one has no fallback for unknown text.
        switch (getStringOrDefault("NAVIGATION_MODE", "OFF")) {
            case "BACKGROUND":
                return NavigationMode.BACKGROUND;
            case "OFF":
                return NavigationMode.OFF;
            default:
                // Any NAVIGATION_MODE other than BACKGROUND or OFF ends in a RuntimeException,
                // which also reaches callers of isNavigationInBackground.
                throw new RuntimeException("Illegal config value for NAVIGATION_ENABLED: " + getStringOrDefault("NAVIGATION_MODE", null));
        }
    }

    public SearchMethod getSearchMethod() {
        // A missing key and any unrecognised text both give ONLINE, so only OFFLINE and HYBRID
        // need to be spelled exactly.
        switch (getStringOrDefault("SEARCH_METHOD", "ONLINE")) {
            case "OFFLINE":
                return SearchMethod.OFFLINE;
            case "HYBRID":
                return SearchMethod.HYBRID;
            default:
                return SearchMethod.ONLINE;
        }
    }

    public boolean isRouteDiagramBarStyle() {
        return getBoolean("ROUTE_DIAGRAM_BAR_STYLE", false);
    }

    @Keep
    public enum OverviewSortLayoutMode {
        MENU,
        BUTTONS
    }

    public OverviewSortLayoutMode getOverviewSortLayoutMode() {
        try {
            // An unknown or wrongly cased name makes valueOf throw, and the catch falls back to
            // MENU, the same as a missing key.
            return OverviewSortLayoutMode.valueOf(getStringOrDefault("OVERVIEW_SORT_LAYOUT_MODE", "MENU"));
        } catch (Exception e) {
            return OverviewSortLayoutMode.MENU;
        }
    }

    public boolean isHomeScreenEditable() {
        return getBoolean("HOME_SCREEN_EDITABLE", true);
    }

    public boolean isHomeScreenEditorOpenViaAction() {
        return getBoolean("HOME_SCREEN_EDITOR_OPEN_VIA_ACTION", true);
    }

    public boolean isHomeScreenShortcutSupported(Context context) {
        // Checks launcher support first; because && short-circuits, the config key is read only
        // when pinned shortcuts can actually be requested.
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context) && getBoolean("HOMESCREEN_SHORTCUT", false);
    }

    public boolean showsRatingReminder() {
        // Any positive count of starts turns the reminder on; 0, negative numbers and unparsable
        // text turn it off.
        return getRatingReminderStarts() > 0;
    }

    public boolean showsDepartureTab() {
        // Passes through the substring check in hasStationTableTab, so it needs DEPARTURE
        // somewhere in STATION_TABLE_TABS.
        return hasStationTableTab("DEPARTURE");
    }

    public boolean showsArrivalTab() {
        return hasStationTableTab("ARRIVAL");
    }

    public int getRatingReminderStarts() {
        // A missing key gives 0 without reading the value.
        if (!containsKey("SHOW_RATING_REMINDER_STARTS")) {
            return 0;
        }

        String starts = getString("SHOW_RATING_REMINDER_STARTS");
        try {
            // A null or non-numeric value throws NumberFormatException; it is swallowed and the
            // method falls through to return 0, so "10" gives 10 and "ten" gives 0.
            return Integer.parseInt(starts);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public int getRatingReminderDaysLater() {
        if (!containsKey("SHOW_RATING_REMINDER_DAYS_LATER")) {
            return 0;
        }

        String daysLater = getString("SHOW_RATING_REMINDER_DAYS_LATER");
        // Unlike getRatingReminderStarts, this checks for null before parsing, and the catch below
        // takes any exception; both paths end in 0.
        if (daysLater == null) {
            return 0;
        }

        try {
            return Integer.parseInt(daysLater);
        } catch (Exception e) {
        }
        return 0;
    }

    public int getTakeMeThereMaxItemCount() {
        // Reads through the inherited config field directly rather than through this class's
        // getInt; a missing key gives 5.
        return config.getInt("TAKEMETHERE_MAX_ITEM_COUNT", 5);
    }

    public DelayedTimeFormat getDelayedTimeFormat() {
        // The default SCHEDULED_DELAY also covers any unknown text, so only SCHEDULED_REAL and
        // REAL_ICON must match exactly.
        switch (getStringOrDefault("DELAYED_TIME_FORMAT", "SCHEDULED_DELAY")) {
            case "SCHEDULED_REAL":
                return DelayedTimeFormat.SCHEDULED_REAL;
            case "REAL_ICON":
                return DelayedTimeFormat.REAL_ICON;
            default:
                return DelayedTimeFormat.SCHEDULED_DELAY;
        }
    }

    public enum DelayedTimeFormat {
        SCHEDULED_DELAY, SCHEDULED_REAL, REAL_ICON
    }

    public TariffListMode getDetailsTariffListMode() {
        return parseTariffListMode("DETAILS_TARIFF_LIST_MODE", TariffListMode.UNGROUPED);
    }

    public TariffListMode getLocationInfoTariffListMode() {
        return parseTariffListMode("LOCATIONINFO_TARIFF_LIST_MODE", TariffListMode.UNGROUPED);
    }

    public TariffListMode getTariffScreenListMode() {
        return parseTariffListMode("TARIFFSCREEN_TARIFF_LIST_MODE", TariffListMode.GROUPED);
    }

    // Unknown configured values yield the fallback; a missing key yields OFF.
    public final TariffListMode parseTariffListMode(String key, TariffListMode fallback) {
        TariffListMode mode;
        try {
            // For example, DETAILS_TARIFF_LIST_MODE = "GROUPED" gives GROUPED, while "grouped"
            // makes valueOf throw IllegalArgumentException and getDetailsTariffListMode returns
            // its fallback UNGROUPED.
            mode = TariffListMode.valueOf(getStringOrDefault(key, "OFF"));
        } catch (IllegalArgumentException e) {
            mode = fallback;
        }
        return mode;
    }

    public TariffLayoutMode getTariffLayoutMode() {
        try {
            // An unknown name is caught and gives DEFAULT, the same as a missing key.
            return TariffLayoutMode.valueOf(getStringOrDefault("TARIFF_LAYOUT_MODE", "DEFAULT"));
        } catch (Exception e) {
            return TariffLayoutMode.DEFAULT;
        }
    }

    @Keep
    public enum TariffListMode {
        OFF, UNGROUPED, GROUPED, EXPANDABLE, AUTO_EXPAND_FIRST
    }

    @Keep
    public enum TariffLayoutMode {
        DEFAULT, SIMPLE
    }

    public boolean isShowOnlyStationsInConnDetailsHeader() {
        return getBoolean("SHOW_ONLY_STATIONS_IN_CONNDETAILS_HEADER", false);
    }

    public boolean isDbMtFeatured() {
        return getBoolean("DB_MT_FEATURED", false);
    }

    public boolean isConnectionFullIconTagEnabled() {
        return getBoolean("ENABLE_CONNECTION_FULL_ICON_TAG", false);
    }

    public boolean isOverviewBulletStyleWithSignets() {
        return getBoolean("OVERVIEW_BULLET_STYLE_WITH_SIGNETS", false);
    }

    public boolean isOverviewBulletStyleSignetsTransparent() {
        return getBoolean("OVERVIEW_BULLET_STYLE_SIGNETS_TRANSPARENT", false);
    }

    public boolean isMultiStationTableEnabled() {
        return getBoolean("MULTI_STATIONTABLE_ENABLED", false);
    }

    public boolean isConnOptionsLineFilterEnabled() {
        return getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false);
    }

    @Override
    public int getDefaultLevel() {
        // MAX_VIAS overrides the inherited default level; without the key, the superclass value is
        // used unchanged.
        return getInt("MAX_VIAS", super.getDefaultLevel());
    }

    public boolean shouldPersistConnectionRequestOptions() {
        String setting = getStringOrDefault("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF");
        // True for ALL and WITHOUT_VIAS; isConnectionRequestOptionsPersistedAll separates the two,
        // since only ALL also persists the vias.
        return setting.equals("ALL") || setting.equals("WITHOUT_VIAS");
    }

    public boolean isConnectionRequestOptionsPersistedAll() {
        String setting = getStringOrDefault("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF");
        return setting.equals("ALL");
    }

    public boolean isLocationReverseLookupUseHci() {
        return getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true);
    }

    public int getHistorySyncAppUpdateId() {
        return getInt("HISTORY_SYNC_APP_UPDATE_ID", 0);
    }

    public boolean hasHistorySyncAppUpdateId() {
        // Only positive ids count, so 0 (the default) and negative values mean no sync id is set.
        return getInt("HISTORY_SYNC_APP_UPDATE_ID", 0) > 0;
    }

    public boolean isConnOptionsProfiles() {
        return getBoolean("CONN_OPTIONS_PROFILES", false);
    }

    @Override
    public int getDefaultValue() {
        // MAX_ANTI_VIAS overrides the inherited default value; without the key, the superclass
        // value is used.
        return getInt("MAX_ANTI_VIAS", super.getDefaultValue());
    }

    public boolean isHideStopsWithNoTimes() {
        return getBoolean("HIDE_STOPS_WITH_NO_TIMES", false);
    }

    public boolean isLocationInfoShowFeederAndFetcher() {
        return getBoolean("LOCATIONINFO_SHOW_FEEDER_AND_FETCHER", false);
    }

    public boolean isMapRouteLocationMarkerOnTop() {
        return getBoolean("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false);
    }

    public boolean isTutorialEnabled() {
        // Both keys are needed: TUTORIAL_ENABLED must be true and REMOVE_TUTORIAL_FROM_MENU, which
        // defaults to true, must be explicitly false.
        return getBoolean("TUTORIAL_ENABLED", false) && !getBoolean("REMOVE_TUTORIAL_FROM_MENU", true);
    }

    public boolean isTutorialPictureOnly() {
        return getBoolean("TUTORIAL_PICTURE_ONLY", false);
    }

    public boolean isRefreshDetailScreenEnabled() {
        // Refreshing the detail screen is turned off whenever the search method is pure OFFLINE,
        // whatever the key says.
        return getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false) && getSearchMethod() != SearchMethod.OFFLINE;
    }

    public boolean isPreventStationTableCall() {
        return getBoolean("PREVENT_STATIONTABLE_CALL", false);
    }

    public boolean isPreventTripSearchCall() {
        return getBoolean("PREVENT_TRIPSEARCH_CALL", false);
    }

    public boolean isProductsUseServerFilter() {
        return getBoolean("PRODUCTS_USE_SERVER_FILTER", true);
    }

    // STATION_TABLE_TABS lists the enabled tab keys in one string
    public final boolean hasStationTableTab(String tabKey) {
        String prod = getString("STATION_TABLE_TABS");
        // Matching is by substring rather than by list entry, so "DEPARTURE,ARRIVAL" shows both
        // tabs, and a missing key shows neither.
        return prod != null && prod.contains(tabKey);
    }

    public int getDefaultRowCount() {
        // Fixed at 5; not read from the configuration.
        return 5;
    }

    public boolean isExportUseServerText() {
        return getBoolean("EXPORT_USE_SERVER_TEXT", true);
    }

    public boolean isJourneyDetailsScrollToStop() {
        return getBoolean("JOURNEY_DETAILS_SCROLL_TO_STOP", true);
    }

    public DragAndDropStyle getDragAndDropStyle() {
        // Only LIST selects the list style; BAR, a missing key and any other text all give BAR.
        switch (getStringOrDefault("DRAG_AND_DROP_TMT_STYLE", "BAR")) {
            case "LIST":
                return DragAndDropStyle.LIST;
            case "BAR":
                //fall through
            default:
                return DragAndDropStyle.BAR;
        }
    }

    /**
     * Drag and drop style of the take me there bar.
     */
    public enum DragAndDropStyle {
        BAR,

        LIST
    }

    public boolean isDetailsRemindersEnabled() {
        // Reminders are offered only below API level UPSIDE_DOWN_CAKE (34); from that level on,
        // this returns false regardless of the key, and the key is not even read.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getBoolean("DETAILS_REMINDERS_ENABLED", false);
    }

    /**
     * Whether a stop's menu on the my-train screen offers one location info entry instead of the
     * separate departure and arrival board entries.
     */
    public boolean isStopInfoMenuEnabled() {
        return getBoolean("MYTRAIN_STOP_INFO_MENU", false);
    }

    /**
     * Whether a stop's menu on the my-train screen leaves out "take as start".
     */
    public boolean isTakeLocationAsStartDisabled() {
        return getBoolean("MYTRAIN_DISABLE_TAKE_AS_START", false);
    }

    public boolean isViaButtonLocationShown() {
        return getBoolean("SHOW_VIA_BUTTON_LOCATION", false);
    }

    public boolean isViaButtonFlyoutShown() {
        return getBoolean("SHOW_VIA_BUTTON_FLYOUT", false);
    }

    public boolean isStationTableDirectionResetOnNewStart() {
        return getBoolean("RESET_STATIONTABLE_DIRECTION_IF_NEW_START", true);
    }

    public boolean isPushShowIntervalButtonInOverview() {
        // The overview interval button needs both bit 2 of ENABLE_PUSH and its own key; with
        // ENABLE_PUSH = 4, it stays hidden even if the key is true.
        return isPushOptionBitTwoSet() &&
                getBoolean("PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW", false);
    }

    public int getPushDefaultIntervalMinutes() {
        return getInt("PUSH_DEFAULT_INTERVALL_MINUTES", 60);
    }

    public int getPushMaxIntervalMinutes() {
        return getInt("PUSH_MAX_INTERVALL_MINUTES", 120);
    }

    public boolean isRequestShowOptionDescription() {
        return getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false);
    }

    public boolean isAnabOptDirectionOnly() {
        return getBoolean("ANAB_OPT_DIRECTION_ONLY", false);
    }

    public boolean isNavigationInBackground() {
        // Relies on getNavigationMode, so an unrecognised NAVIGATION_MODE throws here instead of
        // returning false.
        return getNavigationMode() == NavigationMode.BACKGROUND;
    }

    public ConnectionGroupConfigurations getConnectionGroupConfigurations() {
        // Returns the field held by the superclass, without any lookup by key.
        return connectionGroupConfigurations;
    }

    /**
     * The sort modes offered on the overview, from the comma separated names in
     * CONNECTION_SORT_MODES; unknown names are skipped, and without any known name only TIME is
     * offered.
     */
    public TalnolorDataTypes.ConnectionSortMode[] getAvailableConnectionSortModes() {
        List<TalnolorDataTypes.ConnectionSortMode> modes = new ArrayList<>();
        // With no CONNECTION_SORT_MODES key, the default "TIME" is passed to getStringArray.
        for (String name : getStringArray("CONNECTION_SORT_MODES", "TIME")) {
            try {
                // trim() removes spaces around each name, so "TIME, DURATION" matches both
                // entries; the names stay case-sensitive.
                TalnolorDataTypes.ConnectionSortMode mode = TalnolorDataTypes.ConnectionSortMode.valueOf(name.trim());
                // Skips repeated names and keeps the first position, so "TIME,FOO,TIME" yields
                // just [TIME] with FOO ignored.
                if (!modes.contains(mode)) {
                    modes.add(mode);
                }
            } catch (IllegalArgumentException e) {
                // not a sort mode
            }
        }
        // Guarantees a non-empty result, so callers can always offer at least one sort mode.
        if (modes.isEmpty()) {
            modes.add(TalnolorDataTypes.ConnectionSortMode.TIME);
        }
        return modes.toArray(new TalnolorDataTypes.ConnectionSortMode[0]);
    }

    /**
     * The push server as host/path; empty when not configured.
     */
    public String getCMIPushServer() {
        return getStringOrDefault("URL_CMI_PUSH_SERVER", "");
    }

    /**
     * The customer type that push channels are registered with, or null when none is configured.
     */
    public PushChannel.ChannelOption getPushCustomerTypeOption() {
        String customerType = getString("PUSH_CUSTOMER_TYPE");
        // An empty value is treated like a missing key, so no CUSTOMER_TYPE option is created from
        // "".
        if (customerType == null || customerType.isEmpty()) {
            return null;
        }
        return new PushChannel.ChannelOption(PushChannel.ChannelOption.Type.CUSTOMER_TYPE, customerType);
    }

    public boolean displayCancellationTextInSection() {
        return getBoolean("DISPLAY_CANCELLATION_TEXT_IN_SECTION", false);
    }

    public boolean checkOnlineStateInValidation() {
        return getBoolean("CHECK_ONLINE_STATE_IN_VALIDATION", false);
    }

    public boolean isQuickRequestAvailable() {
        return getBoolean("QUICK_REQUEST_AVAILABLE", false);
    }

    public boolean isConnectionAlertDetailsLinkEnabled() {
        return getBoolean("CONNECTION_ALERT_DETAILS_LINK", false);
    }

    public boolean isRepeatingAlertDetailsLinkEnabled() {
        return getBoolean("REPEATING_ALERT_DETAILS_LINK", false);
    }

    public boolean isPushSyncAllEnabled() {
        return getBoolean("PUSH_SYNC_ALL", false);
    }

    public boolean isStationGroupingEnabled() {
        return getBoolean("STATION_GROUPING_ENABLED", false);
    }

    public boolean showWarnAccessContacts() {
        return getBoolean("SHOW_WARN_ACCESS_CONTACTS", false);
    }

    public boolean useServerMessagesForSinglePush() {
        return getBoolean("USE_SERVER_MESSAGES_FOR_SINGLE_PUSH", false);
    }

    public boolean is24HourTime() {
        // Inverts 12_HOURS_TIME, so 24-hour time is used unless that key is explicitly true.
        return !getBoolean("12_HOURS_TIME", false);
    }
}
