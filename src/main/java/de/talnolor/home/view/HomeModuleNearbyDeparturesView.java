/*
 * Shows nearby departures for the device position in a paged home-screen module, with an optional
 * product filter bar. A position result clears or updates the position. On a cached result or a
 * notable move it starts a location request, and the request's callback hands the results to the
 * pager adapter. All visible state goes through refreshStatusText and showState, which pick
 * between the loading spinner, the pager and an error text. Visibility changes and results that
 * arrive while hidden are tied together through the active and needsRefresh flags. The adapter
 * exists only after attachFragmentManager, so that call must come before any position result or
 * visibility change.
 */
package de.talnolor.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.LocationRequestService;
import de.talnolor.data.request.location.LocationResultListener;
import de.talnolor.home.adapter.FavoritesPagerAdapter;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.location.stationtable.view.SelectionChangedListener;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.tracking.data.TrackingParam;
import de.talnolor.ui.view.ProductAndFavoriteFilterBar;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.LocationUtils;

import java.util.List;

public class HomeModuleNearbyDeparturesView extends HomeModulePagerView implements GeoPositioningListener, ModuleDismissListener, FragmentAttachListener {
    /**
     * Read once per process from app config; it decides whether the filter bar is set up and shown
     * and whether its height is reserved in the content area.
     */
    public static final boolean showFilter = AppConfig.getInstance2().getBoolean("HOME_MODUL_NEARBY_DEPARTURES_SHOW_FILTER", false);

    public final LocationPermissionChecker permissionChecker;
    public TextView errorText;
    public FavoritesPagerAdapter adapter;
    public HomeScreen homeScreen;

    public ProductAndFavoriteFilterBar filterBar;

    public GeoPositioning position;
    public List<Location> locations;
    public LocationRequestService locationRequest;
    public LocationResultListener locationCallback;

    public CharSequence noResultText = "";
    public CharSequence gpsStatusText = "";

    /**
     * Volatile because the request callback reads and writes these fields, and showState posts its
     * UI work through runOnUiThread, so writes may come from a thread other than the UI thread.
     */
    public volatile boolean active = true;
    /**
     * Cleared only when results arrive while the module is hidden, so that the next time it
     * becomes visible the stored list is shown instead of forcing a refresh.
     */
    public volatile boolean needsRefresh = true;

    public HomeModuleNearbyDeparturesView(Context context) {
        this(context, null);
    }

    public HomeModuleNearbyDeparturesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleNearbyDeparturesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        permissionChecker = new LocationPermissionChecker(getContext());
    }

    /**
     * Detaches the current callback before flushing, so a request that is dropped can no longer
     * write noResultText or locations; with no pending request it only clears the two fields.
     */
    public final void cancelLocationRequest() {
        if (locationRequest != null) {
            locationRequest.removeCallback(locationCallback);
            locationRequest.flush();
        }
        locationRequest = null;
        locationCallback = null;
    }

    public void setHomeScreen(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }

    public final void setupFilterBar() {
        if (this.filterBar != null) {
            if (showFilter) {
                // Integer.MAX_VALUE sets every bit, so all products are offered and the config key
                // narrows them.
                filterBar.setAvailableProducts(Integer.MAX_VALUE, ProductFilterConfig.ConfigKey.STB_NEARBY_HOME);
                filterBar.setSelectionChangedListener(new FilterSelectionListener());
            } else {
                filterBar.setVisibility(GONE);
            }
        }
    }

    public final void initViews(Context context) {
        initPagerViews(R.layout.haf_view_home_module_nearby_departures, R.id.home_module_nearby_departures_pager, R.id.home_module_nearby_departures_page_indicator);

        FrameLayout contentView = findViewById(R.id.home_module_nearby_departures_content);

        errorText = findViewById(R.id.home_module_error_text);
        filterBar = findViewById(R.id.home_module_nearby_departures_filter);
        setupFilterBar();

        if (contentView != null) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // The bar is measured unconstrained here because it has not been laid out yet, and its
            // measured height is needed for the content height.
            if (filterBar != null && showFilter) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                filterBar.measure(unspecified, unspecified);
            }
            // Content height is the value from getMaxFragments plus the filter bar's measured
            // height, and the bar's height is counted only when the bar exists and showFilter is
            // on.
            layoutParams.height = FavoritesPagerAdapter.getMaxFragments(context) + (filterBar != null && showFilter ? filterBar.getMeasuredHeight() : 0);
            contentView.setLayoutParams(layoutParams);

        }
    }

    @Override
    public void onPositionResult(GeoPositioning geoPositioning, GeoPositioningListener.PositioningResult result, boolean cached) {
        // A FOUND result without every permission granted is also treated as a failure;
        // ERROR_INACTIVE gets the GPS-off hint and every other case, FOUND included, gets the
        // not-found hint.
        if (!permissionChecker.areAllPermissionsGranted() || (result != GeoPositioningListener.PositioningResult.FOUND)) {
            position = null;
            @StringRes int hintText;
            switch (result) {
                case ERROR_INACTIVE:
                    hintText = R.string.haf_gps_off_hint;
                    break;
                default:
                    hintText = R.string.haf_gps_not_found;
                    break;
            }
            gpsStatusText = getContext().getString(hintText);
            if (active) {
                refreshStatusText();
            }
            return;
        }
        gpsStatusText = "";
        // A request is due when there is no earlier position or the point moved by at least 100 by
        // GeoUtils.distance; a move of 40 from an old position gives no request unless the result
        // is cached.
        boolean newPos = position == null || GeoUtils.distance(position.getPoint(), geoPositioning.getPoint()) >= 100;
        position = geoPositioning;
        if (cached || newPos) {
            lastRefreshTime = new DateTimeValue();
            requestNearbyDepartures();
        }
    }

    /**
     * Returns false without touching the adapter when there is no position or the list is null or
     * empty, so the caller can fall back to a status text or a refresh.
     */
    public final boolean tryShowLocations(List<Location> locations) {
        final boolean successful = position != null && locations != null && locations.size() > 0;
        if (successful) {
            adapter.updateLocations(locations, position);
            refreshStatusText();
        }
        return successful;
    }

    public final void requestNearbyDepartures() {
        if (active) {
            // Shows the spinner only while visible; a hidden module just starts the request.
            showState(true, false, false, "");
        }
        // Reset at each request to the filter-mismatch text; onCancel or onResult may replace it
        // before refreshStatusText shows it.
        noResultText = getContext().getResources().getString(R.string.haf_home_module_nearby_departures_no_result_matching_filter);
        adapter.clearLocations();
        TalnolorLocationRequestParams locationRequestParams = new TalnolorLocationRequestParams();
        if (position != null) {
            int posLat = position.getLatitude();
            int posLon = position.getLongitude();
            // The "current" location is sent only when a position is known; without one the
            // parameters carry no location.
            Location curPos = new Location.Builder("current", 98)
                    .withCoordinates(posLat, posLon)
                    .withAccuracyInMeters(LocationUtils.getAccuracyInMeters(position))
                    .withWasCurrentPosition(true)
                    .build();
            locationRequestParams.setLocation(curPos);
        }
        locationRequestParams.setLocatingType(2);
        locationRequestParams.setMaxLocations(2);
        // Any earlier request is dropped first, so only the newest callback can update the view.
        cancelLocationRequest();
        locationRequest = new LocationRequestService(LocationRepositoryFactory.createRepository(getContext()), locationRequestParams);
        locationCallback = new LocationResultListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
                noResultText = getContext().getString(R.string.haf_search_cancelled);
            }

            @Override
            public void onResult(ErrorInfo error) {
                noResultText = ErrorMessageFormatter.formatErrorForOutput(getContext(), error);
            }

            @Override
            public void onLocations(List<Location> result) {
                // While hidden, results are only stored and needsRefresh is cleared, so
                // onVisibilityChanged can show them later without a new request.
                if (active) {
                    if (!tryShowLocations(result)) {
                        refreshStatusText();
                    }
                } else {
                    needsRefresh = false;
                }
                locations = result;
            }
        };
        locationRequest.addCallback(locationCallback);
        locationRequest.searchDeprecatedInKotlin();
    }

    public class FilterSelectionListener implements SelectionChangedListener {

        @Override
        public void onSelectionChanged(int newSelectionIndex) {
            trackPress();
            applyFilter(newSelectionIndex);
        }
    }

    /**
     * filterMask is the selection value from the filter bar, passed on unchanged as the adapter's
     * product mask; the status text is redrawn because the set of matching locations may change.
     */
    public final void applyFilter(int filterMask) {
        if (adapter != null) {
            adapter.setProductMask(filterMask);
        }
        refreshStatusText();
    }

    /**
     * Precedence: a GPS status text wins when the adapter is in favorite mode; otherwise an empty
     * match list shows noResultText in favorite mode or the no-favorites text outside it. An empty
     * text means success, so the pager is shown; the error flag is always true, which keeps the
     * filter bar visible when showFilter is on.
     */
    public final void refreshStatusText() {
        if (adapter != null) {
            CharSequence text = "";
            if (!TextUtils.isEmpty(gpsStatusText) && adapter.isFavoriteMode()) {
                text = gpsStatusText;
            } else if (!adapter.hasMatchingLocations()) {
                text = adapter.isFavoriteMode() ? noResultText : getContext().getString(R.string.haf_home_module_nearby_departures_no_favorites);
            }
            showState(false, TextUtils.isEmpty(text), true, text);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showState(boolean showLoading, boolean success, boolean error, CharSequence text) {
        // All view changes are posted to the UI thread because the caller may be a request
        // callback.
        AppUtils.runOnUiThread(() -> {
            if (showLoading) {
                showProgress();
            } else {
                hideProgress();
            }

            if (error && showFilter && filterBar != null) {
                filterBar.setVisibility(View.VISIBLE);
            } else if (filterBar != null) {
                filterBar.setVisibility(View.GONE);
            }

            if (success) {
                if (errorText != null) {
                    errorText.setVisibility(View.GONE);
                }
                setPagerVisible(true);
            } else {
                if (errorText != null) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(text);
                }
                setPagerVisible(false);
            }
            // After every state change the pager returns to the first page; in right-to-left
            // layouts it then jumps to the last item.
            resetPage(true);
            if (AppUtils.isRtl(getContext())) {
                pager.setCurrentItem(adapter.getItemCount() - 1);
            }
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void attachFragmentManager(FragmentManager fm, LifecycleOwner lifecycle) {
        // Initial product mask: 0 with no filter bar, -1 when the bar is favorite-only, else the
        // bar's selected products.
        adapter = new FavoritesPagerAdapter(homeScreen, filterBar == null ? 0 : filterBar.isFavoriteOnly() ? -1 : this.filterBar.getSelectedProducts(),
                "homescreen-module-pressed", new TrackingParam("type", getModuleTrackingName()));
        setPagerAdapter(adapter);
        if (filterBar != null && filterBar.isFavoriteOnly()) {
            adapter.scheduleRebuild();
        }
    }

    @Override
    public void onVisibilityChanged(boolean invisible) {
        active = !invisible;
        if (active) {
            // A refresh always follows unless results arrived while hidden and the stored list can
            // still be shown; needsRefresh is then set again for the next time.
            if (needsRefresh || !tryShowLocations(locations)) {
                adapter.refreshIfPositioned();
            }
            needsRefresh = true;
        }
    }

    @Override
    public void onDismiss() {
        if (isRefreshDue(39L) && active) {
            adapter.refreshIfPositioned();
        }
    }

    @Override
    public void onResume() {
        // Resuming drops any pending request; the next position result starts a new one.
        cancelLocationRequest();
    }
}
