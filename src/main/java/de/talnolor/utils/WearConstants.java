/*
 * Holds the string constants that phone and wear code must share exactly: item paths under
 * "/talnolor/", the key names used inside those items, and capability names. The constants are
 * grouped by feature, and each group pairs a path with the keys read or written under it.
 * PHONE_CAPABILITIES lists the capabilities the phone side offers, which are all of the capability
 * names except wear_device.
 */
package de.talnolor.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constant shared between android wear devices and android phones.
 */
public class WearConstants {

    // generic shared paths
    public static final String INTERNET_ACCESS_PATH_BASE = "/talnolor/internetaccess/";
    /**
     * The screen and event tracking paths are separate, so screens and events can be told apart by
     * path alone.
     */
    public static final String TRACKING_SCREEN_PATH = "/talnolor/tracking/screen";
    public static final String TRACKING_EVENT_PATH = "/talnolor/tracking/event";

    public static final String STATIONTABLE_LOCATION = "StationtableLocation";
    public static final String STATIONTABLE_FILTER = "StationtableFilter";
    // capabilities for base talnolor functions
    public static final String CAPABILITY_FAVORITE_PROVIDER = "favorite_provider";
    public static final String CAPABILITY_CHANNEL_PROVIDER = "channel_provider";
    public static final String CAPABILITY_WEAR_DEVICE = "wear_device";
    public static final String CAPABILITY_TRACKING_PROVIDER = "tracking_provider";
    /**
     * The list cannot be modified, so callers cannot change the shared set. Its order is channel,
     * tracking, favorite.
     */
    public static final List<String> PHONE_CAPABILITIES = Collections.unmodifiableList(Arrays.asList(CAPABILITY_CHANNEL_PROVIDER, CAPABILITY_TRACKING_PROVIDER, CAPABILITY_FAVORITE_PROVIDER));
    public static final String DATAITEM_BROADCAST_PATH_KEY = "item_path";
    // HOMELOC
    public static final String HOMELOC_PATH = "/talnolor/home_loc";
    public static final String HOMELOC_NAME_KEY = "homelocname";
    /**
     * The name and the data of the home location are stored under separate keys within the same
     * path.
     */
    public static final String HOMELOC_DATA_KEY = "homelocbytes";
    // Initial Favorite Sync
    public static final String INITIAL_FAVORITE_SYNC_PATH = "/talnolor/config/initial_sync";
    public static final String INITIAL_FAVORITE_SYNC_KEY = "timestamp";
    // Takemethere data
    public static final String TAKEMETHERE_ITEM_PATH = "/talnolor/takemethere";
    /**
     * Take-me-there and history use the same literal key strings for name, position and location;
     * only their paths tell the two apart.
     */
    public static final String TAKEMETHERE_ITEM_NAME_KEY = "item_name";
    public static final String TAKEMETHERE_ITEM_LOCATION_KEY = "location";
    public static final String TAKEMETHERE_ITEM_LOCATION_NAME_KEY = "location_name";
    public static final String TAKEMETHERE_ITEM_POSITION_KEY = "item_pos";
    public static final String TAKEMETHERE_ITEM_BITMAP = "item_bitmap";
    // History Data
    public static final String HISTORY_ITEM_PATH = "/talnolor/history";
    public static final String HISTORY_ITEM_NAME_KEY = "item_name";
    public static final String HISTORY_ITEM_POSITION_KEY = "item_pos";
    public static final String HISTORY_ITEM_LOCATION_KEY = "location";
    /**
     * Unlike the groups above, this path and its three keys start with "dashboard" rather than
     * sharing a feature comment.
     */
    public static final String DASHBOARD_CONNECTION_PHONE_TO_WEAR = "/talnolor/dashboard/connection_phone";
    public static final String DASHBOARD_PHASE_KEY = "dashboard_phase";
    public static final String DASHBOARD_CONNECTION_KEY = "dashboard_connection";
    /**
     * The constant's string value must be matched exactly on both devices, whatever the constant
     * is named.
     */
    public static final String DASHBOARD_TIME_MILLIS_KEY = "dashboard_timeMillies";

}
