/*
 * Fragment where the user enters start and target of a connection, optionally used as the header
 * of a result screen. newInstance stores the search trigger and two flags in the arguments,
 * onCreate reads them back and builds the view model and the ConnectionRequestActions instance
 * named planner, and onCreateView chooses a layout and wires header, drag and drop, TakeMeThere,
 * history tabs and review view. Changes flow in through LiveData and events: the shared
 * ConnectionRequestHolder, location history, the view model's loading flag and history tab
 * selections all feed back into planner and the menu. Most methods dereference planner, so they
 * must not run before onCreate.
 */
package de.talnolor.ui.planner.screen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.screennavigation.ScreenNavigationTarget;
import de.talnolor.data.Journey2;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.MenuAction;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.map.viewmodel.StationLocationSetter;
import de.talnolor.map.wrapper.MapScreenHolder;
import de.talnolor.maps.MapExpansionController;
import de.talnolor.mytrain.DataHolder;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.planner.TripPlannerConfiguration;
import de.talnolor.reviews.view.SmartReviewView;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmLocationRequest;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.draganddrop.DragAndDropLayout;
import de.talnolor.ui.history.listener.ConnectionTakeMeThereItemListener;
import de.talnolor.ui.history.listener.HistoryClickActions;
import de.talnolor.ui.history.viewmodel.HistoryViewModel2;
import de.talnolor.ui.planner.ConnectionRequestActions;
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView;
import de.talnolor.ui.planner.view.HistoryTabs;
import de.talnolor.ui.planner.viewmodel.ConnectionRequestViewModel;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereEditListener;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Screen that lets the user enter start and target of a connection request.
 */
public class ConnectionRequestScreen extends TalnolorViewFragment implements PlannerScreen {

    /**
     * Read from the arguments in onCreate; when true the screen sits above results, so history
     * tabs, the expanding map, the progress display and main-screen tracking are switched off.
     */
    public boolean usedAsHeaderInResult;
    /**
     * Set in onCreateView; true only when not used as header and the app config requests an
     * expanding map, and it decides whether the map tab opens the map fragment.
     */
    public boolean expandingMap;

    public ConnectionRequestActions planner;
    public ConnectionRequestViewModel plannerViewModel;
    public DragAndDropLayout dragAndDropLayout;
    /**
     * Each stays null when its config switch is off, so every use is null-checked.
     */
    public MenuAction clearInputMenuItem, optionMenuItem, myTrainMenuItem;
    public HistoryTabs tabHelper;
    public MapScreenHolder mapWrapper;
    public ViewGroup rootView;
    /**
     * Last tab key sent to tracking, used by trackTab to skip repeats; reset in onStop.
     */
    public String lastTrackedTab;
    public boolean compactStyle;

    private static final String ARG_SEARCH_TRIGGER = "ConnectionRequestScreen.ARG_SEARCH_TRIGGER";
    private static final String ARG_HISTORY_TABS_DISABLED = "ConnectionRequestScreen.ARG_HISTORY_TABS_DISABLED";
    protected static final String ARG_USED_AS_HEADER_IN_RESULT = "ConnectionRequestScreen.ARG_USED_AS_HEADER_IN_RESULT";

    /**
     * Manual search trigger, history tabs on, not a header.
     */
    public static ConnectionRequestScreen newDefault() {
        return newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false);
    }

    public static ConnectionRequestScreen newInstanceWithoutHistory(boolean disableHistoryTabs) {
        return newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, disableHistoryTabs, false);
    }

    /**
     * The enum is stored by name and turned back with valueOf in onCreate, so the name must match
     * a constant of MainConfig.SearchTrigger.
     */
    public static ConnectionRequestScreen newInstance(MainConfig.SearchTrigger searchTrigger, boolean disableHistoryTabs, boolean usedAsHeaderInResult) {

        final ConnectionRequestScreen fragment = new ConnectionRequestScreen();

        final Bundle args = new Bundle();
        args.putString(ARG_SEARCH_TRIGGER, searchTrigger.name());
        args.putBoolean(ARG_HISTORY_TABS_DISABLED, disableHistoryTabs);
        args.putBoolean(ARG_USED_AS_HEADER_IN_RESULT, usedAsHeaderInResult);

        fragment.setArguments(args);
        return fragment;
    }

    //detects whether we have a screen that scrolls or a non scrolling ui
    public static boolean isShortScreen(Resources resources) {
        // True when the display height in pixels is below the dimension threshold, which makes
        // onCreateView pick the scrolling layout.
        return resources.getDisplayMetrics().heightPixels < resources.getDimensionPixelSize(R.dimen.haf_connection_request_scrolling_height_threshold);
    }

    @Override
    public ScreenNavigationTarget getNavigationEntry() {
        return ConnectionSearch.INSTANCE;
    }

    @Override
    public void applyConfiguration(final TripPlannerConfiguration configuration) {
        // The observer waits for the create event, by which time onCreate has built planner; it
        // removes itself first so the configuration is applied once even if the lifecycle is
        // created again.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                getLifecycle().removeObserver(this);
                applySearchMode(configuration.getNextLocation());
                if (configuration.getAutoStartSearch()) {
                    // The offline flag of the configuration is what gets passed on as the search
                    // argument.
                    setSearchEnabled(configuration.getOffline());
                }
            }
        });
    }

    @Override
    public TrmLocationRequest createTrmController() {
        return new TrmLocationRequest(TrmScreen.CONNECTION_REQUEST);
    }

    /**
     * Called with each selected tab key from HistoryTabs; returns Unit because the callback is a
     * Kotlin function type.
     */
    public final Unit onTabSelected(final String tab) {
        if (dragAndDropLayout != null) {
            // Drag and drop is only active while the "drag_and_drop" tab is shown; any other key
            // switches it off.
            dragAndDropLayout.setDragAndDropEnabled("drag_and_drop".equals(tab));
        }

        if (tab.equals("map")) {
            Webbug.trackScreen(requireActivity(), "locationsearch-frommap");
        }
        // The map fragment is only opened on the map tab when the expanding layout was chosen in
        // onCreateView.
        if (tab.equals("map") && expandingMap) {
            showMapFragment();
        }

        if (mapWrapper != null) {
            // The map stays accessible only while the map tab is selected, so leaving it blocks
            // map access without destroying the wrapper.
            mapWrapper.getMapViewModel().setMapAccessible(tab.equals("map"));
        }

        trackTab(tab);

        return Unit.INSTANCE;
    }

    public final void clearDragAndDropListener() {
        if (dragAndDropLayout != null) {
            dragAndDropLayout.setDragAndDropEventListener(null);
        }
    }

    public final void onClearInput() {
        planner.clearRequest();
        // As a result header there is nothing left to show after clearing, so the screen also
        // navigates back.
        if (usedAsHeaderInResult) {
            handleBackAction();
        }
    }

    public final void applySearchMode(Integer locationId) {
        planner.handleLocationResultId(locationId);

        // applyConfiguration can run this before onCreateView, when rootView is still null and the
        // menu item cannot yet be updated.
        if (rootView != null) {
            postMyTrainMenuUpdate();
        }
    }

    public final void setMapLocation(Location location, int locationContextId) {
        planner.onLocationResult(location, locationContextId);
    }

    @Override
    public void onPermissionsResult(Map<String, Boolean> permissionStates) {
        super.onPermissionsResult(permissionStates);
        planner.deliverResult(permissionStates);
    }

    public final void showMapFragment() {
        // Only layouts that contain a map container can host the map; otherwise nothing happens.
        if (rootView == null || rootView.findViewById(R.id.container_map) == null) {
            return;
        }

        View containerView = rootView.findViewById(R.id.request_screen_container);

        MapExpansionController mapExpansionController = new MapExpansionController(this, containerView, requireActivity());

        // The first call creates the wrapper and routes station picks to onMapLocationPicked;
        // later calls reuse it and only redo the expansion setup.
        if (mapWrapper == null) {
            mapWrapper = mapExpansionController.createMapWrapper("picker");

            MapViewModel target = mapWrapper.getMapViewModel();
            target.setSecondaryLocationActions(new StationLocationSetter(((mapLocation, pos) -> onMapLocationPicked(target, mapLocation, pos))));
        } else {
            mapWrapper.getMapViewModel().setSecondaryLocationActions(null);
            mapExpansionController.setup(mapWrapper.getMapViewModel());

            Handler h = new Handler();
            // Posted to the main looper so the pending flag is cleared after the current setup
            // work has finished.
            h.post(() -> mapWrapper.getMapViewModel().setPendingFlag(false));
        }
        mapWrapper.getMapViewModel().setMapEnabled(expandingMap);

        // Not added to the back stack, so back presses go through consumeBackPress instead of
        // popping the map; committing with state loss allowed avoids an exception when called
        // after state saving.
        getChildFragmentManager()
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.container_map, mapWrapper.getMapScreen())
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses are handled here first; see consumeBackPress for the order of what gets
        // cancelled.
        addBackAction(() -> ConnectionRequestScreen.this.consumeBackPress());

        Bundle args = requireArguments();
        usedAsHeaderInResult = args.getBoolean(ARG_USED_AS_HEADER_IN_RESULT, false);
        // A missing trigger falls back to MANUAL_ONLY, matching newDefault.
        MainConfig.SearchTrigger searchTriggerMode = MainConfig.SearchTrigger.valueOf(args.getString(ARG_SEARCH_TRIGGER, MainConfig.SearchTrigger.MANUAL_ONLY.name()));

        // init viewmodels
        plannerViewModel = new ConnectionRequestViewModel(requireContext());
        planner = new ConnectionRequestActions(plannerViewModel, this, searchTriggerMode, requireActivity(), getViewModelScope());

        setTitle(R.string.haf_nav_title_planner);

        compactStyle = AppConfig.getInstance2().getBoolean("REQUEST_COMPACT_STYLE", false);

        enableDefaultMenuActions();
        // The clear-input action defaults to on, the my-train action to off; both start hidden
        // behind the overflow.
        if (AppConfig.getInstance2().getBoolean("CONN_REQUEST_RESET_INPUT", true)) {
            clearInputMenuItem =
                    addSimpleMenuAction(R.string.haf_action_clear_input, 20, this::onClearInput)
                        .setShowAsActionIfRoom(false);
        }
        if (AppConfig.getInstance2().getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE_ACTION_MENU", false)) {
            myTrainMenuItem =
                    addSimpleMenuAction(R.string.haf_action_my_train_as_departure, 0, this::useMyTrainAsDeparture)
                        .setShowAsActionIfRoom(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout priority: expanding map first, then scrolling for short displays, else
        // non-scrolling.
        expandingMap = !usedAsHeaderInResult && AppConfig.getInstance2().isRequestExpandingMap();
        boolean scrollingMap = isShortScreen(getResources());

        int layoutResourceId;
        if (expandingMap) {
            layoutResourceId = R.layout.haf_request_screen_root_expanding_map;
        } else if (scrollingMap) {
            layoutResourceId = R.layout.haf_root_layout_scrolling;
        } else {
            layoutResourceId = R.layout.haf_root_layout_non_scrolling;
        }

        rootView = (ViewGroup) inflater.inflate(layoutResourceId, container, false);

        ViewGroup contentContainer = rootView.findViewById(R.id.request_screen_container);
        if (compactStyle) {
            // The compact style is applied to the theme before inflating so the compact layout
            // resolves its attributes with it.
            requireContext().getTheme().applyStyle(R.style.HaConTheme_CompactStyle, true);
            inflater.inflate(R.layout.haf_screen_connection_request_compact, contentContainer, true);
        } else {
            inflater.inflate(R.layout.haf_screen_connection_request, contentContainer, true);
        }

        dragAndDropLayout = rootView.findViewById(R.id.drag_and_drop_container);

        ConnectionRequestHeaderView requestHeaderView = rootView.findViewById(R.id.connection_request_header);
        requestHeaderView.setViewModel(plannerViewModel, this);
        requestHeaderView.setActions(planner);

        // The progress display is hidden when used as header, and vias are always excluded.
        plannerViewModel.setProgressVisible(!usedAsHeaderInResult);
        plannerViewModel.setExcludeVias(true);

        initDragAndDrop();

        // TakeMeThere is enabled and either we want to add it to the unified request screen
        // or we want to add it above the old page tabs
        setTakeMeThereVisible(AppConfig.getInstance2().isTakeMeThereEnabled()
                && (!usedAsHeaderInResult && AppConfig.getInstance2().getTakeMeThereBarPosition() == MainConfig.TakeMeThereBarPosition.ABOVE
                || usedAsHeaderInResult && AppConfig.getInstance2().getBoolean("TAKEMETHERE_BAR_IN_UNIFIED_PLANNER", false)));

        initHistoryTabs();
        initReviewView();

        planner.updateCurrentPositionIfNeeded();

        // disable menu actions while loading
        plannerViewModel.getLoading().observe(getViewLifecycleOwner(), this::setEnabledWhenReady);

        // Any change to the shared request or to the location history makes the view model re-read
        // all of its fields.
        ConnectionRequestHolder.INSTANCE.getLiveData().observe(getViewLifecycleOwner(), this::onRequestUpdated);
        History.getLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), this::onLocationHistoryChanged);

        return rootView;
    }

    public final void initHistoryTabs() {
        // Tabs are skipped when disabled by argument or when used as header; a layout without the
        // stub also skips them.
        if (requireArguments().getBoolean(ARG_HISTORY_TABS_DISABLED, false) || usedAsHeaderInResult) {
            return;
        }

        final ViewStub vsHistory = rootView.findViewById(R.id.viewstub_history);
        if (vsHistory == null) {
            return;
        }

        View tabContainer = vsHistory.inflate();
        // Marks the tab host as part of the expanding map transition.
        tabContainer.findViewById(R.id.tabhost_history).setTag(R.id.tag_expanding_map_trans_part, true);

        tabHelper = new HistoryTabs(this);
        // The view model is scoped to this fragment, so it survives view recreation while the
        // fragment lives.
        HistoryViewModel2 historyViewModel = new ViewModelProvider(this).get(HistoryViewModel2.class);

        // Each history event stream is routed to its handler: request items open a connection,
        // candidate adds go to the TakeMeThere listener, smart locations and candidate removes
        // prompt for a location, trip items open trip details.
        EventKt.observeEvent(historyViewModel.getRequestItems(), getViewLifecycleOwner(), ConnectionRequestScreen.this::handleHistoryItem);
        ConnectionTakeMeThereItemListener listener =
                new ConnectionTakeMeThereItemListener(requireContext(), getViewModelScope(), getViewLifecycleOwner());
        EventKt.observeEvent(historyViewModel.getCandidateAdds(), getViewLifecycleOwner(),
                smartLocationCandidate -> ConnectionRequestScreen.this.handleTakeMeThereCandidate(listener, smartLocationCandidate));
        EventKt.observeEvent(historyViewModel.getSmartLocationItems(), getViewLifecycleOwner(), ConnectionRequestScreen.this::showHistoryLocation);
        EventKt.observeEvent(historyViewModel.getTripItems(), getViewLifecycleOwner(), ConnectionRequestScreen.this::handleHistoryAction);
        EventKt.observeEvent(historyViewModel.getCandidateRemoves(), getViewLifecycleOwner(), ConnectionRequestScreen.this::showCandidateLocation);

        tabHelper.addTabs(getViewLifecycleOwner(), rootView, R.id.tabhost_history, requireActivity(), planner, planner.getRequestHolder());
        tabHelper.observeSelectedTab(getViewLifecycleOwner(), ConnectionRequestScreen.this::onTabSelected);
    }

    private void handleHistoryItem(HistoryItem item) {
        HistoryClickActions.openConnection(getViewModelScope(), item);
    }

    private void handleTakeMeThereCandidate(ConnectionTakeMeThereItemListener listener, SmartLocationCandidate candidate) {
        listener.onItemSelected(requireView(), candidate);
    }

    private void showHistoryLocation(HistoryItem item) {
        HistoryClickActions.trackLocationSelected(item);
        // Expects the item's data to be a SmartLocation; its location is offered through the same
        // prompt as candidates.
        HistoryTabs.createLocationPrompt(requireActivity(), planner, planner.getRequestHolder(), getViewLifecycleOwner())
                .invoke(((SmartLocation) item.getData()).getLocation(), true);
    }

    private void handleHistoryAction(HistoryItem item) {
        HistoryClickActions.openTripDetails(requireActivity(), getViewModelScope(), item);
    }

    private void showCandidateLocation(SmartLocationCandidate candidate) {
        HistoryTabs.createLocationPrompt(requireActivity(), planner, planner.getRequestHolder(), getViewLifecycleOwner())
                .invoke(candidate.getLocation(), true);
    }

    /**
     * The argument is the loading flag, so true disables the items; example: loading becomes true,
     * each non-null item gets setEnabled(false). The change is run on the UI thread.
     */
    public final void setEnabledWhenReady(boolean b) {
        runOnUi(() -> setMenuItemsEnabled(b));
    }

    private void setMenuItemsEnabled(boolean enabled) {
        if (clearInputMenuItem != null) {
            clearInputMenuItem.setEnabled(!enabled);
        }

        if (optionMenuItem != null) {
            optionMenuItem.setEnabled(!enabled);
        }

        if (myTrainMenuItem != null) {
            myTrainMenuItem.setEnabled(!enabled);
        }

        Activity activity = getActivity();
        if (activity != null) {
            // Invalidating the options menu makes the toolbar redraw with the new enabled states.
            activity.invalidateOptionsMenu();
        }
    }

    private void onRequestUpdated(ConnectionRequest request) {
        plannerViewModel.refreshAll();
        // A new request replaces any request still being triggered.
        planner.cancelRequest2();
    }

    private void onLocationHistoryChanged(List<?> historyItems) {
        plannerViewModel.refreshAll();
    }

    public final boolean consumeBackPress() {
        // if search in progress -> cancel
        if (mapWrapper != null && CoreUtilsKt.isItTrue(mapWrapper.getMapViewModel().getMapFlag().getValue())) {
            mapWrapper.getMapViewModel().setMapFlag(false);
            return true;
        } else if (planner != null && planner.getHasRequest()) {
            planner.cancelRequest();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The listener from initDragAndDrop is dropped together with the view it belongs to.
        clearDragAndDropListener();
    }

    private void onMapLocationPicked(@NonNull MapViewModel model, Location location, int pos) {
        // The map flag is cleared before the location is passed on, with the picked position used
        // as location context id.
        model.setMapFlag(false);
        setMapLocation(location, pos);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!usedAsHeaderInResult) {
            Webbug.trackScreen(requireActivity(), "tripplanner-main");
        }

        // Any request left over from before the screen was paused is cancelled.
        planner.cancelRequest2();

        if (tabHelper != null) {
            // Re-tracks the visible tab; after onStop cleared lastTrackedTab this sends a new
            // event, otherwise trackTab skips it.
            String pageTag = tabHelper.getSelectedTabKey();
            if (pageTag != null) {
                trackTab(pageTag);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        lastTrackedTab = null;
    }

    public final void initDragAndDrop() {
        if (dragAndDropLayout != null) {
            dragAndDropLayout.setDragAndDropEventListener((start, destination) -> ConnectionRequestScreen.this.requestConnectionFromDrag(start, destination));
        }
    }

    /**
     * The dropped start and destination overwrite those of the shared request; storing it back
     * notifies the observer in onCreateView before the search is triggered with false.
     */
    private void requestConnectionFromDrag(Location start, Location destination) {
        ConnectionRequest connectionRequest = ConnectionRequestHolder.getRequest();
        connectionRequest.setStartLocation(start);
        connectionRequest.setTargetLocation(destination);
        ConnectionRequestHolder.setRequest(connectionRequest);

        disableSearch();
    }

    public final void initReviewView() {
        if (rootView == null) {
            return;
        }

        SmartReviewView reviewView = rootView.findViewById(R.id.view_smartreview);
        if (reviewView != null) {
            reviewView.setVisibility(reviewView.computeVisibility());
            if (reviewView.getVisibility() == View.VISIBLE) {
                Webbug.trackEvent("smartratings-displayed");
            }
            // The reported state is ignored; visibility is always recomputed from the view itself.
            reviewView.setStateChangedListener(state -> ConnectionRequestScreen.updateReviewVisibility(reviewView, state));
        }
    }

    public static void updateReviewVisibility(SmartReviewView reviewView, int visibilityState) {
        reviewView.setVisibility(reviewView.computeVisibility());
    }

    public final void setTakeMeThereVisible(boolean visible) {
        // rootView must already be inflated, so this is only called from onCreateView; the
        // container is toggled only when the list view exists.
        TakeMeThereView takeMeThereView = rootView.findViewById(R.id.list_take_me_there);
        View takeMeThereContainer = rootView.findViewById(R.id.tmt_container);

        if (takeMeThereView != null) {
            ViewUtils.setVisible(takeMeThereView, visible);
            ViewUtils.setVisible(takeMeThereContainer, visible);

            if (visible) {
                // The item listener is attached only when the bar is shown.
                takeMeThereView.setListener(new ConnectionTakeMeThereItemListener(requireContext(), getViewModelScope(), ConnectionRequestScreen.this), new TakeMeThereEditListener(requireContext()), "tripplanner");
            }
        }
    }

    public final void disableSearch() {
        setSearchEnabled(false);
    }

    public final void setSearchEnabled(boolean enabled) {
        planner.triggerRequest(enabled);
    }

    public final void trackTab(String pageTag) {
        // avoid tracking the same tab twice in a row
        if (pageTag.equals(lastTrackedTab)) {
            return;
        }

        lastTrackedTab = pageTag;
        Webbug.Param[] trackingParam = new Webbug.Param[1];
        // The tab key is turned into a tracking value before being sent as the "type" parameter.
        trackingParam[0] = new Webbug.Param("type", TrackingUtils.getTrackingParamForTab(pageTag));

        Webbug.trackEvent("tripplanner-tab-displayed", trackingParam);
    }
    
    public final void postMyTrainMenuUpdate() {
        runOnUi(this::updateMyTrainMenu);
    }

    private void updateMyTrainMenu() {
        if (myTrainMenuItem != null) {
            // The my-train action is visible only while DataHolder holds a journey.
            myTrainMenuItem.setVisible(DataHolder.getData() != null);
        }
    }

    public final void useMyTrainAsDeparture() {
        Journey2 currentJourney = DataHolder.getData();
        if (currentJourney == null) {
            return;
        }
        // The journey must have at least one stop; its first stop's location becomes the start of
        // a new request with no target.
        Location start = currentJourney.getStops().get(0).getLocation();
        ConnectionRequest connectionRequest = new ConnectionRequest(start, null, null);
        connectionRequest.setJourneyWithStart(currentJourney);
        ConnectionRequestHolder.setRequest(connectionRequest);
        // Stores the request and applies search mode 200 through planner, which also refreshes the
        // my-train menu item once the view exists.
        applySearchMode(200);
    }
}
