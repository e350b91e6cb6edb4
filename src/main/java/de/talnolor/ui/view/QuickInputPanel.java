/*
 * Builds the tab sets of a tab host whose tabs are history lists and, on phone layouts, a map
 * picker. Each add helper creates one HistoryListFragment for a HistoryDataSource, may hook a
 * click listener to it, wraps it in a TabDefinition and appends it to the caller's list. Several
 * helpers append nothing when a config flag is off. Each public setup method calls super.setup
 * with the configured tab style first, fills a fresh list from config or from its arguments, and
 * then hands it to setTabDefinitions. Click forwarding runs through the history view model of the
 * list's parent fragment, which is looked up once the list is created.
 */
package de.talnolor.ui.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.listener.SimpleMapEventListener;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.proxy.location.FavoriteStationProxy;
import de.talnolor.ui.TabDefinition;
import de.talnolor.ui.history.adapter.HistoryListRecyclerAdapter;
import de.talnolor.ui.history.fragment.HistoryDataSource;
import de.talnolor.ui.history.fragment.HistoryListFragment;
import de.talnolor.ui.history.listener.LocationInfoListener;
import de.talnolor.ui.history.listener.LocationItemClickListener;
import de.talnolor.ui.history.listener.LocationMenuListener;
import de.talnolor.ui.history.viewmodel.HistoryViewModel2;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.livedata.Event;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/**
 * A panel that shows multiple {@link HistoryListFragment}s in different tabs.
 */
public class QuickInputPanel extends TabHostView {

    //region Constants
    public static final String TAB_TAG_CONNECTION = "cr";
    /**
     * TAB_TAG values become the tags of the TabDefinitions built below. Relation tabs with a
     * custom title append the resolved title to TAB_TAG_SAVED_CON to form their tag.
     */
    public static final String TAB_TAG_SAVED_CON = "cro";
    public static final String TAB_TAG_STATION = "st";
    public static final String TAB_TAG_LOCATION = "loc";
    public static final String TAB_TAG_STATIONTABLE_REQ = "str";
    public static final String TAB_TAG_DRAG_DROP = "drag_and_drop";
    public static final String TAB_TAG_NEARBY = "nearby";
    public static final String TAB_TAG_FUTURE_STORED_CON = "FUTURE_STORED_CONNECTION";
    public static final String TAB_TAG_PAST_STORED_CON = "PAST_STORED_CONNECTION";
    public static final String TAB_TAG_MAP = "map";

    /**
     * HISTORY_TAB values are the identifiers matched against the standalone config list and the
     * widget's tabs array. setupForStandaloneView acts only on LOCATION, CONNECTION, STATIONTABLE
     * and STORED_CONNECTION. setupForWidgetCreation acts only on STATIONTABLE and CONNECTION.
     */
    public static final String HISTORY_TAB_MAP = "MAP";
    public static final String HISTORY_TAB_LOCATION = "LOCATION";
    public static final String HISTORY_TAB_NEARBY = "NEARBY";
    public static final String HISTORY_TAB_DRAGDROP = "DRAG_AND_DROP";
    public static final String HISTORY_TAB_STATION = "STATION";
    public static final String HISTORY_TAB_RELATION = "RELATION";
    public static final String HISTORY_TAB_STORED_CON = "STORED_CONNECTION";
    public static final String HISTORY_TAB_CONNECTION = "CONNECTION";
    public static final String HISTORY_TAB_STATIONTABLE = "STATIONTABLE";
    public static final String HISTORY_TAB_TICKET_FAV = "TICKET_FAVORITES";
    public static final String HISTORY_TAB_TICKET_TOPSELLER = "TICKET_TOPSELLER";
    //endregion

    protected FavoriteStationProxy stationProxy;

    //region Constructors

    public QuickInputPanel(Context context) {
        super(context);
        initialize();
    }

    public QuickInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Both constructors call this after the super constructor, so every instance starts with focus
     * in touch mode turned off.
     */
    private void initialize() {
        setFocusableInTouchMode(false);
    }

    //endregion

    protected TabStyle getTabStyle() {
        // HISTORY_TAB_STYLE is read again on every call. For example "ICON" gives TabStyle.ICON,
        // while any value other than exactly ICON or CUSTOM, lowercase "icon" included, falls to
        // TEXT.
        String style = TalnolorConfig.getInstance().getString("HISTORY_TAB_STYLE", "TEXT");
        switch (style) {
            case "ICON":
                return TabStyle.ICON;
            case "CUSTOM":
                return TabStyle.CUSTOM;
            default:
                return TabStyle.TEXT;
        }
    }

    protected void addConnectionRequestTab(@NonNull TalnolorContext context,
                                           @NonNull List<TabDefinition> tabDefinitions,
                                           boolean showCommands,
                                           boolean showTakeMeThereBar) {
        // Passes a null listener, so setHistoryItemClickListener returns at once and this list's
        // clicks are not forwarded.
        addConnectionRequestHistoryTab(context, tabDefinitions, showCommands, showTakeMeThereBar, null);
    }

    /**
     * Always adds exactly one tab tagged TAB_TAG_CONNECTION. The list handles its take-me-there bar
     * itself; only the item click listener differs between callers.
     */
    private static void addConnectionRequestHistoryTab(@NonNull TalnolorContext context,
                                                @NonNull List<TabDefinition> tabDefinitions,
                                                boolean showCommands,
                                                boolean showTakeMeThereBar,
                                                HistoryListRecyclerAdapter.OnHistoryItemClickListener onHistoryItemClickListener) {
        // The arguments are the data source, the take-me-there flag, the empty-list hint and 0.
        // Every tab but the future-trips one passes 0 last, which leaves out the empty-list add
        // action.
        HistoryListFragment simpleListFragment = HistoryListFragment.Companion.newInstance(HistoryDataSource.CONNECTION_REQUEST,
                showTakeMeThereBar, R.string.haf_history_connections_hint, 0);
        setHistoryItemClickListener(simpleListFragment, HistoryDataSource.CONNECTION_REQUEST, onHistoryItemClickListener);

        // A TabDefinition takes the tag, title resource, icon and content, in that order.
        TabDefinition tabError = new TabDefinition(TAB_TAG_CONNECTION,
                R.string.haf_history_title_connections, de.talnolor.android.R.drawable.haf_ic_tab_connection,
                simpleListFragment);
        tabDefinitions.add(tabError);
    }

    protected void addConnectionRelationTab(@NonNull TalnolorContext context,
                                            @NonNull List<TabDefinition> tabDefinitions,
                                            boolean showCommands) {
        // Defaults to -1 and null: -1 selects the built-in title and plain tag, and null adds no
        // click forwarding.
        addConnectionRelationTab(context, tabDefinitions, showCommands, -1, null);
    }

    /**
     * With resIdTitle -1 the tab gets the default title and the plain TAB_TAG_SAVED_CON tag. Any
     * other value is used as the title and also builds the tag: a title resolving to "Trips" gives
     * the tag "croTrips", so relation tabs with different titles get different tags.
     */
    protected void addConnectionRelationTab(@NonNull TalnolorContext context,
                                            @NonNull List<TabDefinition> tabDefinitions,
                                            boolean showCommands, int resIdTitle, HistoryListRecyclerAdapter.OnHistoryItemClickListener onHistoryItemClickListener) {
        HistoryListFragment simpleListFragment = HistoryListFragment.Companion.newInstance(HistoryDataSource.CONNECTION_RELATION,
                false, R.string.haf_history_relations_hint, 0);
        setHistoryItemClickListener(simpleListFragment, HistoryDataSource.CONNECTION_RELATION, onHistoryItemClickListener);
        // if we don't have a custom title, use default string resource
        if (resIdTitle == -1) {
            TabDefinition tabError = new TabDefinition(TAB_TAG_SAVED_CON,
                    R.string.haf_history_title_relations, de.talnolor.android.R.drawable.haf_ic_offline_conn,
                    simpleListFragment);
            tabDefinitions.add(tabError);
        } else {
            // The tag uses the title text resolved through the current resources, so it follows
            // the app's active language.
            String customTabTag = TAB_TAG_SAVED_CON + context.getContext().getResources().getString(resIdTitle);
            TabDefinition tabError = new TabDefinition(customTabTag,
                    resIdTitle, de.talnolor.android.R.drawable.haf_ic_offline_conn, simpleListFragment);
            tabDefinitions.add(tabError);
        }
    }

    protected void addStationTableRelationTab(@NonNull TalnolorContext context,
                                              @NonNull List<TabDefinition> tabDefinitions,
                                              boolean showCommands) {
        // Same defaults as the connection-relation overload: -1 for the built-in title and tag,
        // and null for no forwarding.
        addStationTableRelationTab(context, tabDefinitions, showCommands, -1, null);
    }

    /**
     * Mirrors addConnectionRelationTab with the same hint text, the same tag rule and the same -1
     * convention. Only the data source and the icon differ.
     */
    protected void addStationTableRelationTab(@NonNull TalnolorContext context,
                                              @NonNull List<TabDefinition> tabDefinitions,
                                              boolean showCommands, int resIdTitle, HistoryListRecyclerAdapter.OnHistoryItemClickListener onHistoryItemClickListener) {
        HistoryListFragment simpleListFragment = HistoryListFragment.Companion.newInstance(HistoryDataSource.STATIONTABLE_RELATION,
                false, R.string.haf_history_relations_hint, 0);
        setHistoryItemClickListener(simpleListFragment, HistoryDataSource.STATIONTABLE_RELATION, onHistoryItemClickListener);
        // if we don't have a custom title, use default string resource
        if (resIdTitle == -1) {
            TabDefinition tabError = new TabDefinition(TAB_TAG_SAVED_CON,
                    R.string.haf_history_title_relations, de.talnolor.android.R.drawable.haf_ic_offline_station,
                    simpleListFragment);
            tabDefinitions.add(tabError);
        } else {
            String customTabTag = TAB_TAG_SAVED_CON + context.getContext().getResources().getString(resIdTitle);
            TabDefinition tabError = new TabDefinition(customTabTag, resIdTitle,
                    de.talnolor.android.R.drawable.haf_ic_offline_station,
                    simpleListFragment);
            tabDefinitions.add(tabError);
        }
    }

    protected void addStationTableRequestTab(@NonNull TalnolorContext context,
                                             @NonNull List<TabDefinition> tabDefinitions,
                                             boolean showCommands) {

        // Adds no click listener; whether any tab is added at all depends on the flag checked in
        // addStationTableRequestHistoryTab.
        addStationTableRequestHistoryTab(context, tabDefinitions, showCommands, null);
    }

    /**
     * Adds nothing unless STBOARD_SHOW_STBOARD_FAVORITES is true (default false), so callers
     * cannot rely on a tab having been added. Unlike the other history tabs, no empty-list text is
     * set. Station board searches are kept in the history as their stations.
     */
    private static void addStationTableRequestHistoryTab(@NonNull TalnolorContext context,
                                                  @NonNull List<TabDefinition> tabDefinitions,
                                                  boolean showCommands,
                                                  HistoryListRecyclerAdapter.OnHistoryItemClickListener onHistoryItemClickListener) {
        if (!TalnolorConfig.getInstance().getBool("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
            return;
        }
        HistoryListFragment simpleListFragment = HistoryListFragment.Companion.newInstance(HistoryDataSource.STATION, false, 0, 0);
        setHistoryItemClickListener(simpleListFragment, HistoryDataSource.STATION, onHistoryItemClickListener);
        TabDefinition tabError = new TabDefinition(TAB_TAG_STATIONTABLE_REQ,
                R.string.haf_history_title_stationtables,
                de.talnolor.android.R.drawable.haf_menu_timetable_inactive,
                simpleListFragment);
        tabDefinitions.add(tabError);
    }

    /**
     * Returns the created fragment so the caller can keep a handle to the list it placed in the
     * tab.
     */
    protected HistoryListFragment addLocationTab(@NonNull TalnolorContext context,
                                                 @NonNull List<TabDefinition> tabDefinitions,
                                                 boolean showCommands,
                                                 LocationItemClickListener locationItemClickListener,
                                                 boolean showTakeMeThereBar, TakeMeThereView.ItemSelectionListener locationTakeMeThereItemListener) {

        // The list hands the selections of its take-me-there bar to the screen that holds it.
        HistoryListFragment simpleListFragment = HistoryListFragment.Companion.newInstance(HistoryDataSource.LOCATION,
                showTakeMeThereBar, R.string.haf_history_locations_hint, 0);
        // A LocationItemClickListener is accepted where an OnHistoryItemClickListener is expected.
        // A null listener leaves the clicks with the screen that holds the list.
        setHistoryItemClickListener(simpleListFragment, HistoryDataSource.LOCATION, locationItemClickListener);
        TabDefinition tabError = new TabDefinition(TAB_TAG_LOCATION,
                R.string.haf_history_title_locations,
                de.talnolor.android.R.drawable.haf_ic_tab_fav,
                simpleListFragment);
        tabDefinitions.add(tabError);
        return simpleListFragment;
    }

    /**
     * Follows the same pattern as addLocationTab, using the STATION source and station hint.
     * STATION and LOCATION clicks both come from the view model's smart-location items. The widget
     * setup uses this tab when station-board favorites are off.
     */
    protected HistoryListFragment addStationTab(@NonNull TalnolorContext context,
                                                @NonNull List<TabDefinition> tabDefinitions,
                                                boolean showCommands,
                                                LocationItemClickListener locationItemClickListener) {
        HistoryListFragment simpleListFragment = HistoryListFragment.Companion.newInstance(HistoryDataSource.STATION,
                false, R.string.haf_history_stations_hint, 0);
        setHistoryItemClickListener(simpleListFragment, HistoryDataSource.STATION, locationItemClickListener);
        TabDefinition tabStation = new TabDefinition(TAB_TAG_STATION,
                R.string.haf_history_title_stations,
                de.talnolor.android.R.drawable.haf_ic_tab_fav,
                simpleListFragment);
        tabDefinitions.add(tabStation);
        return simpleListFragment;
    }

    /**
     * Gated by ENABLE_STORED_CONNECTIONS, default false. No click listener is set, and
     * setHistoryItemClickListener would return early for the CONNECTION source anyway, so clicks
     * stay with the screen holding the list.
     */
    protected void addConnectionTab(@NonNull TalnolorContext context,
                                    @NonNull List<TabDefinition> tabDefinitions) {
        if (!TalnolorConfig.getInstance().getBool("ENABLE_STORED_CONNECTIONS", false)) {
            return;
        }
        HistoryListFragment simpleListFragment = HistoryListFragment.Companion.newInstance(HistoryDataSource.CONNECTION,
                false, R.string.haf_no_saved_trips, 0);

        TabDefinition tabStation = new TabDefinition(TAB_TAG_STATION,
                R.string.haf_history_title_conndetails,
                de.talnolor.android.R.drawable.haf_ic_journey,
                simpleListFragment);
        tabDefinitions.add(tabStation);
    }

    /**
     * Gated by ENABLE_STORED_CONNECTIONS like the other stored-trip tabs. This is the only tab
     * whose empty list offers an add action, which the list hands to the screen that holds it.
     */
    protected void addFutureConnectionTab(@NonNull TalnolorContext context,
                                          @NonNull List<TabDefinition> tabDefinitions) {
        if (!TalnolorConfig.getInstance().getBool("ENABLE_STORED_CONNECTIONS", false)) {
            return;
        }
        HistoryListFragment simpleListFragment = HistoryListFragment.Companion.newInstance(HistoryDataSource.FUTURE_CONNECTION,
                false, R.string.haf_no_future_trips, R.string.haf_add_future_trips);
        TabDefinition tabStation = new TabDefinition(TAB_TAG_FUTURE_STORED_CON,
                R.string.haf_history_title_future_trips,
                de.talnolor.android.R.drawable.haf_ic_journey,
                simpleListFragment);
        tabDefinitions.add(tabStation);
    }

    /**
     * Counterpart of addFutureConnectionTab for PAST_CONNECTION, under the same flag. It passes 0
     * as the last argument, so its empty list has no add action.
     */
    protected void addPastConnectionTab(@NonNull TalnolorContext context,
                                        @NonNull List<TabDefinition> tabDefinitions) {
        if (!TalnolorConfig.getInstance().getBool("ENABLE_STORED_CONNECTIONS", false)) {
            return;
        }
        HistoryListFragment simpleListFragment = HistoryListFragment.Companion.newInstance(HistoryDataSource.PAST_CONNECTION,
                false, R.string.haf_no_past_trips, 0);

        TabDefinition tabStation = new TabDefinition(TAB_TAG_PAST_STORED_CON,
                R.string.haf_history_title_past_trips,
                de.talnolor.android.R.drawable.haf_ic_journey,
                simpleListFragment);
        tabDefinitions.add(tabStation);
    }

    protected BasicMapScreen addMapTab(@NonNull TalnolorContext context,
                                       @NonNull List<TabDefinition> tabDefinitions) {
        // On tablet layouts this returns null and adds no tab, so callers must check the result
        // before using it.
        if (AppUtils.isTabletLayout) {
            return null;
        }
        BasicMapScreen basicMapScreen = new BasicMapScreen("picker", context, null);
        // MapTabEventListener is an inner class, so it reads this panel's stationProxy when an
        // info window is clicked, not when the tab is built.
        basicMapScreen.addMapEventListener(new MapTabEventListener());
        basicMapScreen.setDetailedFlyoutsEnabled(false);
        // The button mask comes from MainConfig under MAP_INPUT_OVERVIEW_BUTTONS_MASK, with 0 when
        // the key is absent.
        basicMapScreen.setSimpleFlyoutButtonsMask(MainConfig.getInstance().getInt("MAP_INPUT_OVERVIEW_BUTTONS_MASK", 0));

        TabDefinition tabDefinition = new TabDefinition(TAB_TAG_MAP,
                R.string.haf_title_stationlist_map,
                de.talnolor.android.R.drawable.haf_ic_map,
                basicMapScreen);
        tabDefinitions.add(tabDefinition);
        return basicMapScreen;
    }

    public void setupForStandaloneView(@NonNull TalnolorContext context,
                                       @NonNull FragmentManager fragmentManager) {
        // Like the other public setup methods, this calls super.setup first and setTabDefinitions
        // last, filling the list in between.
        super.setup(getTabStyle(), fragmentManager);

        // populate the tabs dynamically according to the tabs specified in config
        ArrayList<TabDefinition> tabDefinitions = new ArrayList<>();
        // STANDALONE_HISTORY_TABS sets the tab order: ["CONNECTION", "LOCATION"] yields the
        // connection tab first, then the locations tab. Unknown names are skipped, and a name
        // listed twice adds its tab twice, since each match calls its add method again.
        List<String> tabIdentifiers = Arrays.asList(TalnolorConfig.getInstance().getStringList("STANDALONE_HISTORY_TABS", ""));
        for (String tab : tabIdentifiers) {
            switch (tab) {
                case HISTORY_TAB_LOCATION:
                    TalnolorConfig hConfig = TalnolorConfig.getInstance();
                    // Location clicks go to a LocationMenuListener when HISTORY_SHOW_LOCATION_MENU
                    // is true, and to a LocationInfoListener otherwise. The flag is read each time
                    // this case runs.
                    addLocationTab(context, tabDefinitions, false,
                            (hConfig.getBool("HISTORY_SHOW_LOCATION_MENU", false) ? new LocationMenuListener(context) : new LocationInfoListener(context)),
                            false, null);
                    break;
                case HISTORY_TAB_CONNECTION:
                    addConnectionRequestTab(context, tabDefinitions, false, false);
                    break;
                case HISTORY_TAB_STATIONTABLE:
                    // This may add nothing, depending on STBOARD_SHOW_STBOARD_FAVORITES.
                    addStationTableRequestTab(context, tabDefinitions, false);
                    break;
                case HISTORY_TAB_STORED_CON:
                    // This may add nothing, depending on ENABLE_STORED_CONNECTIONS.
                    addConnectionTab(context, tabDefinitions);
                    break;
                default:
                    break;
            }
        }
        // If no identifier matched, or every gated tab was switched off, the list passed here is
        // empty.
        setTabDefinitions(tabDefinitions);
    }

    /**
     * Sets up the tabs for future and past saved trips.
     */
    public void setupForSavedTrips(@NonNull TalnolorContext context, @NonNull FragmentManager fragmentManager) {
        // Both tabs depend on ENABLE_STORED_CONNECTIONS; with it off the list passed on is empty.
        // When on, future trips come before past ones.
        super.setup(getTabStyle(), fragmentManager);
        List<TabDefinition> tabDefinitions = new ArrayList<>();
        addFutureConnectionTab(context, tabDefinitions);
        addPastConnectionTab(context, tabDefinitions);
        setTabDefinitions(tabDefinitions);
    }

    /**
     * Add tabs for widget creation
     */
    public void setupForWidgetCreation(@NonNull TalnolorContext context,
                                       @NonNull FragmentManager fragmentManager,
                                       LocationItemClickListener locationItemClickListener,
                                       String[] tabs) {
        super.setup(getTabStyle(), fragmentManager);
        // The initial capacity of 1 is only a size hint; the list grows as tabs are added.
        List<TabDefinition> tabDefinitions = new ArrayList<>(1);

        // With the online widget active, the tabs show request history: station-board searches or
        // connection requests. Otherwise they show saved relations, titled as timetable and
        // planner.
        if (TalnolorConfig.getInstance().isOnlineWidgetActivated()) {
            for (String tab : tabs) {
                switch (tab) {
                    case HISTORY_TAB_STATIONTABLE:
                        // The flag is checked here because addStationTableRequestHistoryTab would
                        // add nothing while it is off. In that case the plain station history tab
                        // is added instead, so STATIONTABLE always yields a tab.
                        if (TalnolorConfig.getInstance().getBool("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
                            addStationTableRequestHistoryTab(context, tabDefinitions, false, locationItemClickListener);
                        } else {
                            addStationTab(context, tabDefinitions, false, locationItemClickListener);
                        }
                        break;
                    case HISTORY_TAB_CONNECTION:
                        // The location listener given to this method also receives the
                        // connection-request clicks.
                        addConnectionRequestHistoryTab(context, tabDefinitions, false, false, locationItemClickListener);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // In this branch too, identifiers other than STATIONTABLE and CONNECTION add nothing.
            for (String tab : tabs) {
                switch (tab) {
                    case HISTORY_TAB_STATIONTABLE:
                        // Passing explicit titles makes each relation tab's tag TAB_TAG_SAVED_CON
                        // plus its resolved title. This keeps the timetable and planner tabs from
                        // sharing the plain tag.
                        addStationTableRelationTab(context, tabDefinitions, false,
                                R.string.haf_nav_title_timetable, locationItemClickListener);
                        break;
                    case HISTORY_TAB_CONNECTION:
                        addConnectionRelationTab(context, tabDefinitions, false,
                                R.string.haf_nav_title_planner, locationItemClickListener);
                        break;
                }
            }
        }

        setTabDefinitions(tabDefinitions);
    }

    /**
     * The history list hands its clicks to the history view model of the screen that holds it
     * (its parent fragment); from there they reach the listener, with the list's view. Sources
     * whose clicks the list hands on to none, and a null listener, leave the clicks to that screen.
     */
    private static void setHistoryItemClickListener(HistoryListFragment fragment, HistoryDataSource dataSource,
                                                    HistoryListRecyclerAdapter.OnHistoryItemClickListener listener) {
        if (listener == null) {
            return;
        }
        // The observer is added while the new fragment is not yet created, and the lookup waits
        // for onCreate. requireParentFragment throws when the fragment has no parent fragment, for
        // example when an activity hosts the list directly.
        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                // Scoping the provider to the parent returns the parent's HistoryViewModel2, so
                // the list and the screen holding it share one instance and its event streams.
                HistoryViewModel2 viewModel = new ViewModelProvider(fragment.requireParentFragment()).get(HistoryViewModel2.class);
                LiveData<? extends Event<? extends HistoryItem<?>>> items;
                // CONNECTION_REQUEST reads the request items, and LOCATION and STATION share the
                // smart-location stream. Any other source returns before observing, so the
                // relation sources get no forwarding even when a listener is given.
                switch (dataSource) {
                    case CONNECTION_REQUEST:
                        items = viewModel.getRequestItems();
                        break;
                    case LOCATION:
                    case STATION:
                        items = viewModel.getSmartLocationItems();
                        break;
                    default:
                        return;
                }
                // The fragment is the observer's owner, so LiveData removes this observer when the
                // fragment is destroyed.
                items.observe(owner, event -> {
                    // A null item from consume is skipped. So is any event that arrives while the
                    // fragment has no view, because the listener is handed that view.
                    HistoryItem<?> item = event.consume("");
                    if (item != null && fragment.getView() != null) {
                        listener.onHistoryItemClicked(fragment.getView(), item);
                    }
                });
            }
        });
    }

    /**
     * A click on a location's info window passes that location and the value 10000 to the panel's
     * stationProxy.
     */
    public class MapTabEventListener extends SimpleMapEventListener {
        @Override
        public void onInfoWindowClicked(@NonNull LocationGeoEvent locationGeoEvent) {
            stationProxy.setStation(locationGeoEvent.getLocation(), 10000);
        }
    }
}
