/*
 * Shows the info screen for a single location. The view is inflated once and kept across view
 * recreations, a preview map is hosted as a child fragment, and the list, tariff and button views
 * are filled whenever the details view model publishes new display options. onAttach must run
 * before onCreateView, because onCreateView uses the details view model and map adapter created
 * there. onLocationChanged stores the current location in a field that the click listeners, map
 * calls, tariff links and tracking read later, so they act on the latest location published.
 * Trip-planner, map and tariff screens open through the navigation scope, and tracking events are
 * sent along the way.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.screennavigation.NavigationStep;
import de.talnolor.data.Location;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.Product;
import de.talnolor.data.maps.NetworkMap;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.framework.BindingScreen;
import de.talnolor.app.config.messages.MessageMapping;
import de.talnolor.location.stationtable.LocationDetailsViewModel;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.MapNavigationKt;
import de.talnolor.maps.manager.NetworkMapManager;
import de.talnolor.maps.screen.NetworkMapFragment;
import de.talnolor.planner.MapPlannerConfiguration;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.tariff.ExternalLink;
import de.talnolor.tariff.ExternalLinkHandler;
import de.talnolor.tariff.TariffAdapter;
import de.talnolor.tariff.TariffConverter;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tariff.TariffList;
import de.talnolor.tariff.TariffListFragment;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.LocationListAdapter;
import de.talnolor.ui.listener.MessageItemClickListener;
import de.talnolor.ui.planner.viewmodel.TariffViewModel;
import de.talnolor.ui.screen.LineInfoScreen;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.viewmodel.LocationViewModel;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

public class LocationInfoFragment extends BindingScreen {

    /**
     * Read from the main config once, when the class is loaded, and passed to every tariff adapter
     * built in bindTariffList.
     */
    public static final MainConfig.TariffListMode tariffListMode = MainConfig.getInstance().getLocationInfoTariffListMode();

    /**
     * Inflated once and reused on later onCreateView calls; a non-null value means the lists,
     * tariffs and note have already been set up.
     */
    public ViewGroup rootView;
    public CustomListView mapsListView;
    public CustomListView messageList;
    public CustomListView headerMessageList;
    public MapViewModel mapViewModel;
    public MapListAdapter mapListAdapter;
    /**
     * Current location, set only in onLocationChanged; it is null until the first display options
     * arrive, and the click listeners, map selection, tariff links and tracking all read it.
     */
    public Location location;

    public LocationProductsAdapter locationInfoAdapter;
    public TariffViewModel tariffViewModel;
    public View productsContainer;

    public LocationDetailsViewModel stationTableViewModel;

    public static LocationInfoFragment newInstance(final Bundle bundle) {
        final LocationInfoFragment screen = new LocationInfoFragment();
        screen.setArguments(bundle);
        return screen;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        enableDefaultMenuActions();
        // Created only when missing, so items set earlier survive a re-attach; onCreateView
        // attaches it to the maps list.
        if (mapListAdapter == null) {
            mapListAdapter = new MapListAdapter(getContext(), new ArrayList<>());
        }
        // Must exist before onCreateView, which calls refreshLocationData on it and observes its
        // LiveData through setupListViews.
        stationTableViewModel = LocationDetailsViewModel.obtain(requireActivity(), this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // On first creation every view is built and wired; later calls reuse the kept view
        // instead.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_location_info, container, false);

            TextView note = rootView.findViewById(R.id.text_note);
            ViewUtils.setText(note, StringUtils.getNoteText(requireContext()));

            mapsListView = rootView.findViewById(R.id.list_location_maps);
            if (mapsListView != null && mapListAdapter != null) {
                mapsListView.setAdapter(mapListAdapter);
                mapsListView.setOnItemClickListener(new MapItemClickListener());
            }

            setupListViews();
            setupTariffViews();
            // Runs only on first creation, after setupListViews has registered the observers on
            // this view model.
            stationTableViewModel.refreshLocationData();
        } else {
            // A kept view may still be attached to the previous container, and adding a view that
            // already has a parent throws, so it is detached first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Runs on every view creation, so the map view model and route-event observer are bound
        // again to the new view lifecycle owner.
        setupMapScreen();
        return rootView;
    }

    public final void setupMapScreen() {
        MapScreen mapScreen;
        FragmentManager fm = getChildFragmentManager();
        Fragment screen = fm.findFragmentById(R.id.fragment_map);
        // Reuses a MapScreen already present in the child manager; otherwise a new preview
        // instance is added and executed at once, so it is attached before the view model is bound
        // to it.
        if (!(screen instanceof MapScreen)) {
            mapScreen = MapScreen.createInstance("preview");
            fm.beginTransaction().disallowAddToBackStack().replace(R.id.fragment_map, mapScreen).commit();
            fm.executePendingTransactions();
        } else {
            mapScreen = (MapScreen) screen;
        }

        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen, this);
        mapViewModel.setProgressVisible(true);
        mapViewModel.setPreviewDescription(requireContext().getString(R.string.haf_descr_home_module_map));

        // Clears any selection, then selects the current location and zooms to it without
        // animation.
        initMap(mapViewModel);

        // Each route event from the preview map opens either the map planner or the full map for
        // this location.
        EventKt.observeEvent(mapViewModel.getRouteEvent(), getViewLifecycleOwner(), this::onMapEvent);
    }

    /**
     * Returns Unit because the event observer is a Kotlin function type.
     */
    private Unit onMapEvent(Unit unused) {
        openLocation();
        return Unit.INSTANCE;
    }

    public final void setupListViews() {
        headerMessageList = rootView.findViewById(R.id.rt_location_info_header_message_list);
        messageList = rootView.findViewById(R.id.rt_location_info_message_list);

        productsContainer = rootView.findViewById(R.id.list_location_products_container);
        CustomListView productsListView = rootView.findViewById(R.id.list_location_products);

        locationInfoAdapter = new LocationProductsAdapter(getContext(), new TariffItemClickListener());
        // Both observers use the fragment itself as owner, not the view lifecycle, and they are
        // added only once because setupListViews runs only on first view creation.
        stationTableViewModel.getDisplayOptionsLiveData().observe(this, this::onLocationChanged);
        stationTableViewModel.getRefreshingLiveData().observe(this, this::updateTariffAvailability);

        if (productsListView != null) {
            productsListView.setItemClickDisabled(true);
            productsListView.setAdapter(locationInfoAdapter);
        }
    }

    private void updateTariffAvailability(final Boolean isUpdating) {
        locationInfoAdapter.setProgressMode(CoreUtilsKt.isItTrue(isUpdating));
    }

    public final void setupTariffViews() {
        // A new instance is created here rather than obtained from a provider; all the tariff
        // observers below share it.
        tariffViewModel = new TariffViewModel(requireActivity().getApplication());

        final LifecycleOwner owner = this;
        final RecyclerView tariffListContainer = rootView.findViewById(R.id.list_overview_tariff);
        final MainConfig mainConfig = MainConfig.getInstance();
        // In simple layout mode the list background is made transparent.
        if (mainConfig.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
            tariffListContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.haf_transparent));
        }
        // The list's visibility follows the alternative-link flag, not whether tariff data exists.
        bindVisibleOrGone(tariffListContainer, tariffViewModel.isAltLinkValid());
        if (tariffListContainer != null) {
            // Each new tariff result replaces the whole adapter instead of updating the existing
            // one.
            tariffViewModel.getTariffInfo().observe(owner, tariff -> bindTariffList(tariffListContainer, tariff));
        }

        Button viewAllTariffsButton = rootView.findViewById(R.id.button_show_tariff_list);
        bindVisibleOrGone(viewAllTariffsButton, tariffViewModel.isAltLinkValid());
        if (viewAllTariffsButton != null) {
            viewAllTariffsButton.setOnClickListener(new TariffListButtonListener());
        }

        // The sticky container's visibility follows the tertiary link, while the inline content
        // button follows the alternative link and takes the primary link's text and click target.
        Button stickyButton = rootView.findViewById(R.id.button_external_content_sticky);
        Button contentButton = rootView.findViewById(R.id.button_external_content);
        View stickyButtonContainer = rootView.findViewById(R.id.button_external_content_sticky_container);
        bindVisibleOrGone(stickyButtonContainer, tariffViewModel.isTertiaryLinkValid());
        bindVisibleOrGone(contentButton, tariffViewModel.isAltLinkValid());
        bindText(contentButton, tariffViewModel.getPrimaryLinkText());
        bindText(stickyButton, tariffViewModel.getTertiaryLinkText());
        if (contentButton != null) {
            tariffViewModel.getPrimaryLink().observe(owner, link -> bindTariffLink(contentButton, link));
        }
        if (stickyButtonContainer != null) {
            tariffViewModel.getTertiaryLink().observe(owner, link -> bindTariffContentButton(stickyButton, link));
        }

        Button tariffsButton = rootView.findViewById(R.id.button_location_tariffs);
        // The bar button is shown according to the details-link flag, and its text and click
        // target come from each tariff emission.
        bindVisibleOrGone(tariffsButton, tariffViewModel.getHasDetailsLink());
        if (tariffsButton != null) {
            tariffViewModel.getTariffInfo().observe(owner, tariffInfo -> bindTariffBarButton(tariffsButton, tariffInfo));
        }
    }

    private void bindTariffList(final RecyclerView list, final TariffList tariff) {
        // A fresh adapter is built for each result; the false and null arguments are passed as
        // they stand, and the list mode comes from the static config value.
        list.setAdapter(
                new TariffAdapter(
                        requireActivity(),
                        tariff,
                        false,
                        null,
                        new ExternalLinkHandler(requireActivity(), getViewModelScope()),
                        tariffListMode
                )
        );
    }

    private void bindTariffLink(final Button button, final ExternalLink link) {
        // The listener captures this link, and a later emission replaces it with a listener for
        // the new link.
        button.setOnClickListener((v) -> onTariffLinkClicked(link, v));
    }

    private void onTariffLinkClicked(final ExternalLink link, final View view) {
        // Uses the same tracking name as onTariffContentClicked, so primary and sticky clicks are
        // tracked alike.
        openTariffLink(link, "tariffcontent-pressed");
    }

    private void bindTariffContentButton(final Button button, final ExternalLink link) {
        button.setOnClickListener((v) -> onTariffContentClicked(link, v));
    }

    private void onTariffContentClicked(final ExternalLink link, final View view) {
        openTariffLink(link, "tariffcontent-pressed");
    }

    private void bindTariffBarButton(final Button button, final TariffList tariffInfo) {
        // A null tariff emission leaves the button's text and listener unchanged.
        if (tariffInfo == null) {
            return;
        }

        final ExternalLink link = tariffInfo.getQuickActionExternalLink();
        // Without a quick-action link, the button keeps its previous text and listener.
        if (link != null) {
            button.setText(link.getText());
            button.setOnClickListener((v) -> onTariffBarClicked(link, v));
        }
    }

    private void onTariffBarClicked(final ExternalLink link, final View view) {
        openTariffLink(link, "tariffcontent-bar-pressed");
    }

    /**
     * Only clears the selection; setMapLocation sets the location separately.
     */
    public final void attachLocationToMap(final MapViewModel mapViewModel) {
        mapViewModel.clearSelection();
    }

    public final void setMapLocation(final MapViewModel mapViewModel, final boolean animated) {
        // Selects the current location field and zooms to the default level; animated is true only
        // when called from openLocation and false when called from initMap.
        mapViewModel.select(location);
        mapViewModel.zoom(location, ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL, animated);
    }

    public final void onLocationChanged(LocationViewModel viewModel) {
        final Location newLoc = viewModel.getLocation2();
        location = newLoc;

        // The header list and the body message list read different message-mapping containers from
        // config.
        populateList(headerMessageList, "StationBoardInfoHeader", location);
        populateList(messageList, "LocationInfo", location);

        locationInfoAdapter.setLocation(location);
        // Network maps are filtered by the station number converted to a string; the null argument
        // is passed as it stands.
        List<NetworkMap> maps = NetworkMapManager.getFilteredMaps(requireContext(), null,
                String.valueOf(location.getStationNumber()));

        mapListAdapter.setItems(maps);
        // The maps list is shown only when at least one map matches.
        ViewUtils.setVisible(mapsListView, maps.size() > 0);

        final MapViewModel map = this.mapViewModel;
        // The map view model is null until setupMapScreen has run; after that, the preview
        // re-centres on each new location.
        if (map != null) {
            initMap(map);
        }

        // The converted tariff is posted to the tariff view model, which drives the observers set
        // up in setupTariffViews.
        final TariffList resultAdapter = TariffConverter.buildTariffResult(requireContext(), location.getTariff(), true, null);
        tariffViewModel.postResult(resultAdapter, null);
        // Products are shown only for type 1 locations, the same type that trackScreenView reports
        // as a station, and only when the config flag, which defaults to true, allows it.
        ViewUtils.setVisible(productsContainer, location.getType() == 1 && MainConfig.getInstance().getBoolean("LOCATIONINFO_SHOW_PROCUCTS", true));
        // Buttons are bound again on each location change because the via button depends on the
        // location type.
        updateLocationButtons();
    }

    public final void updateLocationButtons() {

        // The start and target buttons are hidden when the button is missing or trip-search calls
        // are prevented; mode 100 sets the start and mode 200 sets the target.
        Button b = rootView.findViewById(R.id.button_location_as_start);

        if (b != null && !AppConfig.getInstance2().isPreventTripSearchCall()) {
            b.setOnClickListener(new ActionClickListener(100));
        } else {
            ViewUtils.setVisible(b, false);
        }

        b = rootView.findViewById(R.id.button_location_as_target);
        if (b != null && !AppConfig.getInstance2().isPreventTripSearchCall()) {
            b.setOnClickListener(new ActionClickListener(200));
        } else {
            ViewUtils.setVisible(b, false);
        }

        b = rootView.findViewById(R.id.button_location_as_via);

        // The via button also needs the via-button config flag and a type 1 location; its mode 300
        // fills the first free via slot.
        if (AppConfig.getInstance2().isPreventTripSearchCall() || !AppConfig.getInstance2().isViaButtonLocationShown() || location.getType() != 1) {
            ViewUtils.setVisible(b, false);
        } else {
            b.setOnClickListener(new ActionClickListener(300));
        }
    }


    /**
     * Builds a new adapter on each call from the current location and the holder, and hides the
     * list when the mapped messages produce no rows.
     */
    public final void populateList(CustomListView list, String configName, MessageHolder holder) {
        if (list == null) {
            return;
        }
        // In every call shown, the holder argument is the location itself, passed separately from
        // the location field.
        CustomListAdapter adapter = new LocationListAdapter<>(getContext(), location, MessageMapping.getInstance(getContext()).getContainer(configName), holder, true);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new MessageItemClickListener(getContext()));
        ViewUtils.setVisible(list, adapter.getCount() > 0);
    }

    public void openLocation() {
        // When the map planner flag is on, the planner opens with the location to show; otherwise
        // a full map view model is created and, if one is returned, animated to the location.
        if (AppConfig.getInstance2().getBoolean("MAP_PLANNER", false)) {
            final MapPlannerConfiguration config = new MapPlannerConfiguration();
            config.setLocationToShow(location);
            new PlannerScreen.Builder(config).show(getViewModelScope());
        } else {
            MapViewModel mapViewModel = MapNavigationKt.createMapViewModel(requireActivity(), getViewModelScope());
            if (mapViewModel != null) {
                setMapLocation(mapViewModel, true);
            }
        }

    }

    public final void initMap(MapViewModel mapViewModel) {
        attachLocationToMap(mapViewModel);
        setMapLocation(mapViewModel, false);
    }

    public final void openTariffLink(final ExternalLink link, final String webbugName) {
        // Does nothing when no link is set or no location is known yet; otherwise the link
        // receives the current location before it is opened.
        if (link == null || location == null) {
            return;
        }
        link.setLocation(location);
        TariffLinks.openLink(requireActivity(), link, getViewModelScope(), webbugName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so returning to the screen counts as another view.
        trackScreenView();
    }

    public final void trackScreenView() {
        String type = "location";
        // Type 1 locations are reported as station; all other types, and a null location before
        // data arrives, are reported as location.
        if (location != null && location.getType() == 1) {
            type = "station";
        }
        Webbug.trackScreen(requireActivity(), "locationinfo", new Webbug.Param("type", type));
    }

    /**
     * The mode selects which request slot the location fills: 100 for start, 200 for target, 300
     * for via; any other value edits no slot and opens the planner with next location 100.
     */
    public class ActionClickListener implements View.OnClickListener {
        public final int mode;

        public ActionClickListener(final int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            // Edits the shared connection request from ConnectionRequestHolder and writes it back
            // before opening the planner.
            ConnectionRequest request = ConnectionRequestHolder.getRequest();
            // Uses the location returned by getMainMastOrThis rather than the field itself.
            Location loc = location.getMainMastOrThis();

            // Next-location value for the planner: modes 100 and 300 keep 200, while mode 200 and
            // unknown modes switch it to 100.
            int openMode = 200;

            switch (mode) {
                case 100:
                    Webbug.trackEvent("locationinfo-start-pressed");
                    request.setStartLocation(loc);
                    break;
                case 200:
                    Webbug.trackEvent("locationinfo-destination-pressed");
                    request.setTargetLocation(loc);
                    openMode = 100;
                    break;
                case 300:
                    Webbug.trackEvent("locationinfo-via-pressed");

                    // indexOf(null) finds the first empty via slot; with slots [A, null, null] it
                    // returns 1 and the location goes into slot 1, and with every slot filled it
                    // returns -1.
                    int firstViaNull = Arrays.asList(request.getViaLocations()).indexOf(null);
                    if (firstViaNull > -1) {
                        request.setViaLocation(firstViaNull, loc);
                    } else {
                        // no free via slot left: show an alert and stop here
                        new AlertDialog.Builder(requireContext())
                                .setTitle(R.string.haf_via_count_exceeded_title)
                                .setMessage(R.string.haf_via_count_exceeded_descr)
                                .setNegativeButton(R.string.haf_ok, (dialog, id) -> dialog.dismiss())
                                .setPositiveButton(R.string.haf_via_count_exceeded_btn_to_search, this::openConnectionSearch)
                                .create().show();
                        // Returning here leaves the request untouched and skips the planner; the
                        // dialog's positive button opens the planner without request params
                        // instead.
                        return;
                    }
                    break;
                default:
                    openMode = 100;
                    break;
            }

            // The date is set to null on every path that reaches this point, before the request is
            // stored back.
            request.setDate(null);
            ConnectionRequestHolder.setRequest(request);

            PlannerScreen.Builder builder = new PlannerScreen.Builder()
                    .setRequestParams(request)
                    .setNextLocation(openMode);
            builder.show(getViewModelScope());

        }

        private void openConnectionSearch(DialogInterface dialog, int id) {
            new PlannerScreen.Builder().show(getViewModelScope());
        }
    }

    public class MapItemClickListener implements CustomListView.OnItemClickListener {

        @Override
        public void onItemClick(ViewGroup viewGroup, View view, int position) {
            // getItem returns null for positions outside the list, so clicks on such positions are
            // ignored.
            NetworkMap item = mapListAdapter.getItem(position);
            if (item != null) {
                NetworkMapFragment mapFragment = NetworkMapFragment.Companion.newInstance(item);
                ViewNavigation mapNavigator = getViewModelScope();
                // Navigation runs through a step callback that places the map fragment in the main
                // container.
                mapNavigator.navigateWith(null, (step) -> navigateToMap(mapFragment, step));
            }
        }

        private Unit navigateToMap(NetworkMapFragment fragment, final NavigationStep step) {
            step.putMain(() -> {
                return new ViewNavigation.ContainerState.Shown(fragment);
            });
            return Unit.INSTANCE;
        }
    }

    public class TariffItemClickListener implements ProductLineExpandAdapter.ProductClickCallback {

        @Override
        public void onProductClick(View view, Product product) {
            // The line info screen for the clicked product opens through the navigation scope.
            LineInfoScreen screen = LineInfoScreen.newInstance(product);
            getViewModelScope().showScreen(screen, 7);
        }
    }

    public class TariffListButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tariff list opens for the current location field, which is null if no display
            // options have arrived yet.
            TariffListFragment fragment = new TariffListFragment.Companion.Builder()
                    .setLocation(location)
                    .build();
            getViewModelScope().showScreen(fragment, 7);
        }
    }
}
