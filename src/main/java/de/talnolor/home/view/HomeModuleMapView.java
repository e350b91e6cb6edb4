/*
 * A home module that embeds a map preview and opens the full map or the map planner when the
 * preview reports an event. setContext must supply the activity and navigator first, because the
 * preview's MapScreen and MapViewModel are created from them on the first fragment attach.
 * Position results then zoom the preview and keep the point for the full map.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.MoreScreenMap;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.MapNavigationKt;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.planner.MapPlannerConfiguration;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.MoreScreenUtilsKt;
import de.talnolor.utils.livedata.EventKt;

import kotlin.Unit;

public class HomeModuleMapView extends HomeModuleView implements FragmentAttachListener, GeoPositioningListener {

    /**
     * Read once per instance from app configuration, with false as the default.
     */
    public final boolean mapPlannerEnabled = AppConfig.getInstance().getBoolean("MAP_PLANNER", false);

    public MapViewModel viewModel;
    public ComponentActivity activity;
    public MapScreen mapScreen;

    /**
     * Last found position. While it is null, the full map zooms to its default bounds instead.
     */
    public GeoPoint location = null;
    public ViewNavigation navigator;

    public HomeModuleMapView(Context context) {
        this(context, null);
    }

    private void onEventObserved(Unit event) {
        reload();
    }

    @Override
    public void onPositionResult(GeoPositioning positioning, PositioningResult result, boolean isTraceActive) {
        // The point is stored even when no preview exists yet, so createMapScreen and reload can
        // zoom to it later.
        if (result == PositioningResult.FOUND) {
            // update map zoom/area
            if (viewModel != null && layoutView != null) {
                viewModel.zoomToBuilder(buildZoom(positioning.getPoint()));
            }
            // and save point for click action
            this.location = new GeoPoint(positioning.getLatitude(), positioning.getLongitude());
        }
    }

    @Override
    public void attachFragmentManager(FragmentManager fm, LifecycleOwner owner) {
        // The map screen and its view model are created once and reused on each later attach.
        if (mapScreen == null) {
            createMapScreen();
        }
        attachMapFragment(mapScreen, fm);
    }

    public final void attachMapFragment(MapScreen screen, FragmentManager fm) {
        // Skipped once fm has saved its state or there is no layout. The route observer is only
        // registered when some map shortcut exists, and it relies on the viewModel set by
        // createMapScreen.
        if (!fm.isStateSaved() && layoutView != null) {
            // open the full map when the map preview signals an event
            if (hasMapShortcut()) {
                EventKt.observeEvent(viewModel.getRouteEvent(), screen, this::onEventObserved);
            }
            fm.beginTransaction()
                    .disallowAddToBackStack()
                    .replace(R.id.home_module_map_fragment, screen)
                    .commit();
            fm.executePendingTransactions();
        }
    }

    /**
     * Build a position builder based on the given {@link GeoPoint}.
     *
     * @param location The location to base the zoom on.
     * @return A preconfigured {@link ZoomPositionBuilder} to zoom the map onto a specific location.
     */
    public final ZoomPositionBuilder buildZoom(GeoPoint location) {
        // The bounds are set from the single point, with a fixed zoom of 15.
        return new ZoomPositionBuilder().setBoundsValue(location).setZoomValue(15.0F);
    }

    public void reload() {
        // The press is tracked before either branch. When the planner is enabled, it opens with
        // the saved position and without the request header, then returns early.
        trackPress();

        // open the map planner instead if it is enabled
        if (mapPlannerEnabled) {
            MapPlannerConfiguration configuration = new MapPlannerConfiguration();
            if (this.location != null) {
                configuration.setPositionToZoom(buildZoom(this.location));
            }
            configuration.setShowRequestHeader(false);
            new PlannerScreen.Builder(configuration).show(navigator);
            return;
        }

        // This local view model is created for the full map and shadows the preview's field; a
        // null result skips zooming.
        MapViewModel viewModel = MapNavigationKt.createMapViewModel(activity, navigator);

        if (viewModel != null) {
            // check for current location
            if (location != null) {
                viewModel.zoomToBuilder(buildZoom(location));
            } else {
                viewModel.zoomToBounds();
            }
        }
    }

    public void setContext(ComponentActivity activity, ViewNavigation navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    public final void createMapScreen() {
        mapScreen = MapScreen.createInstance("homescreen");
        // Needs the activity from setContext. A position that is already known is applied to the
        // new preview right away.
        viewModel = MapViewModel.forScreen(activity, mapScreen);
        viewModel.setProgressVisible(true);
        viewModel.setPreviewDescription(getContext().getString(R.string.haf_descr_home_module_map));
        if (location != null) {
            viewModel.zoomToBuilder(buildZoom(location));
        }
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_map);
    }

    /**
     * True when an action tagged livemap or mobilitymap exists, when the map planner is enabled,
     * or when the map is configured in the more screen.
     */
    public final boolean hasMapShortcut() {
        return (NavigationActionProvider.getActionByTag("livemap") != null
                || NavigationActionProvider.getActionByTag("mobilitymap") != null
                || mapPlannerEnabled
                || MoreScreenUtilsKt.isScreenConfiguredInMoreScreen(MoreScreenMap.INSTANCE));
    }

    public HomeModuleMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
}
