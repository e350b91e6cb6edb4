/*
 * Shows points of interest near the device position in a paged list of fixed height, and opens a
 * tapped entry on a map or in the planner. A FOUND position updates distances in the adapter. When
 * the result is cached or the position moved far enough it also starts a request within a fixed
 * radius, and the results fill the adapter on the UI thread. The updatesEnabled flag, driven by
 * visibility, keeps UI updates off while the module is hidden, and stored results are replayed
 * once it is visible again. init must run before items are shown, because it creates the click
 * listener handed to the adapter.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.LocationRequestService;
import de.talnolor.data.request.location.LocationResultListener;
import de.talnolor.home.adapter.HomeLocationItem;
import de.talnolor.home.adapter.LocationListAdapter;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.MapNavigationKt;
import de.talnolor.planner.MapPlannerConfiguration;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class HomeModuleNearbyPoiView extends HomeModulePagerView implements GeoPositioningListener {

    public List<Location> locations;
    public LocationListAdapter adapter;
    public GeoPositioning position;
    /**
     * Both are set only in init and are used by PoiClickListener to navigate.
     */
    public FragmentActivity activity;
    public ViewNavigation appContext;
    /**
     * Stays null until init runs, and the adapter receives whatever value it has at the time
     * setLocations is called.
     */
    public OnClickListener itemClickListener;

    /**
     * Enabled while the module is visible; onVisibilityChanged keeps it up to date.
     */
    public boolean updatesEnabled = true;

    public HomeModuleNearbyPoiView(Context context) {
        this(context, null);
    }

    public HomeModuleNearbyPoiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleNearbyPoiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void init(FragmentActivity activity, ViewNavigation appContext) {
        this.activity = activity;
        this.appContext = appContext;
        itemClickListener = new PoiClickListener();
    }

    public final void initViews() {
        initPagerViews(R.layout.haf_view_home_module_nearby_poi, R.id.home_module_nearbypoi_result_pager,
                R.id.home_module_nearbypoi_result_indicator);

        adapter = new LocationListAdapter();
        setPagerAdapter(adapter);
        setPagerVisible(true);

        // The layout must contain this view, because its layout params are used without a null
        // check.
        View content = findViewById(R.id.home_module_takeme_result_content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();

        // sample entry with a two-line name, used to measure the height of three list rows
        LocationView locationView = new LocationView(getContext());
        Location sampleLocation = new Location.Builder()
                .withName("a location with a very long name that doesn't fit in only a single line i hope")
                .withCoordinates(50000000, 12000000)
                .withDescription("a location with a very long name that doesn't fit in only a single line i hope")
                .build();
        locationView.setViewModel(new HomeLocationItem(getContext(), sampleLocation));
        locationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured against the screen width, with no height constraint.
        locationView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The content area is fixed to three rows, each at the height of the two-line sample
        // entry.
        lp.height = locationView.getMeasuredHeight() * 3;
        content.setLayoutParams(lp);
    }

    public class PoiClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof LocationView) {
                // The entry's Location is read from the view tag, so the adapter must put it
                // there.
                Location l = (Location) v.getTag();
                trackPress();
                // With the MAP_PLANNER config flag on, the location opens in a planner screen;
                // otherwise it is selected on the map view model, and nothing happens when no view
                // model is created.
                if (AppConfig.getInstance2().getBoolean("MAP_PLANNER", false)) {
                    MapPlannerConfiguration config = new MapPlannerConfiguration();
                    config.setLocationToShow(l);
                    new PlannerScreen.Builder(config).show(appContext);
                } else {
                    MapViewModel mapViewModel = MapNavigationKt.createMapViewModel(activity, appContext);
                    if (mapViewModel != null) mapViewModel.select(l, true);
                }
            }
        }
    }

    public final void requestNearbyPois() {
        TalnolorLocationRequestParams locationRequestParams = new TalnolorLocationRequestParams();
        if (position != null) {
            int posLat = position.getLatitude();
            int posLon = position.getLongitude();
            Location curPos = new Location.Builder("current", 98)
                    .withCoordinates(posLat, posLon)
                    .withWasCurrentPosition(true)
                    .withAccuracyInMeters(LocationUtils.getAccuracyInMeters(position))
                    .build();
            locationRequestParams.setLocation(curPos);
            // Radius and locating type apply only together with a current position; without one
            // the request carries no location.
            locationRequestParams.setMaxRadius(300);
            locationRequestParams.setLocatingType(4);
        }
        // Each call builds its own request service and is not cancelled by later calls.
        LocationRequestService locationRequest = new LocationRequestService(LocationRepositoryFactory.createRepository(getContext()), locationRequestParams);
        locationRequest.addCallback(new LocationResultListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(ErrorInfo error) {

            }

            @Override
            public void onLocations(List<Location> result) {
                // Results are always stored, but the adapter is updated only while updates are
                // enabled; hidden modules get the stored list replayed on becoming visible.
                if (updatesEnabled) {
                    AppUtils.runOnUiThread(() -> {
                        applyLocations(result);
                    });
                }
                locations = result;
            }

            private void applyLocations(List<Location> result) {
                adapter.setLocations(result, itemClickListener);
                resetPage(true);
                // A null or empty result shows the error text in place of the pager.
                updateVisibility(false, result == null || result.isEmpty());
            }
        });
        locationRequest.searchDeprecatedInKotlin();


    }

    /**
     * Loading shows only the progress view; otherwise exactly one of pager (non-empty) or error
     * text (empty) is shown.
     */
    public final void updateVisibility(boolean showLoading, boolean showEmpty) {
        ViewUtils.setVisible(findViewById(R.id.home_module_progress), showLoading);
        ViewUtils.setVisible(findViewById(R.id.home_module_nearbypoi_result_pager), !showLoading && !showEmpty);
        ViewUtils.setVisible(findViewById(R.id.home_module_error_text), !showLoading && showEmpty);
    }

    @Override
    public void onPositionResult(GeoPositioning geoPositioning, PositioningResult result, boolean cached) {
        if (result == PositioningResult.FOUND) {
            if (updatesEnabled) {
                adapter.updatePosition(geoPositioning.getPoint());
            }
            // A request is due when no earlier position exists or the point moved at least 100 by
            // GeoUtils.distance; a cached result always triggers one.
            boolean newPos = position == null || GeoUtils.distance(position.getPoint(), geoPositioning.getPoint()) >= 100;
            position = geoPositioning;
            if (cached || newPos) {
                lastRefreshTime = new DateTimeValue();
                requestNearbyPois();
                if (updatesEnabled) {
                    updateVisibility(true, false);
                }
            }
        } else {
            // Any result other than FOUND clears the position and shows the empty state, even
            // while updates are disabled.
            position = null;
            updateVisibility(false, true);
        }
    }


    @Override
    public void onVisibilityChanged(boolean invisible) {
        // The assignment sets updatesEnabled and tests it at once, so this block runs only when
        // becoming visible.
        if (updatesEnabled = !invisible) {
            // Stored results are replayed only if both a position and a list exist, with distances
            // taken from the current position.
            if (position != null && locations != null) {
                adapter.updatePosition(position.getPoint());
                adapter.setLocations(locations, itemClickListener);
                resetPage(true);
            }
        }
    }

}
