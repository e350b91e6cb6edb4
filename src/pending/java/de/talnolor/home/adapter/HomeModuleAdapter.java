/*
 * Turns a list of home modules into a list of module views, one for each module name the switch
 * handles, and hands them out by position to the list that shows the home screen. Each view is
 * created, initialized with the context and, for some module kinds, with the home screen or the
 * activity result provider, then given its caption and tracking name. The adapter passes update
 * events only to views that implement the matching updater interface. Lifecycle events (show,
 * hide, destroy) go to all of them. Calling setHomeModuleList rebuilds every view and refreshes
 * the list.
 */
package de.talnolor.home.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.ActivityResultProvider;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.home.HomeModule;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.home.view.HomeModuleActiveConnectionView;
import de.talnolor.home.view.HomeModuleConnectionRequestView;
import de.talnolor.home.view.HomeModuleCustomerLinkView;
import de.talnolor.home.view.HomeModuleDashboardView;
import de.talnolor.home.view.HomeModuleEosTicketsView;
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView;
import de.talnolor.home.view.HomeModuleMapView;
import de.talnolor.home.view.HomeModuleNearbyDeparturesView;
import de.talnolor.home.view.HomeModuleNearbyPoiView;
import de.talnolor.home.view.HomeModuleOneFieldSearchView;
import de.talnolor.home.view.HomeModulePlannedConnectionsView;
import de.talnolor.home.view.HomeModuleRssTabsView;
import de.talnolor.home.view.HomeModuleRssView;
import de.talnolor.home.view.HomeModuleShortcutsView;
import de.talnolor.home.view.HomeModuleSimpleSearchView;
import de.talnolor.home.view.HomeModuleTakeMeResultView;
import de.talnolor.home.view.HomeModuleTakeMeView;
import de.talnolor.home.view.HomeModuleTicketLinkListView;
import de.talnolor.home.view.HomeModuleView;
import de.talnolor.home.view.IHomeModuleFragmentUpdater;
import de.talnolor.home.view.IHomeModuleMinuteChangeUpdater;
import de.talnolor.home.view.IHomeModulePositionUpdater;
import de.talnolor.home.view.IHomeModuleRequestParamsUpdater;
import de.talnolor.home.view.IHomeModuleTimeUpdater;
import de.talnolor.home.view.IHomeModuleUpdater;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.adapter.CustomListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleAdapter extends CustomListAdapter {

    /**
     * Views in module order, rebuilt wholesale by setHomeModuleList and reused by getView, so a
     * position yields the same view instance until the next rebuild.
     */
    private List<HomeModuleView> views;
    private TalnolorContext talnolorContext;
    private HomeScreen homeScreen;
    /**
     * Passed on only in the one-field search view's init call.
     */
    @NonNull
    private final ActivityResultProvider activityResultProvider;

    public HomeModuleAdapter(TalnolorContext talnolorContext,
                             @NonNull ActivityResultProvider activityResultProvider,
                             List<HomeModule> homeModuleList,
                             HomeScreen homeScreen) {
        this.talnolorContext = talnolorContext;
        this.homeScreen = homeScreen;
        this.activityResultProvider = activityResultProvider;
        // Builds the views immediately, so the adapter has its views as soon as the constructor
        // returns.
        setHomeModuleList(homeModuleList);
    }

    /**
     * Set new module list (should be called if module list changes).
     *
     * @param homeModuleList Module list
     */
    public void setHomeModuleList(List<HomeModule> homeModuleList) {
        // A fresh list replaces the old one; the previous views get no onHide or onDestroyView
        // call from this method.
        views = new ArrayList<>();
        // A null module list leaves the adapter empty, but the list is still notified.
        if (homeModuleList != null) {
            for (HomeModule homeModule : homeModuleList) {
                // There is no default branch, so a module name without a case adds no view; the
                // view count can then be lower than the module count, and positions no longer
                // match the module list.
                switch (homeModule.getModuleName()) {
                    // Most cases follow the same steps: construct with the Android context, init
                    // with the Talnolor context, then set caption and tracking name.
                    case TAKE_ME:
                        HomeModuleTakeMeView takeMeView = new HomeModuleTakeMeView(talnolorContext.getContext());
                        takeMeView.init(talnolorContext);
                        takeMeView.setCaption(homeModule.getCaption());
                        takeMeView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(takeMeView);
                        break;
                    case MAP:
                        HomeModuleMapView mapView = new HomeModuleMapView(talnolorContext.getContext());
                        mapView.init(talnolorContext);
                        mapView.setCaption(homeModule.getCaption());
                        mapView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(mapView);
                        break;
                    case CUSTOMER_LINK:
                        HomeModuleCustomerLinkView customerLinkView = new HomeModuleCustomerLinkView(talnolorContext.getContext());
                        customerLinkView.init(talnolorContext);
                        customerLinkView.setCaption(homeModule.getCaption());
                        customerLinkView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(customerLinkView);
                        break;
                    case NEARBY_DEPARTURES:
                        HomeModuleNearbyDeparturesView nearbyDeparturesView = new HomeModuleNearbyDeparturesView(talnolorContext.getContext());
                        nearbyDeparturesView.init(talnolorContext);
                        nearbyDeparturesView.setCaption(homeModule.getCaption());
                        nearbyDeparturesView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(nearbyDeparturesView);
                        break;
                    case FAVORITE_CONNECTIONS:
                        HomeModuleFavoriteConnectionsView favoriteConnectionsView = new HomeModuleFavoriteConnectionsView(talnolorContext.getContext());
                        favoriteConnectionsView.init(talnolorContext);
                        favoriteConnectionsView.setCaption(homeModule.getCaption());
                        favoriteConnectionsView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(favoriteConnectionsView);
                        break;
                    // Connection request, planned connections and simple search views also receive
                    // the home screen in init.
                    case CONNECTION_REQUEST:
                        HomeModuleConnectionRequestView connectionRequestView = new HomeModuleConnectionRequestView(talnolorContext.getContext());
                        connectionRequestView.init(talnolorContext, homeScreen);
                        connectionRequestView.setCaption(homeModule.getCaption());
                        connectionRequestView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(connectionRequestView);
                        break;
                    case PLANNED_CONNECTIONS:
                        HomeModulePlannedConnectionsView plannedConnectionsView = new HomeModulePlannedConnectionsView(talnolorContext.getContext());
                        plannedConnectionsView.init(talnolorContext, homeScreen);
                        plannedConnectionsView.setCaption(homeModule.getCaption());
                        plannedConnectionsView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(plannedConnectionsView);
                        break;
                    // The one-field search view is the only view that receives the activity result
                    // provider.
                    case ONE_FIELD_SEARCH:
                        HomeModuleOneFieldSearchView oneFieldSearchView = new HomeModuleOneFieldSearchView(talnolorContext.getContext());
                        oneFieldSearchView.init(talnolorContext, activityResultProvider);
                        oneFieldSearchView.setCaption(homeModule.getCaption());
                        oneFieldSearchView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(oneFieldSearchView);
                        break;
                    case TICKET_LINK_LIST:
                        HomeModuleTicketLinkListView ticketLinkListView = new HomeModuleTicketLinkListView(talnolorContext.getContext());
                        ticketLinkListView.init(talnolorContext);
                        ticketLinkListView.setCaption(homeModule.getCaption());
                        ticketLinkListView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(ticketLinkListView);
                        break;
                    case SIMPLE_SEARCH:
                        HomeModuleSimpleSearchView simpleSearchView = new HomeModuleSimpleSearchView(talnolorContext.getContext());
                        simpleSearchView.init(talnolorContext, homeScreen);
                        simpleSearchView.setCaption(homeModule.getCaption());
                        simpleSearchView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(simpleSearchView);
                        break;
                    // Take-me results, active connection and nearby POI views get their caption
                    // and tracking name before init, unlike most other cases.
                    case TAKE_ME_RESULTS:
                        HomeModuleTakeMeResultView takeMeResultView = new HomeModuleTakeMeResultView(talnolorContext.getContext());
                        takeMeResultView.setCaption(homeModule.getCaption());
                        takeMeResultView.setModuleTrackingName(homeModule.getTrackingName());
                        takeMeResultView.init(talnolorContext);
                        views.add(takeMeResultView);
                        break;
                    case ACTIVE_CONNECTION:
                        HomeModuleActiveConnectionView activeConnectionView = new HomeModuleActiveConnectionView(talnolorContext.getContext());
                        activeConnectionView.setCaption(homeModule.getCaption());
                        activeConnectionView.setModuleTrackingName(homeModule.getTrackingName());
                        activeConnectionView.init(talnolorContext);
                        views.add(activeConnectionView);
                        break;
                    // The dashboard view's init takes the home screen first and the Talnolor
                    // context second.
                    case DASHBOARD:
                        HomeModuleDashboardView dashboardView = new HomeModuleDashboardView(talnolorContext.getContext());
                        dashboardView.init(homeScreen, talnolorContext);
                        dashboardView.setCaption(homeModule.getCaption());
                        dashboardView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(dashboardView);
                        break;
                    // The shortcuts view is given no caption.
                    case SHORTCUTS:
                        HomeModuleShortcutsView shortcutsView = new HomeModuleShortcutsView(talnolorContext.getContext());
                        shortcutsView.init(talnolorContext);
                        shortcutsView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(shortcutsView);
                        break;
                    case RSS_TABS:
                        HomeModuleRssTabsView rssTabsView = new HomeModuleRssTabsView(talnolorContext.getContext());
                        rssTabsView.init(talnolorContext);
                        rssTabsView.setCaption(homeModule.getCaption());
                        rssTabsView.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(rssTabsView);
                        break;
                    // The four RSS modules differ only in the feed number passed to createRssView,
                    // and they set no caption from the module; init receives a resource id from
                    // configuration instead.
                    case RSS_0:
                        HomeModuleRssView rssView0 = createRssView(talnolorContext, 0);
                        rssView0.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(rssView0);
                        break;
                    case RSS_1:
                        HomeModuleRssView rssView1 = createRssView(talnolorContext, 1);
                        rssView1.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(rssView1);
                        break;
                    case RSS_2:
                        HomeModuleRssView rssView2 = createRssView(talnolorContext, 2);
                        rssView2.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(rssView2);
                        break;
                    case RSS_3:
                        HomeModuleRssView rssView3 = createRssView(talnolorContext, 3);
                        rssView3.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(rssView3);
                        break;
                    case POIS_NEARBY:
                        HomeModuleNearbyPoiView nearbyPoiView = new HomeModuleNearbyPoiView(talnolorContext.getContext());
                        nearbyPoiView.setCaption(homeModule.getCaption());
                        nearbyPoiView.setModuleTrackingName(homeModule.getTrackingName());
                        nearbyPoiView.init(talnolorContext);
                        views.add(nearbyPoiView);
                        break;
                    // The EOS tickets view gets caption and tracking name, but this method makes
                    // no init call for it.
                    case EOS_TICKETS:
                        HomeModuleEosTicketsView tickets = new HomeModuleEosTicketsView(talnolorContext.getContext());
                        tickets.setCaption(homeModule.getCaption());
                        tickets.setModuleTrackingName(homeModule.getTrackingName());
                        views.add(tickets);
                        break;
                }
            }
        }
        // Notifying after the rebuild makes the list ask again for the count and the views.
        notifyDataSetChanged();
    }

    /**
     * Creates the RSS view with images shown.
     */
    public static HomeModuleRssView createRssView(TalnolorContext talnolorContext, int moduleNumber) {
        return createRssView(talnolorContext, moduleNumber, true);
    }

    /**
     * Reads the config entry whose key is HOME_MODULE_RSS_FEED_ followed by the module number, for
     * example HOME_MODULE_RSS_FEED_2 when moduleNumber is 2. If the key is missing, or holds fewer
     * than two elements, the view is returned without init.
     */
    public static HomeModuleRssView createRssView(TalnolorContext talnolorContext, int moduleNumber, boolean showImages) {
        Context context = talnolorContext.getContext();
        TalnolorConfig config = TalnolorConfig.getInstance();
        HomeModuleRssView rssView = new HomeModuleRssView(context);
        final String key = "HOME_MODULE_RSS_FEED_" + moduleNumber;
        if (config.containsKey(key)) {
            String[] data;
            data = config.getStringList(key, null);
            if (data != null && data.length > 1) {
                // The first element goes to init as it is. The second is looked up as a string
                // resource name in the app's own package, and getIdentifier returns 0 when no such
                // resource exists.
                rssView.init(talnolorContext, data[0], context.getResources().getIdentifier(data[1], "string", context.getPackageName()), showImages);
            }

        }
        return rssView;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * The container is ignored, and the view prebuilt for that position is returned on every call.
     */
    @Override
    public View getView(int position, ViewGroup container) {
        return views.get(position);
    }

    @Override
    public View getEmptyView(ViewGroup container) {
        // No separate empty view is supplied.
        return null;
    }

    /**
     * Update module content.
     */
    public void updateModule() {
        // Each updater dispatcher walks the views in order and forwards the call only to views
        // that implement the matching interface; other views are skipped.
        for (View v : views) {
            if (v instanceof IHomeModuleUpdater) {
                ((IHomeModuleUpdater) v).updateModule();
            }
        }
    }

    /**
     * Update module fragments.
     */
    public void updateModuleFragment(FragmentManager fm) {
        // Each view that implements the fragment updater receives the given FragmentManager to
        // update its fragment.
        for (View v : views) {
            if (v instanceof IHomeModuleFragmentUpdater) {
                ((IHomeModuleFragmentUpdater) v).updateFragment(fm);
            }
        }
    }

    /**
     * Update content according new position.
     *
     * @param userPos       New user position
     * @param searchResults Search results for user position
     * @param force         Force module update
     */
    public void updateModulePosition(GeoPositioning userPos, IHomeModulePositionUpdater.SearchResult searchResults, boolean force) {
        // Position, search results and the force flag go unchanged to each view that implements
        // the position updater.
        for (View v : views) {
            if (v instanceof IHomeModulePositionUpdater) {
                ((IHomeModulePositionUpdater) v).updatePosition(userPos, searchResults, force);
            }
        }
    }

    /**
     * Update connection search parameters.
     */
    public void updateModuleRequestParams(TalnolorConnectionRequestParams connId, boolean keepTrv, boolean keepDate) {
        // The request params and both keep flags go unchanged to each view that implements the
        // request params updater.
        for (View v : views) {
            if (v instanceof IHomeModuleRequestParamsUpdater) {
                ((IHomeModuleRequestParamsUpdater) v).updateRequestParams(connId, keepTrv, keepDate);
            }
        }
    }


    /**
     * Update time.
     */
    public void updateModuleTime() {
        for (View v : views) {
            if (v instanceof IHomeModuleTimeUpdater) {
                ((IHomeModuleTimeUpdater) v).updateTime();
            }
        }
    }

    /**
     * minute has changed
     */
    public void updateModuleOnMinuteChange() {
        // Separate from updateModuleTime: only views that implement the minute-change interface
        // receive this call.
        for (View v : views) {
            if (v instanceof IHomeModuleMinuteChangeUpdater) {
                ((IHomeModuleMinuteChangeUpdater) v).onMinuteChange();
            }
        }
    }

    /**
     * Dispatch onShow method.
     */
    public void onShow() {
        // Unlike the updater calls, lifecycle calls reach every view, since the list holds only
        // HomeModuleView instances.
        for (HomeModuleView v : views) {
            v.onShow();
        }
    }

    /**
     * Dispatch onHide method.
     */
    public void onHide() {
        for (HomeModuleView v : views) {
            v.onHide();
        }
    }

    /**
     * Dispatch onDestroyView method.
     */
    public void dispatchDestroyView() {
        for (HomeModuleView v : views) {
            // The views stay in the list after this, so getView still returns them until
            // setHomeModuleList rebuilds it.
            v.onDestroyView();
        }
    }
}
