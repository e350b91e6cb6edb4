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

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapData;
import de.talnolor.trm.TrmLocationType;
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

import unnamed.AppSettings;
import unnamed.BaseScreen;
import unnamed.LocationScreenCreator;
import unnamed.LocationScreenViewModel;
import unnamed.LocationTabData;
import unnamed.LocationTabType;
import unnamed.MapViewModelCallback;
import unnamed.MenuAction;
import unnamed.ScreenRefresher;
import unnamed.StationInfoScreen;
import unnamed.StationTableResultScreen;
import de.talnolor.ui.TabDefinition;
import unnamed.TabScreen;
import unnamed.TrmParams;
import unnamed.TrmScreenName;
import unnamed.bf5;
import unnamed.hd2;
import unnamed.id2;

public class LocationScreen extends BaseScreen implements MapViewModelCallback {

    /**
     * Read once when the class loads. Grouping and the countdown switch default to true, so the
     * options action is added unless both are switched off and the filter type is not OVERLAY.
     */
    public static final boolean OPTIONS_AVAILABLE = MainConfig.getInstance().getBoolean("GROUPED_DEPARTURES", true)
            || MainConfig.getInstance().getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true)
            || "OVERLAY".equals(MainConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE"));

    /**
     * Read from AppSettings for each instance. It only gates the product filter inside the options
     * overlay.
     */
    public final boolean productFilterOverlay = "OVERLAY".equals(AppSettings.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE"));

    /**
     * Maps each tab type present in tabs to its index. A missing key means that tab is not part of
     * this screen.
     */
    public final Map<LocationTabType, Integer> tabPositions = new Hashtable<>();
    public List<TabDefinition> tabs;
    public TabbedViewPagerHelper tabHelper;
    /**
     * -1 means no tab has been chosen yet for this instance.
     */
    public int selectedTabIndex = -1;
    public ProductFilterBar productFilterBar;
    public View overviewContainer;
    public MenuAction optionsAction;
    public StationTableOverviewOptions optionsView;
    public MapViewModel mapViewModel;
    public MapScreen liveMapScreen;
    public LocationScreenViewModel viewModel;
    public Location location;

    /**
     * Each time the live map starts, map data for the current location is loaded again. On
     * destroy, the location is cleared from the map model and this observer removes itself, so it
     * does not stay registered on a finished lifecycle.
     */
    public final hd2 liveMapListener = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull id2 source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START && location != null) {
                CoreUtilsKt.awaitDeferred(
                        mapViewModel.loadMapData(location),
                        this::applyMapData,
                        LocationScreen.this.getViewLifecycleOwner()
                );
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (location != null && mapViewModel != null) {
                    mapViewModel.clearLocation(location);
                }
                source.getLifecycle().removeObserver(this);
            }
        }

        private void applyMapData(MapData mapData) {
            mapViewModel.showMapData(mapData, true);
        }
    };

    public static void refreshLocationHead(@NonNull LocationView locationView, GeoPoint geoPoint) {
        locationView.refreshLocation();
    }

    public static void setMapActionVisible(@NonNull MenuAction action, Boolean isVisible) {
        action.setVisible(CoreUtilsKt.isItTrue(isVisible));
    }

    public static void setListActionVisible(@NonNull MenuAction action, Boolean isVisible) {
        action.setVisible(CoreUtilsKt.isItTrue(isVisible));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Must exist before createTabs, which reads tab data, location and filter from it.
        viewModel = LocationScreenViewModel.create(requireActivity(), this);
        // ARG_TABS must be present, and the tab type it names must also be in its tab type list.
        // Otherwise tabPositions has no entry for it and unboxing the null at the assignment below
        // throws.
        LocationScreenTabsParams tabsParams = requireArguments().getParcelable("ARG_TABS");
        tabs = createTabs(tabsParams);
        LocationTabType tabType = tabsParams.getTabType();

        // selectedTabIndex is negative only on first use. An index already saved by onDestroyView
        // is kept, so a recreated view reopens the last tab rather than the requested one.
        if (selectedTabIndex < 0) {
            selectedTabIndex = tabPositions.get(tabType);
        }

        setupScreen();

        setOnBackPressedListener(this::hideOptionsIfVisible);

        if (OPTIONS_AVAILABLE) {
            optionsAction = addSimpleMenuAction(R.string.haf_options, de.talnolor.android.R.drawable.haf_action_stationtable_filter, 0, this::toggleOptions);
        }
        // The map and list actions start hidden. Their visibility follows viewModel, observed with
        // the screen's own lifecycle because the menu actions outlive the view.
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

        viewModel.getLiveMapVisible().observe(this, this::onLiveMapToggled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(de.talnolor.android.R.layout.haf_screen_location_overview, container, false);

        overviewContainer = layout.findViewById(R.id.location_overview_container);

        initTabs(layout);

        ScreenRefresher.get(this)
                .refresh();

        // A single tab takes its own title. With several tabs the divider above the product items
        // is always shown; with one tab it follows product filter visibility.
        if (tabs.size() == 1) {
            setTitle(tabs.get(0).getTitle());
        } else {
            View divider = layout.findViewById(R.id.divider_top_of_product_subitems);
            ViewUtils.setVisible(divider, true);
            setTitle(R.string.haf_title_stationtable_result);
        }

        // The live map is only built on non-tablet layouts and when STATIONTABLE_LIVEMAP_COMMAND
        // is set.
        if (AppSettings.getInstance().getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false)
                && !AppUtils.isTabletLayout) {
            initLiveMap();
        }

        // initOptionsOverlay must run before initProductFilter, which calls optionsView.
        // initLocationHead registers the tab type observer that drives setOptionsVisible.
        initOptionsOverlay(layout);
        initLocationHead(layout);
        initOptionDescription(layout);
        initProductFilter(layout);
        initJourneyHead(layout);

        return layout;
    }

    @Override
    public void onDestroyView() {
        // Detach the selection listeners before the view goes away, so widgets cannot push changes
        // into viewModel afterwards.
        View rootView = getView();
        if (rootView != null && optionsView != null) {
            optionsView.setOnSelectionChangedListener(null);
        }
        if (rootView != null && productFilterBar != null) {
            productFilterBar.setSelectionChangedListener(null);
        }
        super.onDestroyView();

        // Keeps the visible tab so the next onCreateView selects it again through initTabs.
        selectedTabIndex = tabHelper.getCurrentPosition();
    }

    @Override
    public TrmParams getTrmParams() {
        // ARGS_TRM_NAME must hold the exact name of a TrmScreenName constant, or valueOf throws.
        return new TrmParams(
                TrmScreenName.valueOf(requireArguments().getString("ARGS_TRM_NAME")),
                TrmLocationType.DEPARTURE,
                viewModel.getLocation()
        );
    }

    private void showMap() {
        viewModel.setMapVisible(true);
    }

    private void showList() {
        viewModel.setMapVisible(false);
    }

    @Override
    public boolean onMapViewModelCreated(MapViewModel vm) {
        syncMapModel(vm);
        initMapLocation(vm);
        return true;
    }

    @Override
    public void onMapViewModelReused(MapViewModel vm) {
        syncMapModel(vm);
    }

    private void updateAccessibility(int optionsVisibility) {
        int visibility;
        // hide the overview from accessibility services while the options overlay is shown
        if (optionsVisibility == View.VISIBLE) {
            visibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        } else {
            visibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
        }
        overviewContainer.setImportantForAccessibility(visibility);
    }

    private void onCountdownChanged(Boolean enabled) {
        if (CoreUtilsKt.isItTrue(enabled)) {
            optionsView.showCountdown();
        } else {
            optionsView.hideCountdown();
        }
    }

    private void onGroupingChanged(Boolean enabled) {
        if (CoreUtilsKt.isItTrue(enabled)) {
            optionsView.showGroups();
        } else {
            optionsView.hideGroups();
        }
    }

    public final void initLocationHead(@NonNull View layout) {
        LocationView locationHead = layout.findViewById(R.id.root_location_head);
        locationHead.setOnClickListener(new InfoTabClickListener());
        bindVisibility(locationHead, viewModel.isLocationHeadVisible());
        viewModel.getLocationHeadModel().observe(getViewLifecycleOwner(), locationHead::setViewModel);
        viewModel.getLocationPoint().observe(getViewLifecycleOwner(), point -> refreshLocationHead(locationHead, point));
        viewModel.getTabType().observe(getViewLifecycleOwner(), this::onTabTypeChanged);
    }

    private void onTabTypeChanged(LocationTabType type) {
        setOptionsVisible(type != LocationTabType.INFO);
    }

    public final void initProductFilter(@NonNull View layout) {

        productFilterBar = layout.findViewById(R.id.check_products_filter);
        View divider = layout.findViewById(R.id.divider_top_of_product_subitems);

        bindVisibility(productFilterBar, viewModel.isProductFilterVisible());
        if (tabs.size() == 1) {
            bindVisibility(divider, viewModel.isProductFilterVisible());
        }

        // Stays hidden until updateProductAvailability knows at least one product is available.
        optionsView.setProductFilterVisibilty(false);

        viewModel.getAvailableProducts().observe(getViewLifecycleOwner(), this::updateProductAvailability);
        viewModel.getSelectedProducts().observe(getViewLifecycleOwner(), this::updateSelectedProducts);

        productFilterBar.setStretchItems(true);

        // Seeded before the listener is attached, so this initial value cannot reach
        // onProductSelectionChanged.
        if (viewModel.getSelectedProducts().getValue() != null) {
            productFilterBar.setSelectedProducts(viewModel.getSelectedProducts().getValue());
        }

        productFilterBar.setSelectionChangedListener(viewModel::onProductSelectionChanged);

        optionsView.setOnSelectionChangedListener(viewModel::onProductSelectionChanged);
    }

    /**
     * A null value counts as no products. The overlay filter is shown only when the overlay type
     * is set and at least one product is available.
     */
    private void updateProductAvailability(@Nullable Integer availableProducts) {
        if (availableProducts == null) {
            availableProducts = 0;
        }
        productFilterBar.setAvailableProducts(availableProducts, viewModel.getProductFilterMask());
        optionsView.setProductFilterVisibilty(productFilterOverlay && availableProducts > 0);
        optionsView.setAvailableProducts(availableProducts, viewModel.getProductFilterMask());
    }

    /**
     * A null value counts as no selection. Any non-zero selection marks the filter icon as active.
     * The menu is invalidated so the new icon is drawn.
     */
    private void updateSelectedProducts(@Nullable Integer selectedProducts) {
        if (selectedProducts == null) {
            selectedProducts = 0;
        }
        productFilterBar.setSelectedProducts(selectedProducts);
        optionsView.setSelectedProducts(selectedProducts);
        updateFilterIcon(selectedProducts != 0);
        requireActivity().invalidateOptionsMenu();
    }

    public final void initOptionDescription(View layout) {
        OptionDescriptionView descrView = layout.findViewById(R.id.options_description);
        if (descrView != null) {
            bindVisibility(descrView, viewModel.isOptionDescriptionVisible());

            viewModel.getOptionDescription().observe(getViewLifecycleOwner(), descrView::setDescriptionText);
        }
    }

    public final void initOptionsOverlay(@NonNull View layout) {
        optionsView = layout.findViewById(R.id.opts_overlay);
        if (optionsView == null) {
            return;
        }

        viewModel.getCountdownEnabled().observe(getViewLifecycleOwner(), this::onCountdownChanged);
        viewModel.getGroupingEnabled().observe(getViewLifecycleOwner(), this::onGroupingChanged);

        optionsView.setCallback(new StationTableOverviewOptions.Callback() {
            @Override
            public void onCountdownToggled(boolean enabled) {
                viewModel.setCountdownEnabled(enabled);
            }

            @Override
            public void onGroupingToggled(boolean enabled) {
                viewModel.setGroupingEnabled(enabled);
            }
        });
        optionsView.setCountdownVisibility(MainConfig.getInstance().isStationTableCountdownSwitch());
        optionsView.setGroupVisibilty(MainConfig.getInstance().isGroupedDepartures());

        optionsView.setVisibilityCallback(this::updateAccessibility);
    }

    public final void initJourneyHead(@NonNull View layout) {
        JourneyDirectionView jdv = layout.findViewById(R.id.journey_details_head);
        if (jdv != null) {
            Journey j = viewModel.getJourney();
            ViewUtils.setVisible(jdv, j != null);

            jdv.setJourney(j, false);

            jdv.setDepArrTimes(viewModel.getDepArrTimes(requireContext()));
        }
    }

    /**
     * Stores the location that liveMapListener later loads and clears.
     */
    public final void initMapLocation(@Nullable MapViewModel vm) {
        location = viewModel.getLocation();
        if (vm != null) {
            vm.showLocation(location, true);
            vm.loadMapData(location);
        }
    }

    public final void syncMapModel(@Nullable MapViewModel vm) {
        Location loc = viewModel.getLocation();
        if (vm != null) {
            vm.setLocation(loc);
            vm.clearLocation(loc);
        }
    }

    /**
     * updates the icon of the station table filter menu item
     */
    public final void updateFilterIcon(boolean isFilterActive) {
        if (optionsAction != null) {
            if (isFilterActive) {
                optionsAction.setIconResId(de.talnolor.android.R.drawable.haf_action_stationtable_filter_active);
            } else {
                optionsAction.setIconResId(de.talnolor.android.R.drawable.haf_action_stationtable_filter);
            }
        }
    }

    public final void hideLiveMap() {
        getChildFragmentManager().beginTransaction()
                .remove(liveMapScreen)
                .commit();
        detachSubView(liveMapScreen);
        overviewContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    /**
     * While the map is shown, the overview beneath it is hidden from accessibility services.
     * hideLiveMap restores it.
     */
    public final void showLiveMap() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_stationtable_livemap, liveMapScreen)
                .commit();
        mapViewModel.showLocation(viewModel.getLocation(), true);
        attachSubView(liveMapScreen);
        overviewContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    public final void setOptionsVisible(boolean visible) {
        if (optionsAction != null) {
            optionsAction.setVisible(visible);
            requireActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Used as the back handler: returns true, consuming the back press, only when it closes a
     * visible options overlay.
     */
    public final boolean hideOptionsIfVisible() {
        if (optionsView.getVisibility() == View.VISIBLE) {
            optionsView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public final void toggleOptions() {
        if (optionsView.getVisibility() == View.VISIBLE) {
            optionsView.setVisibility(View.GONE);
        } else {
            optionsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once per instance; later calls keep the existing map screen. An empty icon name on the
     * location is replaced in place with "default".
     */
    public final void initLiveMap() {
        if (liveMapScreen != null) {
            return;
        }
        liveMapScreen = MapScreen.create("livemapdepstation");
        liveMapScreen.getLifecycle().addObserver(liveMapListener);
        location = viewModel.getLocation();
        if (TextUtils.isEmpty(location.getIconName())) {
            location.setIconName("default");
        }
        mapViewModel = MapViewModel.forScreen(requireActivity(), liveMapScreen, this);
        mapViewModel.initLocation(location);
    }

    /**
     * A null state is ignored, so neither show nor hide runs before the view model sets a value.
     */
    public final void onLiveMapToggled(Boolean visible) {
        if (visible == null) return;
        if (visible) {
            showLiveMap();
        } else {
            hideLiveMap();
        }
    }

    public final void initTabs(View v) {
        tabHelper = new TabbedViewPagerHelper(this);
        tabHelper.setUserInputEnabled(true);
        tabHelper.setup(v, R.id.tabHost_view_stationtable, tabs);
        // Turned off so that the explicit selectTab(selectedTabIndex) below decides the starting
        // tab.
        tabHelper.setRestoreSelection(false);
        tabHelper.selectTab(selectedTabIndex);
        tabHelper.observeTabChanges(getViewLifecycleOwner(), this::onTabSelected);
    }

    /**
     * tabId is the name given in the TabDefinition constructors, so fromName maps it back to its
     * LocationTabType.
     */
    public final bf5 onTabSelected(String tabId) {
        LocationTabType type = LocationTabType.fromName(tabId);
        viewModel.setTabType(type);
        ScreenRefresher.get(this).refresh();
        return bf5.a;
    }

    public final TabScreen createTabContent(LocationTabData tabDataHolder,
                                            boolean departures) {
        StationTableResultScreen resultScreen = StationTableResultScreen.createFragment(
                departures,
                viewModel.getLocation(),
                tabDataHolder.getDirection(),
                CoreUtilsKt.isItTrue(viewModel.getGroupingEnabled().getValue()),
                CoreUtilsKt.isItTrue(viewModel.getCountdownEnabled().getValue()),
                viewModel.getFilter());

        // Each tab gets this screen's scope name, so scoped view models resolve under the same
        // scope.
        resultScreen.requireArguments()
                .putString(
                        "ScopedViewModels.scopeName",
                        requireArguments()
                                .getString("ScopedViewModels.scopeName")
                );

        return resultScreen;
    }

    @NonNull
    public final TabDefinition createDepartureTab(LocationTabData tabHolder,
                                            boolean addFeeder) {
        TabScreen resultScreen = createTabContent(tabHolder,true);

        // Feeder tabs use the fetcher and feeder titles in place of the plain departure and
        // arrival titles.
        int titleId = addFeeder ? R.string.haf_title_stationtable_fetcher : R.string.haf_title_stationtable_dep;

        return new TabDefinition(LocationTabType.DEPARTURE.name(), titleId, resultScreen);
    }

    @NonNull
    public final TabDefinition createArrivalTab(LocationTabData tabHolder,
                                          boolean addFeeder) {
        TabScreen resultScreen = createTabContent(tabHolder, false);

        int titleId = addFeeder ? R.string.haf_title_stationtable_feeder : R.string.haf_title_stationtable_arr;

        return new TabDefinition(LocationTabType.ARRIVAL.name(), titleId, resultScreen);
    }

    public final TabDefinition createInfoTab() {
        StationInfoScreen resultScreen = StationInfoScreen.newInstance(getArguments());

        return new TabDefinition(LocationTabType.INFO.name(), R.string.haf_title_station_info, resultScreen);
    }

    /**
     * Tabs appear in the order of tabsParams.getTabTypes(). Each type's index is recorded as the
     * list size just before it is added. If a type is repeated, it is added twice and its position
     * points at the later copy. Types not requested get no entry in tabPositions.
     */
    public final List<TabDefinition> createTabs(@NonNull LocationScreenTabsParams tabsParams) {
        List<TabDefinition> tabList = new ArrayList<>(LocationTabType.values().length);

        LocationTabData tabDataHolder = viewModel.getTabData();
        // Feeder titles need both the config switch and a location in the tab data.
        boolean addFeeder = MainConfig.getInstance().isLocationInfoShowFeederAndFetcher() && tabDataHolder.getLocation() != null;
        LocationTabType[] tabs = tabsParams.getTabTypes();
        for (LocationTabType type : tabs) {
            switch (type) {
                case DEPARTURE: {
                    TabDefinition stationTab = createDepartureTab(tabDataHolder, addFeeder);
                    tabPositions.put(LocationTabType.DEPARTURE, tabList.size());
                    tabList.add(stationTab);
                    break;
                }
                case ARRIVAL: {
                    TabDefinition stationTab = createArrivalTab(tabDataHolder, addFeeder);
                    tabPositions.put(LocationTabType.ARRIVAL, tabList.size());
                    tabList.add(stationTab);
                    break;
                }
                case INFO: {
                    tabPositions.put(LocationTabType.INFO, tabList.size());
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
            LocationScreenTabsParams tabsParams = new LocationScreenTabsParams(LocationTabType.INFO);
            LocationScreen stationInfo = LocationScreenCreator.createDetailScreen(
                    tabsParams,
                    viewModel.getTabData(),
                    viewModel.getFilter()
            );
            getNavigator().showScreen(stationInfo, 7);
        }

        @Override
        public void onClick(View v) {
            // If this screen has an info tab, switch to it. Otherwise open a separate screen
            // holding only the info tab.
            Integer infoIndex = tabPositions.get(LocationTabType.INFO);
            if (infoIndex != null) {
                tabHelper.selectTab(infoIndex);
            } else {
                openStationInfo();
            }
        }
    }

}
