/*
 * Builds and drives the list of home-screen module views. setModules maps each HomeModule's type
 * to a concrete HomeModuleView and configures it with the activity, navigation and screen. It then
 * swaps the new views into the list that getView2 and getCount serve, and attaches fragment
 * managers and resumes views as the screen's state allows. The other public methods fan a
 * lifecycle or positioning event out over the current views, calling only those that implement the
 * matching listener interface. RSS modules take their feed URL and caption resource from the main
 * config key HOME_MODULE_RSS_FEED_ followed by the feed number.
 */
package de.talnolor.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.home.HomeModule;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.home.utils.HomeModuleAccessibilityDelegate;
import de.talnolor.home.view.FragmentAttachListener;
import de.talnolor.home.view.GeoPositioningListener;
import de.talnolor.home.view.HomeModuleActiveConnectionView;
import de.talnolor.home.view.HomeModuleConnectionRequestView;
import de.talnolor.home.view.HomeModuleCustomerLinkView;
import de.talnolor.home.view.HomeModuleEosTicketsView;
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView;
import de.talnolor.home.view.HomeModuleMapView;
import de.talnolor.home.view.HomeModuleNearbyDeparturesView;
import de.talnolor.home.view.HomeModuleNearbyPoiView;
import de.talnolor.home.view.HomeModuleOneFieldSearchController;
import de.talnolor.home.view.HomeModuleOneFieldSearchView;
import de.talnolor.home.view.HomeModulePlannedConnectionsView;
import de.talnolor.home.view.HomeModuleRssTabsView;
import de.talnolor.home.view.HomeModuleRssView;
import de.talnolor.home.view.HomeModuleShortcutsView;
import de.talnolor.home.view.HomeModuleSimpleSearchView;
import de.talnolor.home.view.HomeModuleTakeMeView;
import de.talnolor.home.view.HomeModuleTicketLinkListView;
import de.talnolor.home.view.HomeModuleView;
import de.talnolor.home.view.ModuleDismissListener;
import de.talnolor.home.view.ModulePauseListener;
import de.talnolor.home.view.ModuleResetListener;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.utils.TalnolorTextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeModuleViewAdapter extends CustomListAdapter {
    /**
     * The list last passed to setModules, kept so an equal next list can skip the rebuild; null
     * until the first call.
     */
    public List<HomeModule> modules;
    /**
     * One controller shared by every one-field search view that setModules creates.
     */
    public final HomeModuleOneFieldSearchController moduleSearch;

    /**
     * Backs getView2 and getCount; the stored view instance itself is returned for each position
     * and the parent is not used.
     */
    public final List<HomeModuleView> views = new ArrayList<>();
    public final FragmentActivity activity;
    public final ViewNavigation config;
    public final HomeScreen screen;

    /**
     * Creates a new instance of this adapter.
     */
    public HomeModuleViewAdapter(FragmentActivity activity, ViewNavigation config, HomeScreen screen) {
        super();
        this.activity = activity;
        this.config = config;
        this.screen = screen;
        this.moduleSearch = new HomeModuleOneFieldSearchController(screen, activity, config);
    }

    @Override
    public View getView2(int position, ViewGroup viewGroup) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public View createView(ViewGroup parent) {
        return null;
    }

    /**
     * Only views implementing FragmentAttachListener get the manager and lifecycle owner; other
     * views are skipped.
     */
    public final void attachFragmentViews(Iterable<? extends View> views, FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        for (View view : views) {
            if (view instanceof FragmentAttachListener) {
                ((FragmentAttachListener) view).attachFragmentManager(fragmentManager, lifecycleOwner);
            }
        }
    }

    public void refresh() {
        // Calls onResume on every view, regardless of which listener interfaces it implements.
        for (HomeModuleView view : views) {
            view.onResume();
        }
    }

    /**
     * Creates a view for each of the given modules and replaces the current views with them.
     * Nothing happens if the modules are the same as the current ones.
     *
     * @param modules list of modules to show.
     */
    public void setModules(List<HomeModule> modules) {
        // Filled in a local list first, so this.views keeps the old views until every new one
        // exists.
        List<HomeModuleView> views = new ArrayList<>();
        if (modules != null) {
            // HomeModule.equals compares older-configuration modules by name and caption text and
            // others by caption and type, so an equal list in the same order returns here without
            // touching views. A null argument skips this and the loop, leaving an empty view list.
            if (modules.equals(this.modules)) {
                return;
            }
            for (HomeModule module : modules) {
                HomeModuleView view = null;

                // Each case builds its view, hands it the collaborators it needs and sets the
                // caption resolved against the activity; SHORTCUTS sets no caption.
                switch (module.getType()) {
                    case TAKE_ME:
                        HomeModuleTakeMeView takeMe = new HomeModuleTakeMeView(activity);
                        takeMe.setup(activity, config, screen);
                        takeMe.setCaption(module.getCaption().get(activity));
                        view = takeMe;
                        break;
                    case MAP:
                        HomeModuleMapView mapView = new HomeModuleMapView(activity);
                        mapView.setContext(activity, config);
                        mapView.setCaption(module.getCaption().get(activity));
                        view = mapView;
                        break;
                    case CUSTOMER_LINK:
                        view = new HomeModuleCustomerLinkView(activity);
                        view.setCaption(module.getCaption().get(activity));
                        break;
                    case NEARBY_DEPARTURES:
                        HomeModuleNearbyDeparturesView nearbyDeparturesView = new HomeModuleNearbyDeparturesView(activity);
                        nearbyDeparturesView.setHomeScreen(screen);
                        nearbyDeparturesView.setCaption(module.getCaption().get(activity));
                        view = nearbyDeparturesView;
                        break;
                    case FAVORITE_CONNECTIONS:
                        HomeModuleFavoriteConnectionsView favoriteConnectionsView = new HomeModuleFavoriteConnectionsView(activity);
                        favoriteConnectionsView.setup(config, screen);
                        favoriteConnectionsView.setCaption(module.getCaption().get(activity));
                        view = favoriteConnectionsView;
                        break;
                    case CONNECTION_REQUEST:
                        view = new HomeModuleConnectionRequestView(activity);
                        view.setCaption(module.getCaption().get(activity));
                        break;
                    case PLANNED_CONNECTIONS:
                        HomeModulePlannedConnectionsView plannedConnectionsView = new HomeModulePlannedConnectionsView(activity);
                        plannedConnectionsView.init(activity, config);
                        plannedConnectionsView.setCaption(module.getCaption().get(activity));
                        view = plannedConnectionsView;
                        break;
                    case ONE_FIELD_SEARCH:
                        HomeModuleOneFieldSearchView oneFieldSearchView = new HomeModuleOneFieldSearchView(activity);
                        oneFieldSearchView.setSearchListener(moduleSearch);
                        oneFieldSearchView.setCaption(module.getCaption().get(activity));
                        view = oneFieldSearchView;
                        break;
                    case TICKET_LINK_LIST:
                        HomeModuleTicketLinkListView ticketLinkListView = new HomeModuleTicketLinkListView(activity);
                        ticketLinkListView.setActivity(activity);
                        ticketLinkListView.setCaption(module.getCaption().get(activity));
                        view = ticketLinkListView;
                        break;
                    case SIMPLE_SEARCH:
                        HomeModuleSimpleSearchView simpleSearchView = new HomeModuleSimpleSearchView(activity);
                        simpleSearchView.setup(config, screen);
                        simpleSearchView.setCaption(module.getCaption().get(activity));
                        view = simpleSearchView;
                        break;
                    case ACTIVE_CONNECTION:
                        view = new HomeModuleActiveConnectionView(activity);
                        view.setCaption(module.getCaption().get(activity));
                        break;
                    case SHORTCUTS:
                        HomeModuleShortcutsView shortcutsView = new HomeModuleShortcutsView(activity);
                        shortcutsView.init(activity);
                        view = shortcutsView;
                        break;
                    case RSS_TABS:
                        HomeModuleRssTabsView rssTabsView = new HomeModuleRssTabsView(activity);
                        rssTabsView.init(config, screen);
                        rssTabsView.setCaption(module.getCaption().get(activity));
                        view = rssTabsView;
                        break;
                    case RSS_0:
                        // The number picks config key HOME_MODULE_RSS_FEED_0 to _3 in loadRssFeed;
                        // the caption comes from that config, not from the module.
                        view = createRssModule(0);
                        break;
                    case RSS_1:
                        view = createRssModule(1);
                        break;
                    case RSS_2:
                        view = createRssModule(2);
                        break;
                    case RSS_3:
                        view = createRssModule(3);
                        break;
                    case POIS_NEARBY:
                        HomeModuleNearbyPoiView nearbyPoiView = new HomeModuleNearbyPoiView(activity);
                        nearbyPoiView.setCaption(module.getCaption().get(activity));
                        nearbyPoiView.setModuleTrackingName(module.getTrackingName());
                        nearbyPoiView.init(activity, config);
                        // Added here and the loop continues, so the shared tracking-name step
                        // below is not repeated; the tracking name was already set above.
                        views.add(nearbyPoiView);
                        continue;
                    case EOS_TICKETS:
                        view = new HomeModuleEosTicketsView(activity);
                        view.setCaption(module.getCaption().get(activity));
                        break;
                }

                // A type with no case leaves view null, and that module gets no view.
                if (view != null) {
                    view.setModuleTrackingName(module.getTrackingName());
                    views.add(view);
                }
            }
        }
        // The accessibility delegate is attached to the new views before they replace the old
        // ones.
        HomeModuleAccessibilityDelegate.attachTo(views);
        // The modules are stored only after all views are built, so the equality check above
        // compares against the list that is actually shown.
        this.modules = modules;
        this.views.clear();
        this.views.addAll(views);

        notifyDataChanged();

        // Child fragment manager and view lifecycle owner are used only while the screen is added;
        // otherwise attachFragments can pass them later.
        if (screen.isAdded()) {
            attachFragmentViews(views, screen.getChildFragmentManager(), screen.getViewLifecycleOwner());
        }

        // force resume of views
        if (screen.isResumed()) {
            // This is the adapter's own onResume, which reaches only ModulePauseListener views,
            // not refresh.
            onResume();
        }
    }

    public final HomeModuleRssView createRssModule(int feedNo) {
        // The caption is always shown for modules built from the module list.
        return createRssView(activity, config, loadRssFeed(activity, feedNo), true);
    }

    public static HomeModuleRssView createRssView(Context ctx, ViewNavigation view, RssFeedConfig config, boolean showCaption) {
        HomeModuleRssView rssView = new HomeModuleRssView(ctx);
        // feedUrl is null and captionResId is 0 when the config entry had fewer than two elements.
        rssView.setFeed(view, config.feedUrl, config.captionResId, showCaption);
        return rssView;
    }

    public static RssFeedConfig loadRssFeed(Context context, int rssNr) {
        ConfigAccessor configAccessor = MainConfig.getInstance();
        RssFeedConfig config = new RssFeedConfig();
        // Example: rssNr 2 reads HOME_MODULE_RSS_FEED_2 with default ""; an entry of {url, name}
        // puts url in feedUrl and resolves name to a string resource id.
        String[] rssCfg = configAccessor.getStringArray("HOME_MODULE_RSS_FEED_" + rssNr, "");
        // With fewer than two elements the config keeps its field defaults, null URL and caption
        // id 0.
        if (rssCfg.length > 1) {
            config.feedUrl = rssCfg[0];
            config.captionResId = TalnolorTextUtils.getResourceStringId(context, rssCfg[1]);
        }
        return config;
    }

    public void attachFragments(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        attachFragmentViews(views, fragmentManager, lifecycleOwner);
    }

    public void onResume() {
        for (View view : views) {
            if (view instanceof ModulePauseListener) {
                ((ModulePauseListener) view).onPause();
            }
        }
    }

    public void onPause() {
        for (View view : views) {
            if (view instanceof ModuleResetListener) {
                ((ModuleResetListener) view).onReset();
            }
        }
    }

    /**
     * A new position is on its way: the modules waiting for it (GeoPositioningListener) show their
     * progress until updatePositioning hands them the result.
     */
    public void onLocationRequested() {
        // showProgress is called on every view implementing GeoPositioningListener; other views
        // are left as they are.
        for (HomeModuleView view : views) {
            if (view instanceof GeoPositioningListener) {
                view.showProgress();
            }
        }
    }

    /**
     * The same position, result and allowLongWaitTimes flag go to every positioning listener view,
     * in list order.
     */
    public void updatePositioning(GeoPositioning pos, GeoPositioningListener.PositioningResult result, boolean allowLongWaitTimes) {
        for (View view : views) {
            if (view instanceof GeoPositioningListener) {
                ((GeoPositioningListener) view).onPositionResult(pos, result, allowLongWaitTimes);
            }
        }
    }

    public void stopViews() {
        // onDismiss is sent only to views implementing ModuleDismissListener.
        for (View view : views) {
            if (view instanceof ModuleDismissListener) {
                ((ModuleDismissListener) view).onDismiss();
            }
        }
    }

    /**
     * Filled by loadRssFeed and read by createRssView; its fields start as null and 0.
     */
    public static class RssFeedConfig implements Serializable {
        public String feedUrl;
        public int captionResId;
    }
}
