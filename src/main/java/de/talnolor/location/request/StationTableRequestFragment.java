/*
 * Lets the user build a departure or arrival board request and start it. The station comes from a
 * location search, a nearby lookup or the current position, and the time and direction come from a
 * DateTimeSelector. Every edit goes into the shared DepartureRequestStore instance, and
 * StationTableViewModel turns that store's live data into the texts, focus and visibility bound to
 * the views. Location search results come back under three FragmentResultManager keys and are
 * passed to StationTableLocationProxy with a numeric call id: 600 for the station, 700 for
 * direction, 500 for nearby and 10000 for history. A search can be queued through the fragment
 * arguments and only runs once the fragment is resumed. A history tab host and an optional
 * expanding map complete the screen.
 */
package de.talnolor.location.request;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.RequestErrorType;
import de.talnolor.data.request.LocationRequestHelper;
import de.talnolor.data.request.stationtable.DepartureRequestStore;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.data.request.stationtable.StationTableTask;
import de.talnolor.framework.BindingScreen;
import de.talnolor.location.LocationOverviewFragment;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.map.wrapper.MapScreenHolder;
import de.talnolor.maps.MapExpansionController;
import de.talnolor.maps.data.MapConfigRepository;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.NoOpPositioningRequest;
import de.talnolor.proxy.DateTimeSelector;
import de.talnolor.proxy.location.LocationResultCallback;
import de.talnolor.proxy.location.StationTableLocationProxy;
import de.talnolor.shortcuts.DynamicShortcutManager;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmLocationRequest;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.history.listener.HistoryClickActions;
import de.talnolor.ui.history.viewmodel.HistoryViewModel2;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.ui.stationtable.screen.StationTableFragment;
import de.talnolor.ui.stationtable.view.StationTableTabs;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.PermissionSnackbarUtils;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;
import de.talnolor.utils.material.SnackbarUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;

/**
 * The view hierarchy is kept in rootLayout across view recreation, so most widget fields stay set
 * after the first onCreateView and are only rebound to the new view lifecycle.
 */
public class StationTableRequestFragment extends BindingScreen {

    /**
     * The single source of request state on this screen; the selector, the location proxy, the
     * options screen and the request callback all read or write through it.
     */
    public final DepartureRequestStore stationTableRequest = DepartureRequestStore.instance;
    /**
     * Passed to the options screen so that it edits the same current global request rather than a
     * copy.
     */
    public final StationTableRequestParamsViewModel.Scope screenConfig = StationTableRequestParamsViewModel.Scope.CurrentGlobalRequest.INSTANCE;
    /**
     * Read once per instance; it picks the compact layout and theme style and makes the date
     * selector use its short format.
     */
    public final boolean compactStyle = AppConfig.getInstance2().getBoolean("REQUEST_COMPACT_STYLE", true);
    /**
     * When set, the root layout with a map container is inflated and setupMap runs on every view
     * creation.
     */
    public final boolean expandingMapEnabled = AppConfig.getInstance2().getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false);
    public LocationPermissionChecker locationPermissionChecker;
    /**
     * Built in createLocationProxy on the first inflation, so it is null before the first
     * onCreateView.
     */
    public DateTimeSelector locationProxy;
    /**
     * Created in onCreate; it turns location results into request updates that arrive back through
     * applyRequest.
     */
    public StationTableLocationProxy locationProxyLocator;
    /**
     * Inflated once and reused; onCreateView detaches it from an old parent instead of inflating
     * again.
     */
    public ViewGroup rootLayout;
    public TextView stationInput;
    public ImageButton nearbyButton;
    public ImageButton currentPositionButton;
    public TextView nowButton;
    public Button optionsButton;
    public TextView directionButton;
    public OnlineOfflineSearchButton searchButton;
    public OptionDescriptionView optionDescriptionView;
    /**
     * Last tab key reported to tracking; cleared in onStop so that the next onResume reports the
     * visible tab again.
     */
    public String currentTab;
    /**
     * The nearby lookup in progress, if any; a new click cancels the previous one, and so does
     * onStop.
     */
    public CurrentPositionResolver currentPositionResolver;
    public StationTableTabs stationTableTabs;
    public StationTableViewModel viewModel;
    public MapScreenHolder mapWrapper;
    /**
     * Starts disabled and is enabled only while the map flag is true (see updateBackCallback), so
     * back collapses the map instead of leaving the screen.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (mapWrapper != null) {
                mapWrapper.getMapViewModel().setMapFlag(false);
            }
        }
    };

    /**
     * Compares display height with a dimension threshold; for example a 540px tall display against
     * a 600px threshold counts as short and gets the scrolling root layout.
     */
    public static boolean isShortScreen(Resources resources) {
        return resources.getDisplayMetrics().heightPixels < resources.getDimensionPixelSize(R.dimen.haf_station_table_request_scrolling_height_threshold);
    }

    /**
     * When the fragment is not resumed, the request is stored as argument flags, creating a Bundle
     * if there are no arguments, and handleStartSearchArgument starts it on the next onResume.
     */
    public static void startSearch(StationTableRequestFragment fragment, boolean offline) {
        if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            fragment.startRequest(offline);
        } else {
            Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
            args.putBoolean("ARG_STATION_TABLE_START_SEARCH", true);
            args.putBoolean("ARG_STATION_TABLE_OFFLINE", offline);
            fragment.setArguments(args);
        }
    }

    /**
     * History items on this screen carry a SmartLocation; id 10000 keeps history picks apart from
     * the 500, 600 and 700 search ids.
     */
    private void onHistoryItemSelected(HistoryItem item) {
        HistoryClickActions.trackLocationSelected(item);
        locationProxyLocator.onLocationResult(((SmartLocation) item.getData()).getLocation(), 10000);
    }

    /**
     * Returns Unit because it is handed to a Kotlin observer; the map only takes input while the
     * tab keyed "map" is selected.
     */
    private Unit onTabSelected(String tag) {
        if (mapWrapper != null) {
            mapWrapper.getMapViewModel().setMapAccessible("map".equals(tag));
        }
        setCurrentTab(tag);
        return Unit.INSTANCE;
    }

    /**
     * Selecting the tab that is already current is ignored, so the tracking event fires once per
     * change.
     */
    public final void setCurrentTab(String tabKey) {
        if (tabKey.equals(currentTab)) {
            return;
        }

        currentTab = tabKey;

        Webbug.trackEvent("stationboard-tab-displayed", new Webbug.Param("type", TrackingUtils.getTrackingParamForTab(tabKey)));
    }

    /**
     * Uses the store's value at call time. The task runs on a new plain thread and reports to a
     * StationTableRequestCallback that carries the offline flag.
     */
    public final void startRequest(boolean offline) {
        FragmentActivity activity = requireActivity();
        ViewNavigation navigation = getViewModelScope();
        Webbug.trackEvent("stationboard-request-triggered", new Webbug.Param("type", "initial"));
        StationTableTask task = new StationTableTask(activity, this, navigation, getPermissionsRequest(), stationTableRequest.getValue(), new StationTableRequestCallback(activity, navigation, offline));
        new Thread(task).start();
    }

    /**
     * Refreshes the selector at once if it exists, then posts a second refresh to the main looper
     * so it runs after the work already queued there.
     */
    public final void refresh() {
        refreshProxyIfPresent();

        scheduleProxyUpdate();
    }

    public final void scheduleProxyUpdate() {
        new Handler(Looper.getMainLooper()).post(this::refreshProxy);
    }

    private void refreshProxy() {
        locationProxy.refresh();
    }

    public final void refreshProxyIfPresent() {
        if (locationProxy != null) {
            locationProxy.refresh();
        }
    }

    /**
     * The flag is removed before the request starts, so a later onResume or setArguments call does
     * not start the same search again.
     */
    public final void handleStartSearchArgument() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean("ARG_STATION_TABLE_START_SEARCH", false)) {
            arguments.remove("ARG_STATION_TABLE_START_SEARCH");
            startRequest(arguments.getBoolean("ARG_STATION_TABLE_OFFLINE", false));
        }
    }

    /**
     * Must run after the views are looked up. The description observers are only attached when the
     * config shows option descriptions or uses direction-only options.
     */
    public final void bindViewModel() {
        bindText(stationInput, viewModel.getStartStationName());
        bindFocused(stationInput, viewModel.getRequestNowClicked());
        bindFocused(nearbyButton, viewModel.getOptionsClicked());
        bindContentDescription(stationInput, viewModel.getStartStationDescription());
        bindVisibleOrGone(nowButton, viewModel.getRequestNowVisible());
        // The description view is shown or hidden according to the view model's description-empty
        // value.
        if (optionDescriptionView != null && (AppConfig.getInstance2().isRequestShowOptionDescription() || AppConfig.getInstance2().isAnabOptDirectionOnly())) {
            bindVisibleOrGone(optionDescriptionView, viewModel.getDescriptionEmpty());
            viewModel.getDescription().observe(getViewLifecycleOwner(), this::showDescription);
        }
        if (optionsButton != null) {
            viewModel.getOptionsVisible().observe(getViewLifecycleOwner(), this::updateOptionsButton);
        }
    }

    private void showDescription(String description) {
        optionDescriptionView.setDescriptionText(description);
    }

    /**
     * A null value counts as not highlighted, and swipe-to-delete on the description is only
     * possible while options are highlighted and the config flag allows it.
     */
    private void updateOptionsButton(Boolean highlighted) {
        highlighted = highlighted != null && highlighted;
        optionsButton.setActivated(highlighted);
        optionsButton.setContentDescription(highlighted ? getString(R.string.haf_descr_options_extended_search_options_checked) : getString(R.string.haf_descr_options_extended_search_options));
        if (optionDescriptionView != null) {
            optionDescriptionView.setSwipeEnabled(highlighted && AppConfig.getInstance2().getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false));
        }
    }

    /**
     * The write-back target of locationProxyLocator: each request it derives from a location
     * result replaces the stored one.
     */
    private Unit applyRequest(StationTableRequest request) {
        stationTableRequest.update(request);
        return Unit.INSTANCE;
    }

    /**
     * A null map flag counts as collapsed, which leaves back handling to the activity.
     */
    private void updateBackCallback(Boolean visible) {
        backPressedCallback.setEnabled(visible != null && visible);
    }

    @Override
    public TrmLocationRequest createTrmController() {
        return new TrmLocationRequest(TrmScreen.DEPARTURE_REQUEST);
    }

    /**
     * A pending nearby lookup may be waiting on the permission answer, so the results are
     * forwarded to it.
     */
    @Override
    public void onPermissionsResult(Map<String, Boolean> permissionResults) {
        super.onPermissionsResult(permissionResults);
        if (currentPositionResolver != null) {
            currentPositionResolver.onPermissionStateChange(permissionResults);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created per attach and wraps the store's live data, so it reflects
        // changes made on other screens too.
        viewModel = new StationTableViewModel(stationTableRequest.getLiveData(), new StationTableDescriber(getContext()));
        FragmentResultManager resultManager = FragmentResultManager.INSTANCE;
        // All three result keys go to onLocationResult, which tells them apart by key and by
        // result id.
        resultManager.registerListener("stationBoardLocation", this, this::onLocationResult);
        resultManager.registerListener("stationBoardDirection", this, this::onLocationResult);
        resultManager.registerListener("StationTableLocationProxyNearbyLocation", this, this::onLocationResult);

        locationPermissionChecker = new LocationPermissionChecker(requireContext());
        enableDefaultMenuActions();

        // Registered with this fragment as lifecycle owner, so the callback is only active while
        // the fragment is at least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        if (AppConfig.getInstance2().getBoolean("STATIONTABLE_REQUEST_RESET_INPUT", true)) {
            addSimpleMenuAction(R.string.haf_action_clear_input, 5, this::clearInput)
                    .setShowAsActionIfRoom(false);
        }

        setTitle(R.string.haf_nav_title_timetable);
    }

    /**
     * Replaces the stored request with a newly built one and refreshes the selector so the shown
     * date and direction match.
     */
    public final void clearInput() {
        StationTableRequest newRequest = new StationTableRequest(null, null, true);
        stationTableRequest.update(newRequest);
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The proxy reads the current request lazily through the method reference, so it always
        // sees the latest stored value.
        locationProxyLocator = new StationTableLocationProxy(this, getViewModelScope(), stationTableRequest::getValue, this::applyRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the existing root is removed from its former parent first, because a view
        // can only have one parent.
        if (rootLayout == null) {
            // The expanding map layout wins; otherwise a short screen gets the scrolling layout
            // and any other screen gets the non-scrolling one.
            int rootLayoutId = expandingMapEnabled ? R.layout.haf_screen_stationtable_request_root_expanding_map
                    : isShortScreen(requireContext().getResources()) ?
                    R.layout.haf_root_layout_scrolling : R.layout.haf_root_layout_non_scrolling;
            rootLayout = (ViewGroup) inflater.inflate(rootLayoutId, container, false);
            // From here on container is the inner slot where the request form goes, not the parent
            // passed in.
            container = rootLayout.findViewById(R.id.request_screen_container);

            if (compactStyle) {
                // The compact style is applied to the theme before inflating so that the compact
                // layout resolves its attributes against it.
                requireContext().getTheme().applyStyle(R.style.HaConTheme_CompactStyle, true);
                inflater.inflate(R.layout.haf_screen_stationtable_request_compact, container, true);
            } else {
                inflater.inflate(R.layout.haf_screen_stationtable_request, container, true);
            }
            stationInput = rootLayout.findViewById(R.id.input_station);
            nearbyButton = rootLayout.findViewById(R.id.button_nearby_locations);
            GraphicUtils.invalidateVectorCache(nearbyButton);
            currentPositionButton = rootLayout.findViewById(R.id.button_current_position);
            GraphicUtils.invalidateVectorCache(currentPositionButton);
            // Multi-station mode shows the current position button, and otherwise the nearby
            // button is shown; the other button keeps its layout visibility.
            if (AppConfig.getInstance2().isMultiStationTableEnabled()) {
                if (currentPositionButton != null) {
                    currentPositionButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (nearbyButton != null) {
                    nearbyButton.setVisibility(View.VISIBLE);
                }
            }
            nowButton = rootLayout.findViewById(R.id.button_now);

            // In direction-only mode a toggle button is inflated and the same widget is stored as
            // both directionButton and optionsButton; otherwise an image button is used.
            ViewStub stub = rootLayout.findViewById(R.id.button_options);
            if (stub != null) {
                if (AppConfig.getInstance2().isAnabOptDirectionOnly()) {
                    stub.setLayoutResource(R.layout.haf_view_togglebutton_options);
                    directionButton = optionsButton = stub.inflate().findViewById(R.id.button_options);
                    directionButton.setText(R.string.haf_title_stationlist_direction);
                } else {
                    stub.setLayoutResource(R.layout.haf_view_imagebutton_options);
                    optionsButton = (Button) stub.inflate();
                }
            }
            searchButton = rootLayout.findViewById(R.id.button_search);
            optionDescriptionView = rootLayout.findViewById(R.id.options_description);

            // The description is hidden when the config does not show option descriptions or when
            // request options are disabled.
            if (optionDescriptionView != null &&
                    (!AppConfig.getInstance2().isRequestShowOptionDescription() || AppConfig.getInstance2().isStationTableRequestOptionsDisabled())) {
                optionDescriptionView.setVisibility(View.GONE);
            }

            // The reset button on the description is only kept in direction-only mode.
            if (optionDescriptionView != null && !AppConfig.getInstance2().isAnabOptDirectionOnly()) {
                optionDescriptionView.setResetButtonVisibility(View.GONE);
            }

            // directionButton is only non-null in direction-only mode, so this branch handles that
            // layout and the else branch handles the image button.
            if (directionButton != null) {
                if (!AppConfig.getInstance2().isStationTableRequestOptionsDisabled()) {
                    directionButton.setVisibility(View.VISIBLE);
                } else {
                    directionButton.setVisibility(View.GONE);
                }
            } else if (optionsButton != null) {
                if (AppConfig.getInstance2().isStationTableRequestOptionsDisabled()) {
                    optionsButton.setVisibility(View.GONE);
                }
            }

            ViewUtils.setVisible(rootLayout.findViewById(R.id.spacer), AppConfig.getInstance2().isStationTableRequestOptionsDisabled());

            // Listeners and the selector are set up only on the first inflation, because the
            // reused views keep them.
            setupClickListeners();
            createLocationProxy();
        } else if (rootLayout.getParent() != null) {
            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
        }

        // History, map, hint and bindings are set up on every view creation because their
        // observers are tied to the current view lifecycle owner.
        setupHistory();
        if (expandingMapEnabled) {
            setupMap();
        }

        stationInput.setHint(AppConfig.getInstance2().isMultiStationTableEnabled() ? R.string.haf_hint_station_multi_departure : R.string.haf_hint_station);
        // for marquee
        stationInput.setSelected(true);

        bindViewModel();

        return rootLayout;
    }

    /**
     * Does nothing when the layout has no map container. The wrapper and its animations, gestures
     * and layout listener are created only once, while the flag observer and the map fragment are
     * attached again for each view, without a back stack entry.
     */
    public final void setupMap() {
        if (rootLayout == null || rootLayout.findViewById(R.id.container_map) == null) {
            return;
        }
        View containerView = rootLayout.findViewById(R.id.request_screen_container);
        MapExpansionController mapExpansionController = new MapExpansionController(this, containerView, requireActivity());
        if (mapWrapper == null) {
            mapWrapper = mapExpansionController.createMapWrapper(MapConfigRepository.pickerStationBoardName());
            mapExpansionController.attachAnimations(mapWrapper.getMapViewModel());
            mapExpansionController.attachGestureDetector(mapWrapper.getMapViewModel());
            mapExpansionController.addLayoutListener(mapWrapper.getMapViewModel());
        }
        mapWrapper.getMapViewModel().setMapEnabled(expandingMapEnabled);
        mapWrapper.getMapViewModel().getMapFlag().observe(getViewLifecycleOwner(), this::updateBackCallback);

        getChildFragmentManager()
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.container_map, mapWrapper.getMapScreen())
                .commit();
    }

    /**
     * The selector reads and writes the date and the departure/arrival choice directly on the
     * store, and only the modes the config enables can be chosen.
     */
    public final void createLocationProxy() {
        DateTimeSelector.Builder dateTimeSelectorBuilder = new DateTimeSelector.Builder(requireContext())
                .setFramework(this)
                .setDateTimeProxy(stationTableRequest)
                .setDepartureProxy(stationTableRequest)
                .setShortFormat(compactStyle);

        DateTimeSelector selector = dateTimeSelectorBuilder.build();
        MainConfig config = AppConfig.getInstance2();
        selector.setEnabledModes(config.showsDepartureTab(), config.showsArrivalTab());
        locationProxy = selector;
    }

    /**
     * Options button, direction button and description view all share one click listener, so a
     * click on any of them opens the same options flow.
     */
    public final void setupClickListeners() {
        searchButton.setOnSearchListener(this::onSearchFocusChanged);
        if (stationInput != null) {
            stationInput.setOnClickListener(this::onStationFieldClicked);
        }
        if (nearbyButton != null) {
            nearbyButton.setOnClickListener(this::onNearbyClicked);
        }
        if (currentPositionButton != null) {
            currentPositionButton.setOnClickListener(this::onCurrentPositionClicked);
        }
        if (nowButton != null) {
            nowButton.setOnClickListener(this::onNowClicked);
        }
        View.OnClickListener listener = this::onOptionsClicked;
        if (optionsButton != null) {
            optionsButton.setOnClickListener(listener);
        }
        if (directionButton != null) {
            directionButton.setOnClickListener(listener);
        }
        if (optionDescriptionView != null) {
            optionDescriptionView.setOnClickListener(listener);
            optionDescriptionView.setResetClickListener(this::onResetClicked);
            optionDescriptionView.setOnSwipeListener(this::onSwipeDelete);
        }
    }

    private void onResetClicked(View v) {
        stationTableRequest.resetRequest();
    }

    private void restoreOption(StationTableRequest request, View v) {
        stationTableRequest.update(request);
    }

    /**
     * The current request is captured before the reset, so Undo can put the exact previous request
     * back through update.
     */
    private void onSwipeDelete(View v) {
        final StationTableRequest request = stationTableRequest.getValue();
        stationTableRequest.resetRequest();

        SnackbarUtils.createSnackbar(rootLayout, getResources().getText(R.string.haf_undo_delete_option), Snackbar.LENGTH_SHORT)
                .setAction(R.string.haf_undo, view -> restoreOption(request, view))
                .show();
    }

    /**
     * Called by the search button with the offline flag it chose.
     */
    private void onSearchFocusChanged(View v, boolean offline) {
        startRequest(offline);
    }

    /**
     * In direction-only mode the options action is a direction search; otherwise it opens the full
     * options screen.
     */
    private void onOptionsClicked(View v) {
        Webbug.trackEvent("stationboard-options-pressed");
        if (AppConfig.getInstance2().isAnabOptDirectionOnly()) {
            openDirectionSearch();
        } else {
            openStationTableScreen();
        }
    }

    /**
     * The result comes back under the "stationBoardDirection" key with id 700, and default search
     * sources are turned off.
     */
    public final void openDirectionSearch() {
        LocationSearchScreen screen = new LocationSearchScreen();
        LocationSearchConfiguration config = new LocationSearchConfiguration();
        config.disableDefaultSources(true);
        config.setHint(requireContext().getString(R.string.haf_hint_station));
        LocationSearchArguments.attachLocationSearchWithResult(screen, config, "stationBoardDirection", 700);
        getViewModelScope().showScreen(screen, 7);
    }

    /**
     * Clearing the date and choosing departure means departures from now; the selector is then
     * refreshed to show this.
     */
    private void onNowClicked(View v) {
        Webbug.trackEvent("stationboard-now-pressed");
        locationProxy.setDate(null);
        locationProxy.setDeparture(true);
        refreshProxyIfPresent();
    }

    private void onStationFieldClicked(View v) {
        LocationSearchScreen screen = new LocationSearchScreen();
        LocationSearchConfiguration config = new LocationSearchConfiguration();

        // Default search sources are only offered in multi-station mode.
        config.disableDefaultSources(!AppConfig.getInstance2().isMultiStationTableEnabled());
        config.setHint(getString(AppConfig.getInstance2().isMultiStationTableEnabled() ? R.string.haf_hint_station_multi_departure : R.string.haf_hint_station));

        Location startLocation = stationTableRequest.getValue().getStartLocation();
        // type 98 is the current position, which gets no title
        String title = startLocation == null || startLocation.getType() == 98 ? null : startLocation.getName();
        config.setTitle(title);

        // The result comes back under "stationBoardLocation" with id 600.
        LocationSearchArguments.attachLocationSearchWithResult(screen, config, "stationBoardLocation", 600);
        screen.setTitle(getString(R.string.haf_hint_station));
        getViewModelScope().showScreen(screen, 7);
    }

    /**
     * Any earlier lookup is cancelled so that only one resolver reports. The button stays disabled
     * until the callback enables it again or the next onResume does.
     */
    private void onNearbyClicked(View v) {
        if (currentPositionResolver != null) {
            currentPositionResolver.cancel();
        }
        // The resolver runs on its own thread, shows errors but no wait dialog, and reports
        // through NearbyLocationCallback, which renames the location and sends it with id 500.
        currentPositionResolver = new CurrentPositionResolver(requireActivity(), getPermissionsRequest(), null, new NearbyLocationCallback(locationProxyLocator, nearbyButton, requireContext().getApplicationContext()), 0)
                .setShowWaitDialog(false)
                .setShowErrorDialog(true);
        currentPositionResolver.startOnNewThread();
        nearbyButton.setEnabled(false);
    }

    /**
     * Without location permission only a snackbar is shown. With it, a current position location
     * is sent with id 600 and the request-now event fires, which focuses the station field through
     * the binding.
     */
    private void onCurrentPositionClicked(View v) {
        if (locationPermissionChecker.areAllPermissionsGranted()) {
            Location location = LocationUtils.createCurrentPosition(v.getContext());
            // Set before the result is sent so that the listener can enable the button again once
            // the proxy reports.
            locationProxyLocator.setResultListener(new WeakLocationCallback(locationProxyLocator, currentPositionButton));
            locationProxyLocator.onLocationResult(location, 600);
            viewModel.fireRequestNow();
            // With the config flag at its default true, the button is disabled here and enabled
            // again by the weak callback or by onResume.
            currentPositionButton.setEnabled(!AppConfig.getInstance2().getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true));
        } else {
            PermissionSnackbarUtils.showLocationPermissionSnackbar(rootLayout, requireContext());
        }
    }

    /**
     * The history view model is scoped to this fragment, so it survives view recreation, and tab
     * counts flow into it through setCount.
     */
    public final void setupHistory() {
        HistoryViewModel2 historyViewModel = new ViewModelProvider(this).get(HistoryViewModel2.class);
        EventKt.observeEvent(historyViewModel.getSmartLocationItems(), getViewLifecycleOwner(), this::onHistoryItemSelected);

        ViewStub stub = rootLayout.findViewById(R.id.viewstub_history);
        if (stub != null) {
            View historyView = stub.inflate();
            View historyTabHost = historyView.findViewById(R.id.tabhost_history);
            // Marks the history tab host as part of the screen that the expanding map animation
            // treats as translating.
            historyTabHost.setTag(R.id.tag_expanding_map_trans_part, Boolean.TRUE);
        }

        stationTableTabs = new StationTableTabs(this, historyViewModel::setCount);
        // Tab keys from the arguments take precedence; only when none are given does the config
        // list apply.
        String[] tabs = getArguments() == null ? null : getArguments().getStringArray("ARG_TABS_KEYS");
        if (tabs == null) {
            tabs = AppConfig.getInstance2().getStringArray("STATIONTABLE_HISTORY_TABS", "");
        }
        stationTableTabs.setup(this, rootLayout, R.id.tabhost_history, requireActivity(), locationProxyLocator, tabs);
        stationTableTabs.observeSelectedTab(getViewLifecycleOwner(), this::onTabSelected);
    }

    public final void openStationTableScreen() {
        // The options screen edits the current global request through screenConfig.
        StationTableFragment stationTableFragment = StationTableFragment.Factory.newInstance(screenConfig, null, null);
        getViewModelScope().showScreen(stationTableFragment, 7);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume refreshes the selector, reports the visible history tab, enables the
        // location buttons again and runs any queued search.
        Webbug.trackScreen(requireActivity(), "stationboard-main");

        refresh();

        // Start tracking the initially visible history tab
        if (stationTableTabs != null) {
            String currentTabKey = stationTableTabs.getSelectedTabKey();
            if (currentTabKey != null) {
                setCurrentTab(currentTabKey);
            }
        }

        if (nearbyButton != null) {
            nearbyButton.setEnabled(true);
        }
        if (currentPositionButton != null) {
            currentPositionButton.setEnabled(true);
        }
        // Runs last so that a queued search starts after the screen state is refreshed.
        handleStartSearchArgument();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only when the stored start is a current position (type 98) does it ask the location
        // service for a position with the no-op request.
        if (stationTableRequest.getValue().getStartLocation() != null && stationTableRequest.getValue().getStartLocation().getType() == 98) {
            LocationServiceFactory.getLocationService(requireContext())
                    .requestLocation(NoOpPositioningRequest.getInstance());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the key makes setCurrentTab report the tab again after the next resume.
        currentTab = null;

        if (currentPositionResolver != null) {
            currentPositionResolver.cancel();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // when resuming has already happened set argument now, else wait during onResume
        if (isResumed()) {
            handleStartSearchArgument();
        }
    }

    public void onLocationResult(String result, Bundle resultData) {
        // On cancel, the station search fires the request-now event and the proxy's nearby search
        // fires the options event; through bindViewModel these focus the station field and the
        // nearby button. A canceled direction search does nothing.
        if (resultData.getBoolean("LocationSearch.Canceled")) {
            switch (result) {
                case "stationBoardLocation":
                    viewModel.fireRequestNow();
                    break;
                case "StationTableLocationProxyNearbyLocation":
                    viewModel.fireOptions();
                    break;
            }
            return;
        }

        // Without an explicit id, direction results default to 700 and every other key to 600; a
        // direction result lacking an id, for example, reaches the proxy as 700.
        int callId = resultData.getInt("LocationSearch.ResultId", "stationBoardDirection".equals(result) ? 700 : 600);
        if (locationProxyLocator != null) {
            locationProxyLocator.onLocationResult(ParcelUtilsKt.getLocation(resultData, "LocationSearch.ResultLocation"), callId);
        }

        // Every key except the station search fires the request-now event after the result is
        // applied.
        if (!"stationBoardLocation".equals(result)) {
            viewModel.fireRequestNow();
        }
    }

    /**
     * An inner class because a finished request is written back into the enclosing fragment's
     * store.
     */
    public class StationTableRequestCallback implements LocationRequestHelper.LocationRequestListener {

        public final ViewNavigation navigator;
        public final boolean offline;
        public final Context context;

        public StationTableRequestCallback(Context context, ViewNavigation navigator, boolean offline) {
            this.offline = offline;
            this.context = context;
            this.navigator = navigator;
        }

        @Override
        public void onFinished(BaseRequest request) {
            StationTableRequest stationTableRequest = (StationTableRequest) request;
            LocationOverviewFragment fragment = LocationScreenFactory.createOffline(null, stationTableRequest, offline);
            navigator.openScreen(fragment, null, 7);
            StationTableRequestFragment.this.stationTableRequest.update(stationTableRequest);
            History.add(stationTableRequest);
            new DynamicShortcutManager(context).reportUsageForJVM(stationTableRequest);
        }

        @Override
        public void onFailed(BaseRequest request, RequestErrorType errorType, Location item) {
            String errorString = ErrorMessageFormatter.formatErrorForOutput(context, errorType, item);
            if (isVisible() && !TextUtils.isEmpty(errorString)) {
                UiUtils.showToast(context, errorString, Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * Holds the proxy and the view weakly, so a late location result keeps neither alive. The view
     * is enabled on the UI thread even when the proxy is already gone.
     */
    public static class WeakLocationCallback implements LocationResultCallback {

        public final WeakReference<StationTableLocationProxy> locationProxyRef;

        public final WeakReference<View> viewRef;

        public WeakLocationCallback(StationTableLocationProxy locationProxy, View view) {
            locationProxyRef = new WeakReference<>(locationProxy);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onLocationResult(Location location, int requestId) {
            StationTableLocationProxy proxy = locationProxyRef.get();
            if (proxy != null) {
                proxy.onLocationResult(location, requestId);
            }
            AppUtils.runOnUiThread(() -> enableView());
        }

        private void enableView() {
            View view = viewRef.get();
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }


    /**
     * When the context is still alive the location is renamed to the nearby stations label, and it
     * is always sent with id 500 whatever id the resolver passed.
     */
    public static class NearbyLocationCallback extends WeakLocationCallback {
        public final WeakReference<Context> contextRef;

        public NearbyLocationCallback(StationTableLocationProxy locationProxy, View nearbyButton, Context context) {
            super(locationProxy, nearbyButton);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onLocationResult(Location location, int requestId) {
            Context context = contextRef.get();
            if (location != null && context != null) {
                location = new Location.Builder(location)
                        .withName(context.getString(R.string.haf_nearby_stations))
                        .build();
            }
            super.onLocationResult(location, 500);
        }
    }
}
