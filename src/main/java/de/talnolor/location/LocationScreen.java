/*
 * Shows a location overview: a tab pager of departure, arrival and info tabs, a location header, a
 * product filter bar, an options overlay and, when configured, a live map child screen. onAttach
 * builds the tab list from the "ARG_TABS" parcelable and adds menu actions whose visibility
 * follows LiveData from LocationDetailsViewModel. onCreateView inflates the layout and runs the
 * init methods in a fixed order; initOptionsOverlay must run before initProductFilter, which uses
 * optionsView without a null check. User choices in the filter bar and the overlay go to the view
 * model, and its LiveData pushes the state back into both views and the filter menu icon. The live
 * map is a MapScreen that is added and removed through the child fragment manager, with a
 * lifecycle observer that adds the location to the map on start and removes it on destroy.
 */
package de.talnolor.location;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey2;
import de.talnolor.data.Location;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.framework.BindingScreen;
import de.talnolor.framework.MenuAction;
import de.talnolor.location.info.LocationInfoFragment;
import de.talnolor.location.stationtable.LocationDetailsViewModel;
import de.talnolor.location.stationtable.StationTableFragment;
import de.talnolor.location.stationtable.StationTableResultScreen;
import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapData;
import de.talnolor.trm.TrmLocationRequest;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.NavigationEntry;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.ui.view.TabbedViewPagerHelper;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;

public class LocationScreen extends BindingScreen {

    /**
     * Computed once when the class loads. Both flags default to true, so this is false only when
     * both are explicitly false and the filter type is not "OVERLAY". It decides whether onAttach
     * creates the options menu action at all.
     */
    public static final boolean OPTIONS_AVAILABLE = MainConfig.getInstance().getBoolean("GROUPED_DEPARTURES", true)
            || MainConfig.getInstance().getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true)
            || "OVERLAY".equals(MainConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE"));

    /**
     * Read from AppConfig, not MainConfig like the constant above; the product filter inside the
     * options overlay is shown only when this is true.
     */
    public final boolean productFilterOverlay = "OVERLAY".equals(AppConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE"));

    /**
     * Filled by createTabs with each requested tab type's index in tabs; a type that was not
     * requested has no entry, and get then returns null.
     */
    public final Map<LocationTab, Integer> tabPositions = new Hashtable<>();
    public List<NavigationEntry> tabs;
    public TabbedViewPagerHelper tabHelper;
    /**
     * -1 means no tab has been chosen yet. onAttach fills it from the requested tab only in that
     * case, and onDestroyView stores the pager's current index so a recreated view reopens the
     * same tab.
     */
    public int selectedTabIndex = -1;
    public ProductFilterBar productFilterBar;
    public View overviewContainer;
    public MenuAction optionsAction;
    public StationTableOverviewOptions optionsView;
    public MapViewModel mapViewModel;
    public MapScreen liveMapScreen;
    public LocationDetailsViewModel viewModel;
    public Location location;

    /**
     * Watches the live MapScreen's lifecycle. On each start it adds the location asynchronously
     * and zooms once the result arrives, tied to this screen's view lifecycle. On destroy it takes
     * the location off the map and unregisters itself.
     */
    public final LifecycleEventObserver liveMapListener = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START && location != null) {
                CoreUtilsKt.awaitDeferred(
                        mapViewModel.addToMapAsync(location),
                        this::applyMapData,
                        LocationScreen.this.getViewLifecycleOwner()
                );
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (location != null && mapViewModel != null) {
                    mapViewModel.removeFromMap(location);
                }
                source.getLifecycle().removeObserver(this);
            }
        }

        // Receives the MapData produced by addToMapAsync in the start branch above.
        private void applyMapData(MapData mapData) {
            mapViewModel.zoomToMapData(mapData, true);
        }
    };

    /**
     * Runs on every current-position update; the head refreshes from its own state.
     */
    public static void refreshLocationHead(@NonNull LocationView locationView, GeoPoint geoPoint) {
        locationView.updateLocation();
    }

    /**
     * Both helpers take the nullable Boolean delivered by LiveData and pass it through isItTrue
     * before setting visibility.
     */
    public static void setMapActionVisible(@NonNull MenuAction action, Boolean isVisible) {
        action.setVisible(CoreUtilsKt.isItTrue(isVisible));
    }

    public static void setListActionVisible(@NonNull MenuAction action, Boolean isVisible) {
        action.setVisible(CoreUtilsKt.isItTrue(isVisible));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        viewModel = LocationDetailsViewModel.obtain(requireActivity(), this);
        // The arguments must hold a LocationScreenTabsParams under "ARG_TABS"; the tab list and
        // the tab to open both come from it.
        LocationScreenTabsParams tabsParams = requireArguments().getParcelable("ARG_TABS");
        tabs = createTabs(tabsParams);
        LocationTab tabType = tabsParams.getSelectedTab();

        // Unboxing the result means the selected tab must be one of the requested tabs; otherwise
        // get returns null and this line throws. Example: tabs {DEPARTURE, INFO} with selected
        // ARRIVAL fails.
        if (selectedTabIndex < 0) {
            selectedTabIndex = tabPositions.get(tabType);
        }

        enableDefaultMenuActions();

        // On back, the options overlay is closed first; hideOptionsIfVisible returns true only
        // when it actually closed it.
        addBackAction(this::hideOptionsIfVisible);

        // When this is false, optionsAction stays null, so updateFilterIcon and setOptionsVisible
        // check for null before using it.
        if (OPTIONS_AVAILABLE) {
            optionsAction = addSimpleMenuAction(R.string.haf_options, de.talnolor.android.R.drawable.haf_action_stationtable_filter, 0, this::toggleOptions);
        }
        // The map and list actions start hidden; only the view model observers below make them
        // visible.
        MenuAction showMapAction = addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 5, this::showMap)
                .setVisible(false);
        MenuAction showListAction = addSimpleMenuAction(R.string.haf_show_list, de.talnolor.android.R.drawable.haf_action_connection, 5, this::showList)
                .setVisible(false);

        viewModel.getMapActionVisible().observe(this, isVisible ->
                setMapActionVisible(showMapAction, isVisible)
        );

        viewModel.getListActionVisible().observe(this, isVisible ->
                setListActionVisible(showListAction, isVisible)
        );

        // Showing and hiding the live map is driven entirely by this LiveData through
        // onLiveMapToggled.
        viewModel.getLiveMapVisible().observe(this, this::onLiveMapToggled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(de.talnolor.android.R.layout.haf_screen_location_overview, container, false);

        overviewContainer = layout.findViewById(R.id.location_overview_container);

        initTabs(layout);

        requireActivity().invalidateOptionsMenu();

        // With one tab its label becomes the title. With several tabs the divider is shown
        // permanently, whereas initProductFilter ties the divider to the filter state only in the
        // single-tab case.
        if (tabs.size() == 1) {
            setTitle(tabs.get(0).getLabelResId());
        } else {
            View divider = layout.findViewById(R.id.divider_top_of_product_subitems);
            ViewUtils.setVisible(divider, true);
            setTitle(R.string.haf_title_stationtable_result);
        }

        // The live map is created only when the config flag is set and the layout is not a tablet
        // layout.
        if (AppConfig.getInstance().getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false)
                && !AppUtils.isTabletLayout) {
            initLiveMap();
        }

        // Order matters: initOptionsOverlay sets optionsView, which initProductFilter then uses.
        initOptionsOverlay(layout);
        initLocationHead(layout);
        initOptionDescription(layout);
        initProductFilter(layout);
        initJourneyHead(layout);

        return layout;
    }

    @Override
    public void onDestroyView() {
        View rootView = getView();
        // Removes the selection listeners first, so the views no longer write to the view model
        // once they are torn down.
        if (rootView != null && optionsView != null) {
            optionsView.setOnSelectionChangedListener(null);
        }
        if (rootView != null && productFilterBar != null) {
            productFilterBar.setSelectionChangedListener(null);
        }
        super.onDestroyView();

        // Kept so the next initTabs selects the same tab; because the value is no longer negative,
        // a later onAttach does not reset it.
        selectedTabIndex = tabHelper.getSelectedIndex();
    }

    @Override
    public TrmLocationRequest createTrmController() {
        // ARGS_TRM_NAME must hold the exact name of a TrmScreen constant, or valueOf throws.
        return new TrmLocationRequest(
                TrmScreen.valueOf(requireArguments().getString("ARGS_TRM_NAME")),
                TrmLocationType.DEPARTURE,
                viewModel.getStartLocation()
        );
    }

    private void showMap() {
        viewModel.setMapVisible(true);
    }

    private void showList() {
        viewModel.setMapVisible(false);
    }

    public boolean onMapViewModelCreated(MapViewModel vm) {
        // The start location is first deselected and removed, then selected and added again; the
        // true return value is fixed.
        syncMapModel(vm);
        initMapLocation(vm);
        return true;
    }

    /**
     * A reused model only gets the deselect-and-remove step, not the re-add done by
     * initMapLocation.
     */
    public void onMapViewModelReused(MapViewModel vm) {
        syncMapModel(vm);
    }

    private void updateAccessibility(int optionsVisibility) {
        int visibility;
        // hide the overview from accessibility services while the options overlay is shown
        if (optionsVisibility == View.VISIBLE) {
            visibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        } else {
            // Any value other than VISIBLE, such as GONE or INVISIBLE, makes the overview
            // accessible again.
            visibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
        }
        overviewContainer.setImportantForAccessibility(visibility);
    }

    private void onCountdownChanged(Boolean enabled) {
        // Mirrors the view model's countdown state into the overlay; any value isItTrue does not
        // accept selects the chronological view.
        if (CoreUtilsKt.isItTrue(enabled)) {
            optionsView.selectCountdown();
        } else {
            optionsView.selectChrono();
        }
    }

    private void onGroupingChanged(Boolean enabled) {
        // Same pattern for grouping: true selects grouping by line, anything else selects grouping
        // by times.
        if (CoreUtilsKt.isItTrue(enabled)) {
            optionsView.selectLine();
        } else {
            optionsView.selectTimes();
        }
    }

    public final void initLocationHead(@NonNull View layout) {
        LocationView locationHead = layout.findViewById(R.id.root_location_head);
        // A click either switches to the info tab or opens a separate info screen; see
        // InfoTabClickListener.
        locationHead.setOnClickListener(new InfoTabClickListener());
        bindVisibility(locationHead, viewModel.getVisibleFlagLiveData());
        viewModel.getDisplayOptionsLiveData().observe(getViewLifecycleOwner(), locationHead::setViewModel);
        viewModel.getCurrentPositionLiveData().observe(getViewLifecycleOwner(), point -> refreshLocationHead(locationHead, point));
        // Each active-tab change shows or hides the options action through onTabTypeChanged.
        viewModel.getActiveTabLiveData().observe(getViewLifecycleOwner(), this::onTabTypeChanged);
    }

    private void onTabTypeChanged(LocationTab type) {
        // The options action is visible for every tab type except INFO.
        setOptionsVisible(type != LocationTab.INFO);
    }

    public final void initProductFilter(@NonNull View layout) {

        productFilterBar = layout.findViewById(R.id.check_products_filter);
        View divider = layout.findViewById(R.id.divider_top_of_product_subitems);

        // The filter bar's visibility follows the view model's filter-enabled flag.
        bindVisibility(productFilterBar, viewModel.getFilterEnabledLiveData());
        if (tabs.size() == 1) {
            bindVisibility(divider, viewModel.getFilterEnabledLiveData());
        }

        // Kept hidden until updateProductAvailability reports at least one available product.
        optionsView.setProductFilterVisibilty(false);

        viewModel.getMaxStopCountLiveData().observe(getViewLifecycleOwner(), this::updateProductAvailability);
        // The filter bar and the overlay both write through setStopCount, and this observer pushes
        // the stored value back into both of them.
        viewModel.getStopCountLiveData().observe(getViewLifecycleOwner(), this::updateSelectedProducts);

        productFilterBar.setStretchItems(true);

        // Applies any value already stored right away, before the observer delivers it once the
        // lifecycle is active.
        if (viewModel.getStopCountLiveData().getValue() != null) {
            productFilterBar.setSelectedProducts(viewModel.getStopCountLiveData().getValue());
        }

        productFilterBar.setSelectionChangedListener(viewModel::setStopCount);

        optionsView.setOnSelectionChangedListener(viewModel::setStopCount);
    }

    private void updateProductAvailability(@Nullable Integer availableProducts) {
        if (availableProducts == null) {
            // Null counts as zero. Example: null becomes 0, so the overlay filter stays hidden
            // even in overlay mode.
            availableProducts = 0;
        }
        productFilterBar.setAvailableProducts(availableProducts, ProductFilterConfig.ConfigKey.STB_RESULT);
        // Shown only when overlay mode is configured and the value is above zero; for example, 3
        // with productFilterOverlay true shows it.
        optionsView.setProductFilterVisibilty(productFilterOverlay && availableProducts > 0);
        optionsView.setAvailableProducts(availableProducts);
    }

    private void updateSelectedProducts(@Nullable Integer selectedProducts) {
        if (selectedProducts == null) {
            // Null is treated as 0, which also gives the filter icon its inactive state.
            selectedProducts = 0;
        }
        productFilterBar.setSelectedProducts(selectedProducts);
        optionsView.setSelectedProducts(selectedProducts);
        // Any nonzero selection switches to the active icon; the menu is invalidated so the new
        // icon is drawn.
        updateFilterIcon(selectedProducts != 0);
        requireActivity().invalidateOptionsMenu();
    }

    public final void initOptionDescription(View layout) {
        OptionDescriptionView descrView = layout.findViewById(R.id.options_description);
        // The description view is optional in the layout; without it nothing is bound.
        if (descrView != null) {
            bindVisibility(descrView, viewModel.getOptionHeaderVisibleLiveData());

            viewModel.getOptionDescriptionLiveData().observe(getViewLifecycleOwner(), descrView::setDescriptionText);
        }
    }

    public final void initOptionsOverlay(@NonNull View layout) {
        optionsView = layout.findViewById(R.id.opts_overlay);
        // Returns before any observers or callbacks are set up when the layout has no overlay.
        if (optionsView == null) {
            return;
        }

        // The view model drives the overlay's selection, and the callback below writes overlay
        // choices back to the view model.
        viewModel.getCountdownLiveData().observe(getViewLifecycleOwner(), this::onCountdownChanged);
        viewModel.getGroupLiveData().observe(getViewLifecycleOwner(), this::onGroupingChanged);

        optionsView.setCallback(new StationTableOverviewOptions.OptionsCallback() {
            @Override
            public void onCountdownChanged(boolean enabled) {
                viewModel.setCountdownMode(enabled);
            }

            @Override
            public void onLineChanged(boolean enabled) {
                viewModel.setGroupMode(enabled);
            }
        });
        // The countdown and grouping rows are shown according to MainConfig.
        optionsView.setCountdownVisibility(MainConfig.getInstance().isStationTableCountdownSwitch());
        optionsView.setGroupVisibilty(MainConfig.getInstance().isGroupedDepartures());

        // The overlay reports its visibility changes to updateAccessibility.
        optionsView.setVisibilityCallback(this::updateAccessibility);
    }

    public final void initJourneyHead(@NonNull View layout) {
        JourneyDirectionView jdv = layout.findViewById(R.id.journey_details_head);
        if (jdv != null) {
            Journey2 j = viewModel.getJourney();
            // The head is visible only when a journey exists; the journey and the times are set
            // either way.
            ViewUtils.setVisible(jdv, j != null);

            jdv.setJourney(j, false);

            jdv.setDepArrTimes(viewModel.buildStopTimeText(requireContext()));
        }
    }

    public final void initMapLocation(@Nullable MapViewModel vm) {
        // Falls back to the start location only when nothing is set yet. initLiveMap has already
        // set location, possibly with the "default" icon.
        if (location == null) {
            location = viewModel.getStartLocation();
        }
        if (vm != null) {
            vm.selectLocation(location, true);
            // The result of this call is not awaited here; liveMapListener adds the location again
            // on start and zooms to it.
            vm.addToMapAsync(location);
        }
    }

    public final void syncMapModel(@Nullable MapViewModel vm) {
        // Uses the start location from the view model, not the location field, so a copy rebuilt
        // with the "default" icon is not the one removed here.
        Location loc = viewModel.getStartLocation();
        if (vm != null) {
            vm.selectLocation(loc, false);
            vm.removeFromMap(loc);
        }
    }

    /**
     * updates the icon of the station table filter menu item
     */
    public final void updateFilterIcon(boolean isFilterActive) {
        // optionsAction is null when OPTIONS_AVAILABLE is false, and the icon is then left alone.
        if (optionsAction != null) {
            if (isFilterActive) {
                optionsAction.setIconResId(de.talnolor.android.R.drawable.haf_action_stationtable_filter_active);
            } else {
                optionsAction.setIconResId(de.talnolor.android.R.drawable.haf_action_stationtable_filter);
            }
        }
    }

    public final void hideLiveMap() {
        // Removing the MapScreen lets liveMapListener's destroy branch remove the location and
        // unregister.
        getChildFragmentManager().beginTransaction()
                .remove(liveMapScreen)
                .commit();
                overviewContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    public final void showLiveMap() {
        // Puts the map into the fragment_stationtable_livemap container and selects the start
        // location. The overview is hidden from accessibility while the map is shown.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_stationtable_livemap, liveMapScreen)
                .commit();
        mapViewModel.selectLocation(viewModel.getStartLocation(), true);
                overviewContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    public final void setOptionsVisible(boolean visible) {
        // Does nothing when no options action was created.
        if (optionsAction != null) {
            optionsAction.setVisible(visible);
            requireActivity().invalidateOptionsMenu();
        }
    }

    public final boolean hideOptionsIfVisible() {
        // Used as the back action; returning true tells the caller the overlay was open and is now
        // closed.
        if (optionsView.getVisibility() == View.VISIBLE) {
            optionsView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public final void toggleOptions() {
        // Switches between VISIBLE and GONE; the overlay's visibility callback then updates
        // accessibility.
        if (optionsView.getVisibility() == View.VISIBLE) {
            optionsView.setVisibility(View.GONE);
        } else {
            optionsView.setVisibility(View.VISIBLE);
        }
    }

    public final void initLiveMap() {
        // Guarded so a recreated view does not create a second MapScreen; the screen and its
        // observer persist across view recreation.
        if (liveMapScreen != null) {
            return;
        }
        liveMapScreen = MapScreen.createInstance("livemapdepstation");
        // The observer is registered before the map model exists; its start branch relies on
        // mapViewModel being set by then.
        liveMapScreen.getLifecycle().addObserver(liveMapListener);
        location = viewModel.getStartLocation();
        // A location without an icon name is replaced by a copy with the "default" icon, and that
        // copy is what the map shows.
        if (TextUtils.isEmpty(location.getIconName())) {
            location = new Location.Builder(location).withIconResource("default").build();
        }
        mapViewModel = MapViewModel.forScreen(requireActivity(), liveMapScreen, this);
        onMapViewModelCreated(mapViewModel);
    }

    public final void onLiveMapToggled(Boolean visible) {
        // Null is ignored, so neither show nor hide runs before the view model publishes a value.
        if (visible == null) return;
        if (visible) {
            showLiveMap();
        } else {
            hideLiveMap();
        }
    }

    public final void initTabs(View v) {
        tabHelper = new TabbedViewPagerHelper(this);
        tabHelper.setSwipeEnabled(true);
        tabHelper.setup(v, R.id.tabHost_view_stationtable, tabs);
                // Selects the saved or requested index before observing, then reports later
                // selections to onTabSelected.
                tabHelper.selectTab(selectedTabIndex);
        tabHelper.observeSelectedTab(getViewLifecycleOwner(), this::onTabSelected);
    }

    /**
     * tabId is the name given in the NavigationEntry constructors, so fromKey maps it back to its
     * LocationTab.
     */
    public final Unit onTabSelected(String tabId) {
        // The mapped type goes to the view model; its active-tab LiveData then updates the options
        // action through onTabTypeChanged.
        LocationTab type = LocationTab.fromKey(tabId);
        viewModel.setActiveTab(type);
        requireActivity().invalidateOptionsMenu();
        return Unit.INSTANCE;
    }

    public final StationTableResultScreen createTabContent(StationTableRequest tabDataHolder,
                                            boolean departures) {
        // Countdown and grouping are read once, when the tab is built; the arguments are not
        // updated for later changes.
        StationTableResultScreen resultScreen = StationTableFragment.newInstance(
                departures,
                viewModel.getStartLocation(),
                tabDataHolder.getDate(),
                CoreUtilsKt.isItTrue(viewModel.getCountdownLiveData().getValue()),
                CoreUtilsKt.isItTrue(viewModel.getGroupLiveData().getValue()),
                viewModel.getOfflineOnly());

        // The child's arguments must already exist. This copies the parent's
        // "ScopedViewModels.scopeName" value into them.
        resultScreen.requireArguments()
                .putString(
                        "ScopedViewModels.scopeName",
                        requireArguments()
                                .getString("ScopedViewModels.scopeName")
                );

        return resultScreen;
    }

    @NonNull
    public final NavigationEntry createDepartureTab(StationTableRequest tabHolder,
                                            boolean addFeeder) {
        StationTableResultScreen resultScreen = createTabContent(tabHolder,true);

        // With addFeeder set the title switches to the fetcher variant; the tab id is always the
        // enum name so onTabSelected can map it back.
        int titleId = addFeeder ? R.string.haf_title_stationtable_fetcher : R.string.haf_title_stationtable_dep;

        return new NavigationEntry(LocationTab.DEPARTURE.name(), titleId, resultScreen);
    }

    @NonNull
    public final NavigationEntry createArrivalTab(StationTableRequest tabHolder,
                                          boolean addFeeder) {
        StationTableResultScreen resultScreen = createTabContent(tabHolder, false);

        // Same choice for arrivals: the feeder title when addFeeder is set, otherwise the plain
        // arrival title.
        int titleId = addFeeder ? R.string.haf_title_stationtable_feeder : R.string.haf_title_stationtable_arr;

        return new NavigationEntry(LocationTab.ARRIVAL.name(), titleId, resultScreen);
    }

    public final NavigationEntry createInfoTab() {
        // The info fragment receives this screen's own arguments unchanged.
        LocationInfoFragment resultScreen = LocationInfoFragment.newInstance(getArguments());

        return new NavigationEntry(LocationTab.INFO.name(), R.string.haf_title_station_info, resultScreen);
    }

    /**
     * Tabs appear in the order of tabsParams.getTabs(). Each type's index is recorded as the
     * list size just before it is added. If a type is repeated, it is added twice and its position
     * points at the later copy. Types not requested get no entry in tabPositions.
     */
    public final List<NavigationEntry> createTabs(@NonNull LocationScreenTabsParams tabsParams) {
        // Sized for one tab per type, though repeated types can make the list grow past that.
        List<NavigationEntry> tabList = new ArrayList<>(LocationTab.values().length);

        StationTableRequest tabDataHolder = viewModel.getRequestParams();
        // Feeder and fetcher titles need both the config flag and a start date on the request;
        // without a start date the plain titles are used.
        boolean addFeeder = MainConfig.getInstance().isLocationInfoShowFeederAndFetcher() && tabDataHolder.getStartDate() != null;
        LocationTab[] tabs = tabsParams.getTabs();
        for (LocationTab type : tabs) {
            switch (type) {
                case DEPARTURE: {
                    NavigationEntry stationTab = createDepartureTab(tabDataHolder, addFeeder);
                    // The index is recorded before the add, so it equals the new tab's position.
                    // Example: DEPARTURE, ARRIVAL gives 0 and 1.
                    tabPositions.put(LocationTab.DEPARTURE, tabList.size());
                    tabList.add(stationTab);
                    break;
                }
                case ARRIVAL: {
                    NavigationEntry stationTab = createArrivalTab(tabDataHolder, addFeeder);
                    tabPositions.put(LocationTab.ARRIVAL, tabList.size());
                    tabList.add(stationTab);
                    break;
                }
                case INFO: {
                    tabPositions.put(LocationTab.INFO, tabList.size());
                    tabList.add(createInfoTab());
                    break;
                }
            }
        }
        return tabList;
    }

    public class InfoTabClickListener implements View.OnClickListener {

        private InfoTabClickListener() {}

        public final void openStationInfo() {
            LocationScreenTabsParams tabsParams = new LocationScreenTabsParams(LocationTab.INFO);
            // The new screen is built from the same request parameters and offline flag as this
            // one.
            LocationOverviewFragment stationInfo = LocationScreenFactory.createOffline(
                    tabsParams,
                    viewModel.getRequestParams(),
                    viewModel.getOfflineOnly()
            );
            getViewModelScope().pushScreen(stationInfo, 7);
        }

        @Override
        public void onClick(View v) {
            // A null entry means no INFO tab was requested for this screen.
            Integer infoIndex = tabPositions.get(LocationTab.INFO);
            if (infoIndex != null) {
                tabHelper.selectTab(infoIndex);
            } else {
                openStationInfo();
            }
        }
    }

}
