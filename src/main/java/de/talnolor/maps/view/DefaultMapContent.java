/*
 * Builds the map's default button overlay on top of the license notice from the base content
 * layer, then wires each button to a MapViewModel. Construction inflates the toggle layout into
 * this view and caches its children in the public fields. bindContent then binds each button's
 * visibility to a view model flag and routes its clicks to static handlers that forward to the
 * view model. Location search results pass through StationSearchHandler back into
 * handleLocationResult. Camera events drive the bearing arrow, and map state drives the live map
 * icon. bindContent must run before the location search button is clicked, because it creates
 * locationInput.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleKt;

import de.talnolor.android.R;
import de.talnolor.app.ViewModelFactories;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.locationsearch.LocationSearchCallback;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.LiveMapConfig;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.screen.StationSearchHandler;
import de.talnolor.ui.view.ArrowView;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;
import de.talnolor.utils.livedata.EventKt;

import kotlin.Unit;

/**
 * Default implementation, displays all components, possibly hidden
 */
public class DefaultMapContent extends BasicMapContent {

    /**
     * Each of these fields holds null when the inflated layout has no view with its id, which is
     * why several uses below check for null first.
     */
    public View topBarrier;
    public View listFlyoutButton;
    public View sideDrawerButton;
    public View locationSearchButton;
    public View currentPositionButton;
    public ImageButton liveMapButton;
    public ArrowView bearingArrow;
    public View bookTaxiButton;
    public View tripSearchButton;
    public View qrCodeButton;
    public View mapModeButton;
    /**
     * Last value of the view model's layer button flag; it is combined with hasLiveMapButtons to
     * decide the mode button's visibility.
     */
    public boolean mapModeVisible;
    public View settingsButton;
    public LoadingIndicatorView loadingIndicator;
    public View boundingBoxButton;
    public LocationSearchCallback locationInput;

    public DefaultMapContent(Context context) {
        super(context);
        inflateViews();
    }

    public DefaultMapContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public DefaultMapContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    /**
     * The base constructor has already added the license notice at index 0, so the inflated
     * children stack above it. Attaching to this (true) adds the layout's children directly, and
     * findViews can only find them after that.
     */
    public void inflateViews() {
        setClipToPadding(false);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_default_map_content_toggle, this, true);
        findViews();
    }

    /**
     * Looks the content's views up again, for a subclass that inflated its own layout into this
     * content after construction.
     */
    protected void init() {
        findViews();
    }

    private void findViews() {
        topBarrier = findViewById(R.id.haf_map_top_barrier);
        mapModeButton = findViewById(R.id.button_map_mode);
        liveMapButton = findViewById(R.id.button_map_live_map);
        currentPositionButton = findViewById(R.id.button_map_current_position);
        listFlyoutButton = findViewById(R.id.button_map_list_flyout);
        sideDrawerButton = findViewById(R.id.button_map_sidedrawer);
        locationSearchButton = findViewById(R.id.button_map_location_search);
        bearingArrow = findViewById(R.id.view_map_arrow);
        bookTaxiButton = findViewById(R.id.button_map_book_taxi);
        tripSearchButton = findViewById(R.id.button_map_trip_search);
        qrCodeButton = findViewById(R.id.button_map_qr_code);
        settingsButton = findViewById(R.id.button_map_settings);
        loadingIndicator = findViewById(R.id.map_loading_indicator);
        boundingBoxButton = findViewById(R.id.button_map_bounding_box);

    }

    /**
     * Bind the content of this view to the corresponding view model objects, so that model data is listened to and
     * the views are updated based on this data.
     */
    @Override
    public void bindContent(
            @NonNull LifecycleOwner owner,
            @NonNull FragmentManager fragmentManager,
            @NonNull MapViewModel viewModel,
            @NonNull ViewNavigation viewNavigation
    ) {
        // Created per bind; its result listener hands a picked location on to openLocationPicker
        // together with the request code it came with.
        locationInput = ViewModelFactories.INSTANCE.createLocationSearchProvider(owner, viewNavigation, "defaultMapContentInput");
        locationInput.setResultListener((location, requestCode) -> openLocationPicker(owner, viewModel, location, requestCode));

        BindingUtils.bindVisibleOrGone(listFlyoutButton, owner, viewModel.getListFlyoutButtonVisible());
        ViewUtils.setOnClickListener(listFlyoutButton, view -> onListFlyoutClick(viewModel, view));

        BindingUtils.bindVisibleOrGone(boundingBoxButton, owner, viewModel.getBoundingBoxButtonVisible());
        ViewUtils.setOnClickListener(boundingBoxButton, view -> onBoundingBoxClick(viewModel, view));

        BindingUtils.bindVisibleOrGone(currentPositionButton, owner, viewModel.getCenterButtonVisible());
        ViewUtils.setOnClickListener(currentPositionButton, v -> viewModel.onCurrentPositionButtonClicked(v));

        // Read once at bind time from the current map state; later map state changes only update
        // the icon, not this visibility.
        if (liveMapButton != null && viewModel.getMapStateLiveData().getValue() != null && viewModel.getMapStateLiveData().getValue().getLiveMap() != null) {
            liveMapButton.setVisibility(viewModel.getMapStateLiveData().getValue().getLiveMap().getToolboxToggle() ? VISIBLE : GONE);
        }

        ViewUtils.setOnClickListener(liveMapButton, v -> onLiveMapClick(viewModel, v));
        // Keeps the icon in step with whether live map is active, on every map state emission.
        viewModel.getMapStateLiveData().observe(owner, this::updateLiveMapIcon);

        BindingUtils.bindVisibleOrGone(sideDrawerButton, owner, viewModel.getSideDrawerButtonVisible());
        ViewUtils.setOnClickListener(sideDrawerButton, v -> onSideDrawerClick(viewModel, v));
        // Each time the side drawer button becomes visible, accessibility focus moves to it after
        // 300 ms.
        viewModel.getSideDrawerButtonVisible().observe(owner, this::focusAfterDelay);

        BindingUtils.bindVisibleOrGone(locationSearchButton, owner, viewModel.getLocationSearchButtonVisible());
        ViewUtils.setOnClickListener(locationSearchButton, this::openLocationSearch);

        BindingUtils.bindVisibleOrGone(settingsButton, owner, viewModel.getSettingsButtonVisible());
        ViewUtils.setOnClickListener(settingsButton, v -> onSettingsClick(viewModel, v));

        // The observer is skipped when the layout has no mode button, so mapModeVisible then stays
        // false.
        if (mapModeButton != null) {
            viewModel.getLayerButtonVisible().observe(owner, this::onModeVisibilityChanged);
        }

        ViewUtils.setOnClickListener(mapModeButton, v -> onMapModeClick(viewModel, v));

        BindingUtils.bindVisibleOrGone(tripSearchButton, owner, viewModel.getTripSearchButtonVisible());
        ViewUtils.setOnClickListener(tripSearchButton, v -> onTripSearchClick(viewModel, v));

        BindingUtils.bindVisibleOrGone(bookTaxiButton, owner, viewModel.getBookTaxiButtonVisible());
        ViewUtils.setOnClickListener(bookTaxiButton, v -> onBookTaxiClick(viewModel, v));

        BindingUtils.bindVisibleOrGone(qrCodeButton, owner, viewModel.getQrCodeButtonVisible());
        ViewUtils.setOnClickListener(qrCodeButton, v -> onQrCodeClick(viewModel, v));

        // The arrow starts hidden; updateCompass shows it once the camera reports a nonzero
        // bearing or tilt.
        if (bearingArrow != null) {
            bearingArrow.setActive(true);
            bearingArrow.setVisibility(GONE);
            bearingArrow.setOnClickListener(v -> onArrowClick(viewModel, v));
        }

        EventKt.observeContent(viewModel.getCameraEvents(), owner, cameraEvent -> updateCompass(viewModel, cameraEvent));

        // No null check here, so the inflated layout must provide map_loading_indicator.
        loadingIndicator.observeLoadingState(owner, viewModel);
    }

    /**
     * These static handlers ignore their View argument and only forward the click to the view
     * model.
     */
    public static void onMapModeClick(MapViewModel viewModel, View unused) {
        viewModel.onMapModeButtonClicked();
    }

    public static void onTripSearchClick(MapViewModel viewModel, View unused) {
        viewModel.onTripSearchButtonClicked();
    }

    public static void onBookTaxiClick(MapViewModel viewModel, View unused) {
        viewModel.onBookTaxiButtonClicked();
    }

    public static void onQrCodeClick(MapViewModel viewModel, View unused) {
        viewModel.onQrCodeButtonClicked();
    }

    public static void onArrowClick(MapViewModel mapViewModel, View unused) {
        mapViewModel.onArrowClicked();
    }

    /**
     * Ignores events that lack a bearing or tilt, and does nothing when the map allows neither
     * rotation nor tilt.
     */
    private void updateCompass(@NonNull MapViewModel mapViewModel, CameraEvent cameraEvent) {
        if (cameraEvent.getBearing() == null || cameraEvent.getTilt() == null || bearingArrow == null || !(mapViewModel.isRotationEnabled() || mapViewModel.isTiltEnabled())) {
            return;
        }

        // A camera with bearing 0 and tilt 0 hides the arrow. A camera turned to bearing 90 shows
        // it with orientation -90, so the arrow turns against the map.
        if (cameraEvent.getBearing() == 0f && cameraEvent.getTilt() == 0f) {
            bearingArrow.setVisibility(GONE);
        } else {
            bearingArrow.setVisibility(VISIBLE);
            bearingArrow.setOrientation(-cameraEvent.getBearing());
        }
    }

    public static void onListFlyoutClick(@NonNull MapViewModel viewModel, View unusedView) {
        viewModel.onListFlyoutButtonClicked();
    }

    public static void onBoundingBoxClick(@NonNull MapViewModel viewModel, View unusedView) {
        viewModel.onBoundingBoxButtonClicked();
    }

    /**
     * Toggles live map to the opposite of the current active state; with no map state yet, the
     * click does nothing.
     */
    public static void onLiveMapClick(@NonNull MapViewModel viewModel, View unusedView) {
        if (viewModel.getMapStateLiveData().getValue() != null) {
            viewModel.setLiveMapEnabled(!viewModel.getMapStateLiveData().getValue().isActive());
        }
    }

    private void updateLiveMapIcon(LiveMapConfig config) {
        if (this.liveMapButton == null) {
            return;
        }
        this.liveMapButton.setImageResource(config.isActive() ? R.drawable.haf_mapplanner_livemap_active : R.drawable.haf_mapplanner_livemap_inactive);
    }

    public static void onSideDrawerClick(@NonNull MapViewModel viewModel, View unusedView) {
        viewModel.onSideDrawerButtonClicked();
    }

    /**
     * Runs later from focusAfterDelay through postDelayed on the side drawer button.
     */
    @AnyThread
    private void requestSideDrawerAccessibilityFocus() {
        // Request focus to sidedrawer button to increase accessibility
        sideDrawerButton.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
        sideDrawerButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    private void focusAfterDelay(@NonNull Boolean visible) {
        if (visible) {
            sideDrawerButton.postDelayed(this::requestSideDrawerAccessibilityFocus, 300);
        }
    }

    /**
     * Starts a location search with a fresh default configuration and request code 0; the result
     * comes back through the listener set in bindContent.
     */
    private void openLocationSearch(View view) {
        locationInput.askForLocation(new LocationSearchConfiguration(), null, 0);
    }

    /**
     * The Unit return type lets this serve as the Kotlin callback given to
     * StationSearchHandler.
     */
    public static Unit handleLocationResult(@NonNull MapViewModel mapViewModel, Location location) {
        // The branches are checked in this order: a point inside the maximum bounding box is
        // selected; otherwise a missing point reports that no GPS position was found; otherwise
        // the point is reported as outside the map.
        GeoPoint point = location != null ? location.getGeoPoint() : null;
        if (GeoUtils.isPointInRect(point, mapViewModel.getMaxBoundingBox().getValue())) {
            // Location is inside current map boundaries -> update position
            mapViewModel.clearSelection();
            mapViewModel.selectLocation(location, true);
        } else if (point == null) {
            mapViewModel.showMessage(R.string.haf_gps_not_found);
        } else {
            // Location is outside current map boundaries -> show error
            mapViewModel.showMessage(R.string.haf_map_notification_position_outside);
        }
        return null;
    }

    private void openLocationPicker(LifecycleOwner owner, MapViewModel viewModel, Location location, int requestCode) {
        // The handler runs in the owner's lifecycle coroutine scope, so its work is tied to that
        // lifecycle, and it reports back through handleLocationResult.
        new StationSearchHandler(getContext(), LifecycleKt.getCoroutineScope(owner.getLifecycle()), (loc) -> handleLocationResult(viewModel, loc))
                .onLocationResult(location, 290882);
    }

    public static void onSettingsClick(@NonNull MapViewModel mapViewModel, View v) {
        mapViewModel.onSettingsButtonClicked();
    }

    private void onModeVisibilityChanged(Boolean visible) {
        mapModeVisible = visible;
        updateModeButtonVisibility();
    }

    /**
     * The mode button shows when either the layer button flag or hasLiveMapButtons is true, and
     * hides only when both are false.
     */
    public final void updateModeButtonVisibility() {
        ViewUtils.setVisible(mapModeButton, mapModeVisible || hasLiveMapButtons);
    }

    @Override
    public void setHasLiveMapButtons(boolean hasLiveMapButtons) {
        // Recomputes right away so a change of the live map buttons flag shows without waiting for
        // the next layer flag emission.
        super.setHasLiveMapButtons(hasLiveMapButtons);
        updateModeButtonVisibility();
    }

    @Override
    public void setPaddingTop(int elementId) {
        // elementId is a dimension resource id, and 0 gives the top barrier a height of 0. The new
        // params use wrap content for the width.
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                elementId == 0 ? 0 : getContext().getResources().getDimensionPixelSize(elementId)
        );
        topBarrier.setLayoutParams(layoutParams);
    }

}
