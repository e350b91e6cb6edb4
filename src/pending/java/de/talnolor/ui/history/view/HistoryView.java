/*
 * Tab host that builds the history tabs for four screens: standalone history, widget creation,
 * connection requests and station-table requests. Each setup method first runs the inherited setup
 * with a tab style read from settings, then fills a fresh list through the static add helpers and
 * hands it over with setTabDefinitions. Except for the widget screen, a settings string array
 * decides which tabs appear and in what order, though feature flags inside the helpers can still
 * drop a requested tab. Most helpers configure a HistoryTabBuilder over one history source, attach
 * listeners, and wrap the tab with a tag, title and icon.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;

import de.talnolor.android.R;
import de.talnolor.app.AppActivityHolder;
import de.talnolor.app.AppSettings;
import de.talnolor.data.history.ConnectionHistory;
import de.talnolor.data.history.StopHistory;
import de.talnolor.maps.picker.MapPicker;
import de.talnolor.platform.PlatformInfo;
import de.talnolor.request.model.RequestData;
import de.talnolor.ticket.TicketTab;
import de.talnolor.ui.TabDefinition;
import de.talnolor.ui.history.tab.HistoryTab;
import de.talnolor.ui.history.tab.HistoryTabBuilder;
import de.talnolor.ui.history.listener.ClearHistoryAllListener;
import de.talnolor.ui.history.listener.ClearHistoryListener;
import de.talnolor.ui.history.listener.HistoryItemListener;
import de.talnolor.ui.history.listener.StationFavoritesListener;
import de.talnolor.ui.history.listener.HistoryFilterListener;
import de.talnolor.ui.history.listener.LocationListener;
import de.talnolor.ui.history.listener.LocationMenuListener;
import de.talnolor.ui.history.listener.LocationPickListener;
import de.talnolor.ui.history.listener.RequestListener;
import de.talnolor.ui.history.listener.RequestLocationListener;
import de.talnolor.ui.history.listener.StoredConnectionListener;
import de.talnolor.ui.planner.util.PlannerHelper;
import de.talnolor.ui.stationtable.util.StationTableHelper;
import de.talnolor.ui.view.TabHostView;
import de.talnolor.ui.view.TabItemListener;
import de.talnolor.ui.view.TabHostView.TabStyle;

import java.util.ArrayList;

public class HistoryView extends TabHostView {

    public HistoryView(Context context) {
        super(context);
        initView();
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Every constructor ends here, so no variant of the tab host takes focus on touch.
        setFocusableInTouchMode(false);
    }

    private static TabStyle getTabStyle() {
        TabStyle tabStyle;
        // The setting is matched case-sensitively: any value other than "ICON" or "CUSTOM", such
        // as "icon", falls back to TEXT, as does a missing setting through the "TEXT" default.
        switch (AppSettings.getInstance().getString("HISTORY_TAB_STYLE", "TEXT")) {
            case "ICON":
                tabStyle = TabStyle.ICON;
                break;
            case "CUSTOM":
                tabStyle = TabStyle.CUSTOM;
                break;
            default:
                tabStyle = TabStyle.TEXT;
                break;
        }
        return tabStyle;
    }

    private static void addConnectionTab(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean pickMode, boolean pickSaveMode, boolean showStartDestinationView) {
        // Unlike the other builder helpers, pickSaveMode here does not feed
        // setShowStartDestinationView; that comes from its own argument, and pickSaveMode only
        // decides whether a ClearHistoryAllListener is added after the ClearHistoryListener.
        HistoryTabBuilder builder = new HistoryTabBuilder(activity, ConnectionHistory.getConnectionHistory(activity.getContext()))
                .setPickMode(pickMode)
                .setShowStartDestinationView(showStartDestinationView)
                .setRemoveText(R.string.haf_clear_history_remove)
                .addListener(new ClearHistoryListener(activity));
        if (pickSaveMode) {
            builder.addListener(new ClearHistoryAllListener(activity));
        }
        tabs.add(new TabDefinition(
                "cr",
                R.string.haf_connections_tab_title,
                R.drawable.haf_tab_connections,
                builder.build()
        ));
    }

    private static void addFromStopTab(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean pickMode, boolean pickSaveMode) {
        // Passing -1 as the title selects the default tag "cro" and the haf_options title, with a
        // fresh HistoryItemListener handling item taps.
        addFromStopTabWithId(activity, tabs, pickMode, pickSaveMode, -1, new HistoryItemListener(activity));
    }

    /**
     * Builds a tab over the from-stop history; pickSaveMode doubles as the start/destination-view
     * flag, and title is either -1 or a string resource id.
     */
    private static void addFromStopTabWithId(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean pickMode, boolean pickSaveMode, int title, TabItemListener listener) {
        HistoryTabBuilder builder = new HistoryTabBuilder(activity, StopHistory.getFromHistory(activity.getContext()))
                .setPickMode(pickMode)
                .setShowStartDestinationView(pickSaveMode)
                .setRemoveText(R.string.haf_history_stop_remove_desc)
                .addListener(listener);

        // -1 is the sentinel for no custom title; any real resource id takes this branch and is
        // also resolved to text for the tag.
        if (title != -1) {
            // tab tag includes the title text
            String formattedString = "cro" +  activity.getContext().getResources().getString(title);
            // A title resolving to "Start" gives the tag "croStart", so two titled tabs get
            // distinct tags exactly when their resolved titles differ.
            tabs.add(new TabDefinition(formattedString, title, R.drawable.haf_tab_option_from, builder.build()));
        } else {
            // Untitled from and to tabs both carry tag "cro" and differ only in icon and data
            // source.
            tabs.add(new TabDefinition("cro", R.string.haf_options, R.drawable.haf_tab_option_from, builder.build()));
        }
    }

    private static void addToStopTab(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean pickMode, boolean pickSaveMode) {
        // Same -1 sentinel and default listener as addFromStopTab.
        addToStopTabWithId(activity, tabs, pickMode, pickSaveMode, -1, new HistoryItemListener(activity));
    }

    /**
     * Mirrors addFromStopTabWithId over the to-stop history; only the data source and icon differ.
     */
    private static void addToStopTabWithId(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean pickMode, boolean pickSaveMode, int title, TabItemListener listener) {
        HistoryTabBuilder builder = new HistoryTabBuilder(activity, StopHistory.getToHistory(activity.getContext()))
                .setPickMode(pickMode)
                .setShowStartDestinationView(pickSaveMode)
                .setRemoveText(R.string.haf_history_stop_remove_desc)
                .addListener(listener);
        if (title != -1) {
            // tab tag includes the title text
            String formattedString = "cro" +  activity.getContext().getResources().getString(title);
            tabs.add(new TabDefinition(formattedString, title, R.drawable.haf_tab_option_to, builder.build()));
        } else {
            tabs.add(new TabDefinition("cro", R.string.haf_options, R.drawable.haf_tab_option_to, builder.build()));
        }
    }

    private static void addStationTableTab(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean pickMode, boolean pickSaveMode) {
        // The tab exists only while STBOARD_SHOW_STBOARD_FAVORITES is true; otherwise a requested
        // STATIONTABLE key leaves the list unchanged. No remove text is set on this builder.
        if (AppSettings.getInstance().getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
            HistoryTab historyList = new HistoryTabBuilder(activity, ConnectionHistory.getStationTableHistory(activity.getContext()))
                    .setPickMode(pickMode)
                    .setShowStartDestinationView(pickSaveMode)
                    .addListener(new StationFavoritesListener(activity))
                    .build();
            tabs.add(new TabDefinition(
                    "str",
                    R.string.haf_history_stations_tab_title,
                    R.drawable.haf_tab_abfahrtsmonitor,
                    historyList
            ));
        }
    }

    private static void addLocationTab(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean pickMode, boolean pickSaveMode, HistoryFilterListener filterListener, RequestListener listener) {
        // Listeners are added in argument order, filter listener first; the standalone setup
        // passes null as the request listener.
        HistoryTab historyList = new HistoryTabBuilder(activity, ConnectionHistory.getLocationHistory(activity.getContext()))
                .setPickMode(pickMode)
                .setShowStartDestinationView(pickSaveMode)
                .addListener(filterListener)
                .setRemoveText(R.string.haf_history_clear_desc)
                .addListener(listener)
                .build();
        tabs.add(new TabDefinition(
                "loc",
                R.string.haf_history_locs_tab_title,
                R.drawable.haf_tab_location, historyList
        ));
    }

    private static void addStationTab(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean pickMode, boolean pickSaveMode, HistoryFilterListener filterListener) {
        // Like the location tab but over the station history, with only the filter listener and
        // its own remove text.
        HistoryTab historyList = new HistoryTabBuilder(activity, ConnectionHistory.getStationHistory(activity.getContext()))
                .setPickMode(pickMode)
                .setShowStartDestinationView(pickSaveMode)
                .addListener(filterListener)
                .setRemoveText(R.string.haf_station_filter_remove)
                .build();
        tabs.add(new TabDefinition(
                "st",
                R.string.haf_history_station_tab_title,
                R.drawable.haf_tab_location, historyList
        ));
    }

    private static void addStoredConnectionTab(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean pickSaveMode) {
        // Gated by ENABLE_STORED_CONNECTIONS; pick mode is never set on this builder, only the
        // start/destination-view flag.
        if (AppSettings.getInstance().getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            HistoryTab historyList = new HistoryTabBuilder(activity, ConnectionHistory.getStoredConnections(activity.getContext()))
                    .setShowStartDestinationView(pickSaveMode)
                    .addListener(new StoredConnectionListener(activity))
                    .build();
            // The limit is applied to the built tab, not through the builder.
            historyList.setMaxCount(2000);
            tabs.add(new TabDefinition(
                    "st",
                    R.string.haf_history_stored_connections_tab_title,
                    R.drawable.haf_tab_stored_connections, historyList
            ));
        }
    }

    private static void addMapTab(AppActivityHolder activity, java.util.List<TabDefinition> tabs, RequestData request) {
        // Map and ticket tabs are left out whenever PlatformInfo.limitedFeatures is set, whatever
        // the settings list requests.
        if (!PlatformInfo.limitedFeatures) {
            MapPicker mapPicker = new MapPicker("picker", activity, null);
            // The pick listener wraps the request passed to this call, so each setup gets a picker
            // tied to its own request; the picker's controls are hidden inside the tab.
            mapPicker.setPickListener(new MapPickerListener(request));
            mapPicker.setShowControls(false);

            tabs.add(new TabDefinition("map", R.string.haf_context_menu_map, R.drawable.haf_tab_map, mapPicker));
        }
    }

    private static void addTicketTab(AppActivityHolder activity, java.util.List<TabDefinition> tabs, boolean topseller) {
        if (!PlatformInfo.limitedFeatures) {
            // The mode argument pairs with the tag: 0 goes with htd_topseller, 1 with
            // htd_favorites, each with its own title and icon.
            TicketTab ticketTab = new TicketTab(activity, topseller ? 0 : 1);
            if (topseller) {
                tabs.add(new TabDefinition("htd_topseller", R.string.haf_ticket_topseller, R.drawable.haf_tab_ticket, ticketTab));
            } else {
                tabs.add(new TabDefinition("htd_favorites", R.string.haf_ticket_favorites, R.drawable.haf_tab_ticket_favorite, ticketTab));
            }
        }
    }

    public void setupForStandaloneView(AppActivityHolder activity, FragmentManager manager) {
        // The inherited setup runs before setTabDefinitions below, with the style read fresh on
        // each call.
        super.setup(activity, getTabStyle(), manager);

        ArrayList<TabDefinition> tabs = new ArrayList<TabDefinition>();

        // Keys are processed in array order, which becomes the tab order; unknown keys are skipped
        // and a repeated key adds its tab again. An empty array ends in an empty tab list.
        String[] keys = AppSettings.getInstance().getStringArray("STANDALONE_HISTORY_TABS", "");
        for (String key : keys) {
            switch (key) {
                case "LOCATION":
                    // HISTORY_SHOW_LOCATION_MENU chooses between a menu-style and a pick-style
                    // filter listener; there is no request here, hence the null request listener.
                    addLocationTab(activity, tabs, false, false, AppSettings.getInstance().getBoolean("HISTORY_SHOW_LOCATION_MENU", false) ? new LocationMenuListener(activity) : new LocationPickListener(activity), null);
                    break;
                case "CONNECTION":
                    // All flags false: no pick mode, no clear-all listener, no start/destination
                    // view.
                    addConnectionTab(activity, tabs, false, false, false);
                    break;
                case "STATIONTABLE":
                    addStationTableTab(activity, tabs, false, false);
                    break;
                case "STORED_CONNECTION":
                    addStoredConnectionTab(activity, tabs, false);
                    break;
            }
        }
        setTabDefinitions(tabs);
    }

    public void setupForWidgetCreation(AppActivityHolder activity, FragmentManager manager, TabItemListener itemListener) {
        super.setup(activity, getTabStyle(), manager);

        ArrayList<TabDefinition> tabs = new ArrayList<>(1);
        // Small screens turn on the start/destination view; screens PlannerHelper judges large
        // turn it off.
        boolean pickSaveMode = !PlannerHelper.isLargeScreen(activity.getContext().getResources());
        // The widget screen always gets exactly these two tabs, from then to, both reporting item
        // taps to the caller's listener instead of a HistoryItemListener.
        addFromStopTabWithId(activity, tabs, false, pickSaveMode, R.string.haf_widget_name_selectyourfrom, itemListener);
        addToStopTabWithId(activity, tabs, false, pickSaveMode, R.string.haf_widget_name_selectyourto, itemListener);
        setTabDefinitions(tabs);
    }

    public void setupForConnectionRequest(AppActivityHolder activity, FragmentManager manager, RequestData request) {
        super.setup(activity, getTabStyle(), manager);

        ArrayList<TabDefinition> tabs = new ArrayList<>();
        boolean pickSaveMode = !PlannerHelper.isLargeScreen(activity.getContext().getResources());
        String[] keys = AppSettings.getInstance().getStringArray("CONN_REQUEST_HISTORY_TABS", "");
        for (String key : keys) {
            switch (key) {
                case "LOCATION":
                    // Both location listeners are given this setup's request.
                    addLocationTab(activity, tabs, false, pickSaveMode, new RequestLocationListener(activity, request), new RequestListener(request));
                    break;
                case "CONNECTION":
                    // The true argument always adds the clear-all listener on this screen, while
                    // the start/destination view follows the screen size.
                    addConnectionTab(activity, tabs, false, true, pickSaveMode);
                    break;
                case "RELATION":
                    // RELATION means the from-stop history here but the to-stop history in the
                    // station-table setup.
                    addFromStopTab(activity, tabs, false, pickSaveMode);
                    break;
                case "MAP":
                    addMapTab(activity, tabs, request);
                    break;
                case "STORED_CONNECTION":
                    addStoredConnectionTab(activity, tabs, pickSaveMode);
                    break;
                case "TICKET_FAVORITES":
                    addTicketTab(activity, tabs, false);
                    break;
                case "TICKET_TOPSELLER":
                    addTicketTab(activity, tabs, true);
                    break;
            }
        }
        setTabDefinitions(tabs);
    }

    public void setupForStationTableRequest(AppActivityHolder activity, FragmentManager manager, RequestData request) {
        super.setup(activity, getTabStyle(), manager);

        ArrayList<TabDefinition> tabs = new ArrayList<>();
        // Screen size is judged by StationTableHelper here, not PlannerHelper.
        boolean showStartDestinationView = !StationTableHelper.isLargeScreen(activity.getContext().getResources());

        String[] keys = AppSettings.getInstance().getStringArray("STATIONTABLE_HISTORY_TABS", "");
        for (String key : keys) {
            switch (key) {
                case "STATION":
                    // The same STBOARD_SHOW_STBOARD_FAVORITES flag that gates the STATIONTABLE tab
                    // also picks this listener: request-bound when set, a plain LocationListener
                    // otherwise.
                    addStationTab(activity, tabs, false, showStartDestinationView,
                            AppSettings.getInstance().getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)
                                    ? new RequestLocationListener(activity, request)
                                    : new LocationListener(activity));
                    break;
                case "STATIONTABLE":
                    addStationTableTab(activity, tabs, false, showStartDestinationView);
                    break;
                case "RELATION":
                    addToStopTab(activity, tabs, false, showStartDestinationView);
                    break;
                case "MAP":
                    addMapTab(activity, tabs, request);
                    break;
            }
        }
        // The tabs are handed over once, after every key has been processed.
        setTabDefinitions(tabs);
    }
}
