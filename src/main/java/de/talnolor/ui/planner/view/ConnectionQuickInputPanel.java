/*
 * Builds the trip planner's quick input tab bar and fills it with tabs chosen by configuration. A
 * caller runs setup or setupWithStoredTabs, which stores the favorite station proxy and sets up
 * the base panel with its tab style and fragment manager. It then either reuses a given tab list
 * or walks the configured tab ids, and one helper per id appends a TabDefinition. Selections in
 * the location and drag-and-drop tabs go back through the shared proxy, and trackCurrentTab
 * reports the visible tab.
 */
package de.talnolor.ui.planner.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.proxy.location.FavoriteStationProxy;
import de.talnolor.ticketing.TicketListFragment;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.TabDefinition;
import de.talnolor.ui.draganddrop.fragment.DragAndDropItemSelectionListener;
import de.talnolor.ui.draganddrop.fragment.DragAndDropListFragment;
import de.talnolor.ui.draganddrop.viewmodel.DragAndDropViewModel;
import de.talnolor.ui.history.listener.LocationSelectionListener;
import de.talnolor.ui.view.QuickInputPanel;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.TrackingUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectionQuickInputPanel extends QuickInputPanel {

    public ConnectionQuickInputPanel(Context context) {
        super(context);
    }

    public ConnectionQuickInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends nothing on tablet layouts. The flag picks the list mode passed to the fragment, 0
     * for top sellers and 1 for favorites, and also the tab's tag, title and icon; the tag is what
     * getCurrentTabTag later returns for tracking.
     */
    private void addTicketTab(TalnolorContext hc, List<TabDefinition> list, boolean isTopsellerTab) {
        if (AppUtils.isTabletLayout)
            return;

        TicketListFragment f = TicketListFragment.newInstance(isTopsellerTab ? 0 : 1);
        if (isTopsellerTab) {
            list.add(new TabDefinition("htd_topseller", R.string.haf_ticket_topseller, de.talnolor.android.R.drawable.haf_ic_ticket_nearby, f));
        } else {
            list.add(new TabDefinition("htd_favorites", R.string.haf_ticket_favorites, de.talnolor.android.R.drawable.haf_ic_ticket_favorite, f));
        }
    }

    @Override
    public BasicMapScreen addMapTab(TalnolorContext hc, List<TabDefinition> list) {
        // Tablet layouts get no map tab, and callers then receive null.
        if (AppUtils.isTabletLayout)
            return null;

        // When the expanding map input is enabled, the tab is still added but with a null screen,
        // and null is returned. Otherwise a picker map is built with the tab event listener and
        // simple flyouts only; its flyout button mask comes from the main config and falls back to
        // 0.
        BasicMapScreen mapScreen = null;
        if (!TalnolorConfig.getInstance().useExpandingMapInput()) {
            mapScreen = new BasicMapScreen("picker", hc, null);
            mapScreen.addMapEventListener(new MapTabEventListener());
            mapScreen.setDetailedFlyoutsEnabled(false);
            mapScreen.setSimpleFlyoutButtonsMask(MainConfig.getInstance().getInt("MAP_INPUT_OVERVIEW_BUTTONS_MASK", 0));
        }
        list.add(new TabDefinition("map", R.string.haf_title_stationlist_map, de.talnolor.android.R.drawable.haf_ic_map, mapScreen));
        return mapScreen;
    }

    private void addDragAndDropTab(TalnolorContext hc, List<TabDefinition> list, FavoriteStationProxy favoriteStationProxy) {
        // The list fragment gets a fresh view model for this panel's context, and item selections
        // go through the shared favorite station proxy.
        DragAndDropListFragment dragAndDropFragment = DragAndDropListFragment.newInstance(new DragAndDropViewModel(this.getContext()));
        dragAndDropFragment.setSelectionListener(new DragAndDropItemSelectionListener(favoriteStationProxy));
        list.add(new TabDefinition("drag_and_drop", R.string.haf_history_title_drag_and_drop, de.talnolor.android.R.drawable.haf_ic_empty, dragAndDropFragment));
    }

    public void setup(TalnolorContext hc, FragmentManager fm, FavoriteStationProxy favoriteStationProxy) {
        setupWithStoredTabs(hc, fm, favoriteStationProxy, null);
    }

    public void setupWithStoredTabs(TalnolorContext hc, FragmentManager fm, FavoriteStationProxy favoriteStationProxy, @Nullable List<TabDefinition> storedTabs) {
        // Kept in the inherited field and set first, before the base setup and before any tab is
        // created or restored.
        stationProxy = favoriteStationProxy;

        super.setup(getTabStyle(), fm);

        // A non-null list, for example tabs kept from an earlier setup, is used as it is, and the
        // configuration is not read.
        if (storedTabs != null) {
            setTabDefinitions(storedTabs);
        } else {
            List<TabDefinition> tabs = new ArrayList<>();

            // Tabs appear in the order of the configured ids. Ids with no case are skipped, and a
            // repeated id adds its tab again, so MAP, LOCATION, MAP yields three tabs on phones
            // but one on tablets.
            for (String tabId : TalnolorConfig.getInstance().getStringList("CONN_REQUEST_HISTORY_TABS", "")) {
                switch (tabId) {
                    case "STORED_CONNECTION":
                        addConnectionTab(hc, tabs);
                        break;
                    case "CONNECTION":
                        addConnectionRequestTab(hc, tabs, false, true);
                        break;
                    case "LOCATION":
                        // Picking a candidate in the location tab stores its location as the
                        // FAVORITE station in the proxy.
                        addLocationTab(hc, tabs, false, new LocationSelectionListener(hc, favoriteStationProxy), true, (view, candidate) -> favoriteStationProxy.setStation(candidate.getLocation(), FavoriteStationProxy.FAVORITE));
                        break;
                    case "RELATION":
                        addConnectionRelationTab(hc, tabs, false);
                        break;
                    case "MAP":
                        addMapTab(hc, tabs);
                        break;
                    case "TICKET_FAVORITES":
                        addTicketTab(hc, tabs, false);
                        break;
                    case "TICKET_TOPSELLER":
                        addTicketTab(hc, tabs, true);
                        break;
                    case "DRAG_AND_DROP":
                        addDragAndDropTab(hc, tabs, favoriteStationProxy);
                        break;
                }
            }
            setTabDefinitions(tabs);
        }
    }

    @Override
    public void trackCurrentTab(boolean overwriteDefaultTabCheck) {
        // Tracks when the caller forces it, otherwise only when the current tab is the default tab
        // of the trip planner tab configuration; the event's type parameter is derived from the
        // tab tag.
        if (overwriteDefaultTabCheck || TrackingUtils.isDefaultTab("CONN_REQUEST_HISTORY_TABS", getCurrentTabTag())) {
            Webbug.trackEvent("tripplanner-tab-displayed",
                    new Webbug.Param("type", TrackingUtils.getTrackingParamForTab(getCurrentTabTag())));
        }
    }
}
