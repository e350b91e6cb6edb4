/*
 * Hosts a tabbed location screen whose tabs (departures, arrivals, station info) are built from
 * the parcelled tab params in onAttach and shown by a TabbedViewPagerHelper in onCreateView. A
 * LocationDetailsViewModel holds the state. The fragment observes its live data to drive the
 * location head, journey head, option description, product filter bar and options overlay. It
 * writes the user's choices (stop count, countdown, grouping, active tab) back into the view
 * model. The options overlay is toggled from a menu action and closed by back. The selected tab
 * index survives view recreation: onDestroyView saves it, and onAttach resets it only while it is
 * still negative.
 */
package de.talnolor.location;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.config.ProductFilterConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey2;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.framework.BindingScreen;
import de.talnolor.framework.MenuAction;
import de.talnolor.location.info.LocationInfoFragment;
import de.talnolor.location.stationtable.LocationDetailsViewModel;
import de.talnolor.location.stationtable.StationTableFragment;
import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.location.stationtable.StationTableResultScreen;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.trm.TrmLocationRequest;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.NavigationEntry;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.ui.view.TabbedViewPagerHelper;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class LocationOverviewFragment extends BindingScreen {

    @Nullable
    public LocationDetailsViewModel viewModel;
    /**
     * Read per instance from AppConfig; the overlay's product filter is shown only when this is
     * OVERLAY and there is at least one product to pick.
     */
    public final boolean productFilterVisible = "OVERLAY".equals(AppConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE"));
    /**
     * Evaluated once at class load from MainConfig; the options menu action is created when the
     * grouping switch, the countdown switch or the overlay product filter is configured, and both
     * booleans count as on when unset.
     */
    public static final boolean showOptionsMenu = MainConfig.getInstance().getBoolean("GROUPED_DEPARTURES", true)
            || MainConfig.getInstance().getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true)
            || "OVERLAY".equals(MainConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE"));

    public StationTableOverviewOptions overviewOptions;
    public ProductFilterBar productFilterBar;
    public MenuAction optionsMenuAction;
    public TabbedViewPagerHelper tabPagerHelper;
    public View overviewContainer;
    public List<NavigationEntry> tabItems;
    /**
     * Maps each created tab to its index in tabItems and is filled by createTabs; a Hashtable
     * accepts no null keys or values.
     */
    public final Map<LocationTab, Integer> tabPositions = new Hashtable<>();

    // index of the selected tab, kept across view recreation
    public int selectedTabIndex = -1;

    /**
     * Called with the view model's maximum stop count, where null counts as zero. For example, 3
     * with productFilterVisible true shows the overlay filter, while 0 hides it whatever the
     * config says.
     */
    private void updateProductCounts(@Nullable Integer count) {
        int num = count != null ? count : 0;
        productFilterBar.setAvailableProducts(num, ProductFilterConfig.ConfigKey.STB_RESULT);
        overviewOptions.setProductFilterVisibilty(productFilterVisible && num > 0);
        overviewOptions.setAvailableProducts(num);
    }

    /**
     * Copies the chosen count into both filter widgets; any non-zero count switches the menu icon
     * to its active form, and the menu is invalidated so the new icon is drawn.
     */
    private void updateSelectedProducts(@Nullable Integer count) {
        int num = count != null ? count : 0;
        productFilterBar.setSelectedProducts(num);
        overviewOptions.setSelectedProducts(num);
        updateFilterIcon(num != 0);
        requireActivity().invalidateOptionsMenu();
    }

    private void updateCountdown(@Nullable Boolean countdown) {
        if (CoreUtilsKt.isItTrue(countdown)) {
            overviewOptions.selectCountdown();
        } else {
            overviewOptions.selectChrono();
        }
    }

    private void updateGroupVisibility(@Nullable Boolean group) {
        if (CoreUtilsKt.isItTrue(group)) {
            overviewOptions.selectLine();
        } else {
            overviewOptions.selectTimes();
        }
    }

    /**
     * While the options overlay reports VISIBLE, the overview container and all its descendants
     * are removed from accessibility; any other visibility hands the decision back to the system.
     */
    private void updateAccessibility(int visibility) {
        overviewContainer.setImportantForAccessibility(visibility == View.VISIBLE ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The view model is obtained first because createTabs reads its request parameters.
        viewModel = LocationDetailsViewModel.obtain(requireActivity(), this);
        LocationScreenTabsParams params = requireArguments().getParcelable("ARG_TABS");
        tabItems = createTabs(params);
        final LocationTab initialTab = params.getSelectedTab();
        // no saved state - use initial tab
        if (selectedTabIndex < 0) {
            // The params constructor keeps the selected tab among its tabs, so createTabs has
            // recorded a position for it.
            selectedTabIndex = tabPositions.get(initialTab);
        }
        enableDefaultMenuActions();
        // Back first closes the options overlay if it is open.
        addBackAction(() -> hideOptions());
        if (showOptionsMenu) {
            // Kept so its icon can switch to the active filter drawable and be hidden on the info
            // tab; it stays null when showOptionsMenu is false.
            optionsMenuAction = addSimpleMenuAction(R.string.haf_options, R.drawable.haf_action_stationtable_filter, 0, () -> toggleOptions());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_location_overview, container, false);
        overviewContainer = view.findViewById(R.id.location_overview_container);
        // Needs tabItems from onAttach and restores selectedTabIndex.
        setupTabPager(view);
        // A single tab gives the screen its own label as title and leaves the divider to
        // setupProductFilter; with several tabs the divider is always shown.
        if (tabItems.size() == 1) {
            setTitle(tabItems.get(0).getLabelResId());
        } else {
            ViewUtils.setVisible(view.findViewById(R.id.divider_top_of_product_subitems), true);
            setTitle(R.string.haf_title_stationtable_result);
        }
        // Must run before setupProductFilter, which uses overviewOptions.
        setupOverviewOptions(view);
        setupLocationHead(view);
        setupDescription(view);
        setupProductFilter(view);
        setupJourneyHead(view);
        return view;
    }

    @Override
    public TrmLocationRequest createTrmController() {
        // The TRM screen name was stored by LocationScreenFactory.create as the name of a
        // TrmScreen constant.
        return new TrmLocationRequest(
                TrmScreen.valueOf(requireArguments().getString("ARGS_TRM_NAME")),
                TrmLocationType.DEPARTURE, viewModel.getStartLocation()
        );
    }

    public final void setupJourneyHead(View root) {
        JourneyDirectionView jh = root.findViewById(R.id.journey_details_head);
        // The journey head is optional in the layout; when present it is hidden if the view model
        // has no journey.
        if (jh != null) {
            Journey2 j = viewModel.getJourney();
            ViewUtils.setVisible(jh, j != null);
            jh.setJourney(j, false);
            jh.setDepArrTimes(viewModel.buildStopTimeText(requireContext()));
        }
    }

    public final void setupProductFilter(View view) {
        productFilterBar = view.findViewById(R.id.check_products_filter);
        View divider = view.findViewById(R.id.divider_top_of_product_subitems);
        bindVisibleOrGone(productFilterBar, viewModel.getFilterEnabledLiveData());
        // With several tabs onCreateView has already made the divider visible, so it is tied to
        // the filter state only when there is a single tab.
        if (tabItems.size() == 1) {
            bindVisibleOrGone(divider, viewModel.getFilterEnabledLiveData());
        }
        overviewOptions.setProductFilterVisibilty(false);
        viewModel.getMaxStopCountLiveData().observe(getViewLifecycleOwner(), this::updateProductCounts);
        viewModel.getStopCountLiveData().observe(getViewLifecycleOwner(), this::updateSelectedProducts);
        productFilterBar.setStretchItems(true);
        // Seeds the bar with the current count at once; LiveData delivers observed values only
        // after the view lifecycle has started.
        if (viewModel.getStopCountLiveData().getValue() != null) {
            productFilterBar.setSelectedProducts(viewModel.getStopCountLiveData().getValue());
        }
        // Both widgets write the same stop count back to the view model; onDestroyView removes
        // these listeners again.
        productFilterBar.setSelectionChangedListener(viewModel::setStopCount);
        overviewOptions.setOnSelectionChangedListener(viewModel::setStopCount);
    }

    public final void setupDescription(View root) {
        OptionDescriptionView v = root.findViewById(R.id.options_description);
        if (v != null) {
            bindVisibleOrGone(v, viewModel.getOptionHeaderVisibleLiveData());
            viewModel.getOptionDescriptionLiveData().observe(getViewLifecycleOwner(), v::setDescriptionText);
        }
    }

    public final void setupOverviewOptions(View view) {
        overviewOptions = view.findViewById(R.id.opts_overlay);
        if (overviewOptions != null) {
            viewModel.getGroupLiveData().observe(getViewLifecycleOwner(), this::updateGroupVisibility);
            viewModel.getCountdownLiveData().observe(getViewLifecycleOwner(), this::updateCountdown);

            overviewOptions.setCallback(new StationTableOverviewOptions.OptionsCallback() {
                @Override
                public void onCountdownChanged(boolean on) {
                    viewModel.setCountdownMode(on);
                }

                @Override
                public void onLineChanged(boolean on) {
                    viewModel.setGroupMode(on);
                }
            });
            overviewOptions.setCountdownVisibility(MainConfig.getInstance().isStationTableCountdownSwitch());
            overviewOptions.setGroupVisibilty(MainConfig.getInstance().isGroupedDepartures());
            overviewOptions.setVisibilityCallback(this::updateAccessibility);
        }
    }

    public final void setupLocationHead(View rootView) {
        LocationView headComponent = rootView.findViewById(R.id.root_location_head);
        headComponent.setOnClickListener(new HeadClickListener());
        bindVisibleOrGone(headComponent, viewModel.getVisibleFlagLiveData());
        viewModel.getDisplayOptionsLiveData().observe(getViewLifecycleOwner(), headComponent::setViewModel);
        viewModel.getCurrentPositionLiveData().observe(getViewLifecycleOwner(), position -> refreshHead(headComponent, position));
        // Switching to the info tab hides the options menu action.
        viewModel.getActiveTabLiveData().observe(getViewLifecycleOwner(), this::updateOptionsMenuVisibility);
    }

    public static void refreshHead(LocationView headView, GeoPoint position) {
        headView.updateLocation();
    }

    private void updateOptionsMenuVisibility(LocationTab tab) {
        setOptionsMenuVisible(tab != LocationTab.INFO);
    }

    public final NavigationEntry createArrivalTab(StationTableRequest stationTable, boolean addFeeder) {
        StationTableResultScreen screen = createStationTableFragment(stationTable, false);
        // Feeder and fetcher titles are used only when createTabs found the feature enabled and
        // the request has a start date.
        int resource = addFeeder ? R.string.haf_title_stationtable_feeder : R.string.haf_title_stationtable_arr;
        return new NavigationEntry(LocationTab.ARRIVAL.name(), resource, screen);
    }

    public final NavigationEntry createDepartureTab(StationTableRequest stationTable, boolean addFetcher) {
        StationTableResultScreen screen = createStationTableFragment(stationTable, true);
        int resource = addFetcher ? R.string.haf_title_stationtable_fetcher : R.string.haf_title_stationtable_dep;
        return new NavigationEntry(LocationTab.DEPARTURE.name(), resource, screen);
    }

    public final NavigationEntry createInfoTab() {
        LocationInfoFragment fragment = LocationInfoFragment.newInstance(getArguments());
        return new NavigationEntry(LocationTab.INFO.name(), R.string.haf_title_station_info, fragment);
    }

    public final List<NavigationEntry> createTabs(LocationScreenTabsParams params) {
        List<NavigationEntry> items = new ArrayList<>(LocationTab.values().length);
        StationTableRequest request = viewModel.getRequestParams();
        boolean addFeederAndFetcher = MainConfig.getInstance().isLocationInfoShowFeederAndFetcher() && request.getStartDate() != null;
        // Tabs keep the order given by params, and each position is the list size before adding.
        // For tabs ARRIVAL, INFO the map holds ARRIVAL at 0 and INFO at 1.
        for (LocationTab tab : params.getTabs()) {
            switch (tab) {
                case DEPARTURE:
                    NavigationEntry departure = createDepartureTab(request, addFeederAndFetcher);
                    tabPositions.put(LocationTab.DEPARTURE, items.size());
                    items.add(departure);
                    break;
                case ARRIVAL:
                    NavigationEntry arrival = createArrivalTab(request, addFeederAndFetcher);
                    tabPositions.put(LocationTab.ARRIVAL, items.size());
                    items.add(arrival);
                    break;
                case INFO:
                    tabPositions.put(LocationTab.INFO, items.size());
                    items.add(createInfoTab());
                    break;
            }
        }
        return items;
    }

    public final StationTableResultScreen createStationTableFragment(StationTableRequest request, boolean isDeparture) {
        // Countdown and grouping are taken from their current values at creation, with null
        // counting as off.
        StationTableFragment fragment = StationTableFragment.newInstance(
                isDeparture,
                viewModel.getStartLocation(),
                request.getDate(),
                CoreUtilsKt.isItTrue(viewModel.getCountdownLiveData().getValue()),
                CoreUtilsKt.isItTrue(viewModel.getGroupLiveData().getValue()),
                viewModel.getOfflineOnly()
        );
        // the fragment gets the same view model scope name as this screen
        Bundle args = fragment.requireArguments();
        // Copies this screen's view-model scope name into the child's arguments, so both resolve
        // scoped view models under the same name.
        args.putString("ScopedViewModels.scopeName", requireArguments().getString("ScopedViewModels.scopeName"));
        return fragment;
    }

    /**
     * Returns true only when a visible overlay was closed.
     */
    public final boolean hideOptions() {
        if (overviewOptions.getVisibility() == View.VISIBLE) {
            overviewOptions.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public final void setupTabPager(View view) {
        tabPagerHelper = new TabbedViewPagerHelper(this);
        // Pages are kept alive and swiping between tabs is disabled.
        tabPagerHelper.setKeepPages(true);
        tabPagerHelper.setup(view, R.id.tabHost_view_stationtable, tabItems);
        tabPagerHelper.setSwipeEnabled(false);
        // Restores the saved index, or the initial tab's index on first creation.
        tabPagerHelper.selectTab(selectedTabIndex);
        tabPagerHelper.observeSelectedTab(getViewLifecycleOwner(), this::onTabSelected);
    }

    /**
     * Returns Unit to fit the Kotlin function type the helper observes; fromKey throws for a key
     * that names no LocationTab.
     */
    public final Unit onTabSelected(String locationTab) {
        viewModel.setActiveTab(LocationTab.fromKey(locationTab));
        return Unit.INSTANCE;
    }

    public final void updateFilterIcon(boolean filtersActive) {
        if (optionsMenuAction != null) {
            if (filtersActive) {
                optionsMenuAction.setIconResId(R.drawable.haf_action_stationtable_filter_active);
            } else {
                optionsMenuAction.setIconResId(R.drawable.haf_action_stationtable_filter);
            }
        }
    }

    public final void setOptionsMenuVisible(boolean visible) {
        // Does nothing when no menu action was created.
        if (optionsMenuAction != null) {
            optionsMenuAction.setVisible(visible);
            requireActivity().invalidateOptionsMenu();
        }
    }

    public final void toggleOptions() {
        if (overviewOptions.getVisibility() == View.VISIBLE) {
            overviewOptions.setVisibility(View.GONE);
        } else {
            overviewOptions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the widgets' callbacks into the view model before the view goes away.
        if (getView() != null && overviewOptions != null) {
            overviewOptions.setOnSelectionChangedListener(null);
        }
        if (getView() != null && productFilterBar != null) {
            productFilterBar.setSelectionChangedListener(null);
        }
        // The tab index is read after super, so the next onCreateView can restore it.
        super.onDestroyView();
        // save state
        selectedTabIndex = tabPagerHelper.getSelectedIndex();
    }

    /**
     * Tapping the location head shows station info. It switches to the info tab when this screen
     * has one; otherwise it pushes a new overview for the same request.
     */
    public class HeadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View head) {
            Integer infoPos = tabPositions.get(LocationTab.INFO);
            if (infoPos != null) {
                tabPagerHelper.selectTab(infoPos);
            } else {
                openInfoScreen();
            }
        }

        public final void openInfoScreen() {
            // With no filter, the new params load all configured tabs and select INFO if it is
            // among them, otherwise the first tab; create may still reduce them to INFO alone.
            LocationScreenTabsParams params = new LocationScreenTabsParams(LocationTab.INFO);
            LocationOverviewFragment fragment = LocationScreenFactory.createOffline(params, viewModel.getRequestParams(), viewModel.getOfflineOnly());
            getViewModelScope().pushScreen(fragment, 7);
        }
    }
}
