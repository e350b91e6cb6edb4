/*
 * Shows the details of one journey. It reads a journey and a reference stop from JSON arguments
 * and hands the journey to a view model. Observers on that view model then drive the header, image
 * and direction views. A child container switches between a stop list fragment and a map screen,
 * and the isMapShown flag decides which menu actions are visible. Buttons either store the journey
 * as My Train or start a route search from its first stop. rootView and both flags outlive a
 * destroyed view, so a recreated view restores the child that was last shown.
 */
package de.talnolor.ui.screen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.app.menu.navigationactions.MyTrain;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Journey2;
import de.talnolor.data.Stop2;
import de.talnolor.data.json.TalnolorJson;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.framework.MenuAction;
import de.talnolor.location.LocationOverviewFragment;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.location.LocationScreenTabsParams;
import de.talnolor.location.LocationTab;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapDataStyling;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapData;
import de.talnolor.mytrain.DataHolder;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmLocationRequest;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.adapter.JourneyDetailsAdapter;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.viewmodel.JourneyDetailsViewModel;
import de.talnolor.utils.ViewUtils;

public class JourneyDetailsScreen extends TalnolorViewFragment {

    /**
     * The menu actions are built in the constructor, so they already exist when updateMenuActions
     * first sets their visibility during onCreateView.
     */
    public final SimpleMenuAction showMapAction;
    public final SimpleMenuAction showListAction;
    public final MenuAction refreshAction;

    /**
     * Each menu lambda calls a guarded method, so whether a tap does anything is decided only when
     * it fires.
     */
    public JourneyDetailsScreen() {
        super();
        setTitle(R.string.haf_title_journey_details);
        enableDefaultMenuActions();
        showMapAction = addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 0, () -> showMapIfNeeded());
        showListAction = addSimpleMenuAction(R.string.haf_show_list, R.drawable.haf_action_connection, 0, () -> showListIfNeeded());
        refreshAction = addMenuAction(new RefreshMenuAction(5, () -> refreshIfNeeded()));
    }

    /**
     * Both arguments hold JSON strings written by TalnolorJson in newInstance and parsed back in
     * onCreateView.
     */
    public static final String EXTRA_JOURNEY = "de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY";
    public static final String EXTRA_REF_STOP = "de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_REF_STOP";

    /**
     * Set first from the arguments, then replaced by each journey the view model publishes; it can
     * be null.
     */
    public Journey2 journey;
    public MapViewModel mapViewModel;
    public JourneyDetailsViewModel journeyViewModel;

    /**
     * Inflated once and reused, so a later onCreateView skips argument parsing and inflation.
     */
    public ViewGroup rootView;
    public JourneyDirectionView journeyDirectionView;

    public ImageView journeyImageView;
    public JourneyDetailsCallbacks callbacks;

    public MapScreen mapScreen;
    public JourneyDetailsFragment stopFragment;

    public View takeAsMyTrainButton;
    public View useAsDepartureButton;
    public View offlineTextView;
    public boolean isConnectionListShown;
    public boolean isMapShown;

    /**
     * A null journey or stop is left out of the bundle, and onCreateView then reads it back as
     * null.
     */
    public static JourneyDetailsScreen newInstance(Journey2 journey, Stop2 refStop) {
        JourneyDetailsScreen screen = new JourneyDetailsScreen();
        Bundle bundle = new Bundle();
        if (journey != null) {
            bundle.putString(EXTRA_JOURNEY, TalnolorJson.journeyToJson(journey));
        }
        if (refStop != null) {
            bundle.putString(EXTRA_REF_STOP, TalnolorJson.stopToJson(refStop));
        }
        screen.setArguments(bundle);
        return screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        journeyViewModel = ViewModelExtensions.viewModelProvider(this).get(JourneyDetailsViewModel.class);
    }

    @Override
    public TrmLocationRequest createTrmController() {
        return new TrmLocationRequest(TrmScreen.JOURNEY_DETAILS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the root view already exists, only the child container is emptied, so showFragment
        // can attach the child again.
        if (rootView == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                String json = arguments.getString(EXTRA_JOURNEY);
                journey = json != null ? TalnolorJson.journeyFromJson(json) : null;
                if (journey != null) {
                    // Only a parsed journey is pushed into the view model; the observer added
                    // below then passes it to setJourney.
                    journeyViewModel.setJourney(journey);
                }
                json = arguments.getString(EXTRA_REF_STOP);
                Stop2 refStop = json != null ? TalnolorJson.stopFromJson(json) : null;
                // The journey field is already set here, so the operator check inside
                // isLiveTrackingAllowed sees the argument journey.
                stopFragment = JourneyDetailsFragment.newInstance(refStop, isLiveTrackingAllowed());
                // This must run after stopFragment exists, because the list branch of
                // updateMenuActions calls stopFragment.hasJourney.
                updateMenuActions();
            }
            ViewGroup journeyDetailsScreenView = (ViewGroup) inflater.inflate(R.layout.haf_screen_journey_details, container, false);
            rootView = journeyDetailsScreenView;
            journeyDirectionView = journeyDetailsScreenView.findViewById(R.id.journey_details_head);
            journeyImageView = rootView.findViewById(R.id.view_journey_details_image);
            takeAsMyTrainButton = rootView.findViewById(R.id.button_journey_details_take_as_my_train);
            useAsDepartureButton = rootView.findViewById(R.id.button_my_train_use_as_departure);
            offlineTextView = rootView.findViewById(R.id.text_offline);

            setupButtonListeners();
        } else {
            ViewGroup fragmentContainer = rootView.findViewById(R.id.fragment_journeydetails);
            if (fragmentContainer != null) {
                fragmentContainer.removeAllViews();
            }
        }

        // These observers use the view lifecycle, so they are added again on every onCreateView
        // and stop when the view goes away.
        journeyViewModel.getJourney().observe(getViewLifecycleOwner(), this::setJourney);
        journeyViewModel.getImage().observe(getViewLifecycleOwner(), this::setJourneyImage);
        journeyViewModel.getRefreshEnabled().observe(getViewLifecycleOwner(), this::onDirectionChanged);

        stopFragment.setListener(createStopClickListener());

        // Restores the map if it was showing before the view was recreated; otherwise the list is
        // shown without animation, which also refreshes the menu.
        if (isMapShown) {
            showMapScreen();
        } else {
            showFragment(stopFragment, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the fragment itself ends, the map screen is dropped, so a new instance builds a
        // fresh one.
        mapScreen = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapScreen != null) {
            if (mapViewModel != null) {
                mapViewModel.removeFromMap(journey);
            }
            mapScreen.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Webbug.trackScreen(requireActivity(), "route-details");
        // This runs after super.onResume, so the isResumed check inside updateHeaderViews passes.
        updateHeaderViews();
        setConnectionListShown(false);
    }

    /**
     * Built lazily, so every caller gets the same callbacks instance.
     */
    public JourneyDetailsFragment.DetailsHostCallbacks getCallbacks() {
        if (callbacks == null) {
            callbacks = new JourneyDetailsCallbacks();
        }
        return callbacks;
    }

    private void setJourney(Journey2 journey) {
        this.journey = journey;
        updateMapData();
        updateHeaderViews();
    }

    private void setJourneyImage(Bitmap bitmap) {
        // A null bitmap hides the image view and leaves its old content in place.
        ViewUtils.setVisible(journeyImageView, bitmap != null);
        if (bitmap != null && journeyImageView != null) {
            journeyImageView.setImageBitmap(bitmap);
        }
    }

    private void onDirectionChanged(Boolean isRefreshEnabled) {
        if (journeyDirectionView != null) {
            journeyDirectionView.setDirectionVisible(isRefreshEnabled);
        }
    }

    /**
     * Passed to updateMap as the callback; it zooms the map to the data and returns the same data.
     */
    private MapData applyMapData(MapData mapData) {
        mapViewModel.zoomToMapData(mapData, true);
        return mapData;
    }

    private void updateHeaderViews() {
        // Header views are only updated while resumed; onResume calls this method to catch up on
        // skipped changes.
        if (!isResumed()) {
            return;
        }

        if (journeyDirectionView != null) {
            journeyDirectionView.setJourney(journey, AppConfig.getInstance2().getBoolean("JOURNEY_DETAILS_SHOW_OPERATOR", false));
        }
        ViewUtils.setVisible(takeAsMyTrainButton, shouldShowTakeAsMyTrain());
        // The offline notice appears only for a journey with an operator when the search method is
        // not OFFLINE.
        ViewUtils.setVisible(offlineTextView, hasJourneyOperator() && MainConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.OFFLINE);
        ViewUtils.setVisible(useAsDepartureButton, hasSecondaryAction());
    }

    public JourneyDetailsAdapter.OnStopClickListener createStopClickListener() {
        return (view, stop) -> onStopClicked(view, stop);
    }

    private void onStopClicked(View view, Stop2 stop) {
        // A config flag can turn every stop tap into a no-op, and null stops are ignored.
        if (AppConfig.getInstance2().getBoolean("JOURNEY_DETAIL_STOPS_NOT_CLICKABLE", false)) {
            return;
        }
        if (stop == null) {
            return;
        }
        DateTimeValue stopLocationValue = resolveStopLocation(stop);
        // Opens the location overview on its info tab, carrying the time resolved for that stop.
        LocationOverviewFragment locationOverview = LocationScreenFactory.createForLocation(new LocationScreenTabsParams(LocationTab.INFO), stop.getLocation(), stopLocationValue);
        getViewModelScope().navigateForResult(locationOverview, 7);
    }

    public final DateTimeValue resolveStopLocation(Stop2 stop) {
        // Takes the arrival time if set, else the departure time; -1 marks a missing time.
        // Example: arrival -1 and departure 3600 give ownSeconds 3600.
        int ownSeconds = stop.getArrivalTime() > -1 ? stop.getArrivalTime() : stop.getDepartureTime() > -1 ? stop.getDepartureTime() : -1;
        if (ownSeconds < 0) {
            // With no time at all, the default config returns null; if REQUEST_NOW_SETS_NOW_MODE
            // is false, a new DateTimeValue is returned instead.
            return AppConfig.getInstance2().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true) ? null : new DateTimeValue();
        }
        DateTimeValue reftime = journey != null && journey.getStops() != null ? journey.getStops().getDepDate() : null;
        // The seconds are applied to the journey's departure date, so 3600 becomes withTime(3600)
        // on that date; without a date the result is null.
        return reftime != null ? reftime.withTime(ownSeconds) : null;
    }

    public final void setupButtonListeners() {
        // Each button may be missing from the layout, so a listener is only set on a view that was
        // found.
        if (takeAsMyTrainButton != null) {
            takeAsMyTrainButton.setOnClickListener((v) -> onTakeAsMyTrainClicked(v));
        }
        if (useAsDepartureButton != null) {
            useAsDepartureButton.setOnClickListener((v) -> onUseAsDepartureClicked(v));
        }
    }

    private void onTakeAsMyTrainClicked(View v) {
        // The journey is stored before the branch, so the route search path and the My Train path
        // both see it.
        DataHolder.setData(journey);
        // When this flag is set, the button starts a route search instead of opening My Train.
        if (AppConfig.getInstance2().getBoolean("TRAININFO_TAKE_AS_MY_TRAIN_SETS_START", false)) {
            startJourneyRouteSearch();
            return;
        }
        // Flags 12 clear the stack's steps, so My Train becomes the new root.
        getViewModelScope().navigateTo(MyTrainScreen2.newInstance(journey), MyTrain.INSTANCE, 12);
    }

    private void onUseAsDepartureClicked(View v) {
        startJourneyRouteSearch();
    }

    public boolean hasJourneyOperator() {
        // The operator sits on the journey's product.
        return journey != null && journey.getProduct().getOperator() != null;
    }

    public boolean hasSecondaryAction() {
        return false;
    }

    public boolean shouldShowTakeAsMyTrain() {
        // With the default value "0" the button stays hidden. Any other value shows it, but only
        // for a journey with stops and a departure date.
        return !AppConfig.getInstance2().getStringOrDefault("TRAININFO_SHOW_TAKE_AS_MY_TRAIN", "0").equals("0") && journey != null && journey.getStops() != null && journey.getStops().getDepDate() != null;
    }

    public boolean isLiveTrackingAllowed() {
        // Journeys with an operator get no live tracking under offline or hybrid search; all
        // others follow the online search setting.
        if (hasJourneyOperator() && AppConfig.getInstance2().isOfflineOrHybridSearch()) {
            return false;
        }
        return AppConfig.getInstance2().isOnlineSearchEnabled();
    }

    public final void setConnectionListShown(boolean connectionListShown) {
        this.isConnectionListShown = connectionListShown;
    }

    public final void updateMenuActions() {
        // While the map is shown, only the show-list action is visible.
        if(isMapShown) {
            showMapAction.setVisible(false);
            refreshAction.setVisible(false);
            showListAction.setVisible(true);
        } else {
            // In list mode, refresh needs both the refresh setting and live tracking, and show-map
            // needs its setting plus a journey in the stop fragment.
            refreshAction.setVisible(AppConfig.getInstance2().isButtonRefreshEnabled() && isLiveTrackingAllowed());
            showMapAction.setVisible(AppConfig.getInstance2().getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true) && stopFragment.hasJourney());
            showListAction.setVisible(false);
        }
    }

    public final void startJourneyRouteSearch() {
        if (journey != null && journey.getStops() != null) {
            // The first stop becomes the origin and the other two request values stay null, with
            // the journey attached as the start.
            ConnectionRequest request = new ConnectionRequest(journey.getStops().get(0).getLocation(), null, null);
            request.setJourneyWithStart(journey);
            new PlannerScreen.Builder()
                    .setRequestParams(request)
                    .setNextLocation(200)
                    .show(getViewModelScope());
        }
    }

    private void showMapIfNeeded() {
        // Menu switches are ignored while isConnectionListShown is true, which is what
        // setLoading(true) sets.
        if (!isConnectionListShown) {
            showMapScreen();
        }
    }

    private void showListIfNeeded() {
        if (!isConnectionListShown) {
            showFragment(stopFragment, true);
        }
    }

    private void refreshIfNeeded() {
        // Refresh is ignored while the map is shown, matching the refresh action being hidden
        // there.
        if (!isMapShown) {
            journeyViewModel.refreshJourney();
        }
    }

    public final void showFragment(Fragment fragment, boolean withAnimation) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Before the transaction commits, the incoming child is bound to this screen's scope and
        // the outgoing one is unbound.
        if (mapScreen != null) {
            if (fragment == mapScreen) {
                mapScreen.bindToScope(this);
            } else {
                mapScreen.unbind();
            }
        }
        if (stopFragment != null) {
            if (fragment == stopFragment) {
                stopFragment.bindToScope(this);
            } else {
                stopFragment.unbind();
            }
        }
        if (withAnimation) {
            transaction.setCustomAnimations(R.anim.haf_fade_in, R.anim.haf_fade_out);
        }
        transaction.replace(R.id.fragment_journeydetails, fragment).commit();
        // The flag follows withAnimation: animated menu switches set it and the initial
        // non-animated show clears it.
        isConnectionListShown = withAnimation;
        // isMapShown is derived from the fragment's type, so showing stopFragment always clears
        // it.
        isMapShown = fragment instanceof MapScreen;
        if(!withAnimation) {
            updateMenuActions();
        }
    }

    public final void showMapScreen() {
        // The map screen is created only once per fragment, with TRM disabled on it.
        if (mapScreen == null) {
            mapScreen = MapScreen.createInstance("default", 0, true, true);
            mapScreen.disableTrm();
        }
        Webbug.trackScreen(requireActivity(), "map", new Webbug.Param("type", "routedetails"));
        showFragment(mapScreen, true);
        // The map view model is looked up after the map screen is shown, then the journey is drawn
        // on it.
        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen);
        updateMapData();
    }

    public final void updateMapData() {
        // Nothing happens until both a journey and a map view model exist, so whichever of
        // setJourney or showMapScreen runs last draws the map.
        if (journey != null && mapViewModel != null) {
            mapViewModel.updateMap(journey, journey, new MapDataStyling(), this::applyMapData);
        }
    }

    /**
     * Lets the stop fragment reach its host: an action opens the map, an update refreshes the
     * menu, and loading state sets the connection-list flag.
     */
    public class JourneyDetailsCallbacks implements JourneyDetailsFragment.DetailsHostCallbacks {

        @Override
        public void onAction() {
            showMapScreen();
        }

        @Override
        public void onUpdate() {
            updateMenuActions();
        }

        @Override
        public void setLoading(boolean loading) {
            setConnectionListShown(loading);
        }
    }
}
