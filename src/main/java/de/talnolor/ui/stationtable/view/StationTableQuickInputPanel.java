/*
 * Builds the quick input panel of the station table screen: a tab strip whose tabs and their order
 * come from the STATIONTABLE_HISTORY_TABS config list, plus an optional product filter bar. setup
 * stores the station proxy, runs the superclass setup and adds one tab for each recognised config
 * id. The location and station tabs get a LocationSelectionListener built on the proxy, and a
 * station picked in the nearby tab is passed to the proxy directly. When a map tab exists, its
 * activated products preselect the filter bar. trackCurrentTab reports the displayed tab, by
 * default only when it is the configured default.
 */
package de.talnolor.ui.stationtable.view;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.proxy.location.FavoriteStationProxy;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.TabDefinition;
import de.talnolor.ui.history.fragment.HistoryListFragment;
import de.talnolor.ui.history.listener.LocationSelectionListener;
import de.talnolor.ui.screen.NearbyLocationsScreen;
import de.talnolor.ui.view.ProductFilterBar;
import de.talnolor.ui.view.QuickInputPanel;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.TrackingUtils;

import java.util.ArrayList;
import java.util.List;

public class StationTableQuickInputPanel extends QuickInputPanel {

    HistoryListFragment stationHistoryFragment;
    HistoryListFragment locationHistoryFragment;
    NearbyLocationsScreen nearbyScreen;
    /**
     * Assigned in setup from the return value of addMapTab, which works on a local variable of the
     * same name.
     */
    BasicMapScreen mapScreen;
    private ProductFilterBar productFilterBar;

    public StationTableQuickInputPanel(Context context) {
        super(context);
    }

    public StationTableQuickInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        productFilterBar = findViewById(R.id.check_products_filter);
        // Without the bar in the layout none of the filter config is applied.
        if (productFilterBar != null) {
            productFilterBar.setShowText(TalnolorConfig.getInstance().getBool("STATIONTABLE_HISTORY_PRODUCT_FILTER_WITH_TEXT", false));
            // The text flag is applied even if the bar is then hidden; only an enabled filter gets
            // its product list and listeners.
            if (!TalnolorConfig.getInstance().getBool("STATIONTABLE_HISTORY_PRODUCT_FILTER_ENABLED", false)) {
                productFilterBar.setVisibility(GONE);
            } else {
                productFilterBar.setStretchItems(true);
                productFilterBar.setAvailableProducts(-1, de.talnolor.android.R.array.haf_prodgroups_stationtable_request);

                productFilterBar.setSelectionChangedListener(new ProductFilterSelectionListener(this));

                productFilterBar.setOnItemClickListener(new ProductFilterItemClickListener(this));
            }
        }
    }

    /**
     * Adds the {@link TabDefinition} for the nearby Locations Tab.
     *
     */
    private void addNearbyTab(TalnolorContext talnolorContext, List<TabDefinition> tabs, FavoriteStationProxy stationProxy) {
        Location refLocation = new Location.Builder().withType(98).build();
        // The nearby screen reports a chosen station under STATION_REQUEST_KEY, the key the
        // listener below is registered for.
        nearbyScreen = NearbyLocationsScreen.newInstance(refLocation, "STATION_REQUEST_KEY");
        // A station picked on the nearby screen comes back as its result and goes to the proxy.
        FragmentResultManager.INSTANCE.registerListener("STATION_REQUEST_KEY", nearbyScreen, (requestKey, result) -> {
            Location location = ParcelUtilsKt.getLocation(result, "NearbyLocationsScreen.RESULT_LOCATION");
            if (location != null) {
                stationProxy.setStation(location, 10000);
            }
        });
        tabs.add(new TabDefinition("nearby", R.string.haf_history_title_nearby, de.talnolor.android.R.drawable.haf_ic_tab_nearby, nearbyScreen));
    }

    @Override
    public BasicMapScreen addMapTab(TalnolorContext talnolorContext, List<TabDefinition> tabs) {
        // Tablet layouts get no map tab and a null return, which setup treats as having no map.
        if (AppUtils.isTabletLayout) {
            return null;
        }

        BasicMapScreen mapScreen = null;
        boolean expandingMap = TalnolorConfig.getInstance().getBool("STATIONTABLE_REQUEST_EXPANDING_MAP", false);
        // With the expanding map option on, the tab is still added but carries a null screen, and
        // null is returned.
        if (!expandingMap) {
            mapScreen = new BasicMapScreen("picker", talnolorContext, null);
            mapScreen.addMapEventListener(new MapTabEventListener());
            mapScreen.setDetailedFlyoutsEnabled(false);
            //load symbols from config
            mapScreen.setSimpleFlyoutButtonsMask(MainConfig.getInstance().getInt("MAP_STATIONTABLE_OVERVIEW_BUTTONS_MASK", 0));
        }

        tabs.add(new TabDefinition("map", R.string.haf_title_stationlist_map, de.talnolor.android.R.drawable.haf_ic_map, mapScreen));
        return mapScreen;
    }

    public void setup(TalnolorContext talnolorContext, FragmentManager fragmentManager, FavoriteStationProxy stationProxy) {
        // Stored before the tabs are built because the tab listeners below are handed the proxy.
        this.stationProxy = stationProxy;
        super.setup(getTabStyle(), fragmentManager);

        List<TabDefinition> tabs = new ArrayList<>();

        int idx = 0;
        // Each id first maps to a tab index and the second switch builds that tab, so tabs appear
        // in config order. Unknown ids reach continue, which moves the loop on to the next id, and
        // a repeated id adds its tab again. For example STATION, MAP, NEARBY give indices 1, 4 and
        // 5: station history, then map, then nearby.
        for (String id : TalnolorConfig.getInstance().getStringList("STATIONTABLE_HISTORY_TABS", "")) {
            switch (id) {
                case "STATION":
                    idx = 1;
                    break;
                case "LOCATION":
                    idx = 0;
                    break;
                case "NEARBY":
                    idx = 5;
                    break;
                case "MAP":
                    idx = 4;
                    break;
                case "STATIONTABLE":
                    idx = 2;
                    break;
                case "RELATION":
                    idx = 3;
                    break;
                default:
                    continue;
            }
            switch (idx) {
                case 0:
                    locationHistoryFragment = addLocationTab(talnolorContext, tabs, false,
                            new LocationSelectionListener(talnolorContext, stationProxy), false, null);
                    break;
                case 1:
                    stationHistoryFragment = addStationTab(talnolorContext, tabs, false,
                            new LocationSelectionListener(talnolorContext, stationProxy));

                    break;
                case 2:
                    addStationTableRequestTab(talnolorContext, tabs, false);
                    break;
                case 3:
                    addStationTableRelationTab(talnolorContext, tabs, false);
                    break;
                case 4:
                    // Sets the field, and when a map exists the filter bar starts with the product
                    // bits the map settings have activated.
                    mapScreen = addMapTab(talnolorContext, tabs);
                    if (mapScreen != null) {
                        int initialBits = mapScreen.getSettings().getSumActivatedProductBits();
                        productFilterBar.setSelectedProducts(initialBits);
                    }
                    break;
                case 5:
                    addNearbyTab(talnolorContext, tabs, stationProxy);
                    break;
            }
        }

        // The tabs are handed over once, after the loop, in the order they were collected.
        setTabDefinitions(tabs);
    }

    @Override
    public void trackCurrentTab(boolean force) {
        // Unless forced, only the tab that TrackingUtils treats as the default for this config key
        // is reported; its tag is mapped to the event's type parameter.
        if (!force && !TrackingUtils.isDefaultTab("STATIONTABLE_HISTORY_TABS", getCurrentTabTag())) {
            return;
        }
        Webbug.trackEvent("stationboard-tab-displayed", new Webbug.Param("type", TrackingUtils.getTrackingParamForTab(getCurrentTabTag())));
    }

}
