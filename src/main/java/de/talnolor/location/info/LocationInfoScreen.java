/*
 * Builds an overview screen for one location from a LocationDataHolder that must be set before the
 * screen is attached. onCreateView inflates the layout only once and reuses it later. On that
 * first inflation it wires the start, target, departures, tariff and map-list controls, binds
 * views to the holder's LocationInfoViewModel and LocationTariffViewModel through LiveData
 * observers, and then asks the holder's actions to refresh the location data. The map preview is
 * built lazily: on phone layouts onResume starts a thread that waits one second, then creates a
 * BasicMapScreen on the UI thread and places it in the map container, while tablet layouts hide
 * that container. Tracking runs in onResume when the screen is its own parent, otherwise when it
 * becomes visible to the user.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Product;
import de.talnolor.data.generic.GenericProduct;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.data.maps.NetworkMap;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;
import de.talnolor.location.LocationDataHolder;
import de.talnolor.location.request.StationTableRequestActions;
import de.talnolor.maps.MissingMapConfigurationException;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.screen.NetworkMapFragment;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.tariff.ExternalLink;
import de.talnolor.tariff.ExternalLinkController;
import de.talnolor.tariff.TariffListScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.screen.LineInfoScreen;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Screen showing overview information for an arbitrary location.
 */
public class LocationInfoScreen extends BindingSupportTalnolorView {

    /**
     * Inflated once and kept across view recreation, so later onCreateView calls detach it from
     * its old container and return the same tree with its listeners and observers intact.
     */
    private ViewGroup rootView;
    /**
     * Map data returned by the last addLocationToMap call, kept so removeLocationFromMap can
     * remove exactly that entry before a new one is added.
     */
    private MapData locationMapData;
    LineListAdapter lineListAdapter;
    LocationMapListAdapter mapListAdapter;
    /**
     * Set true in onCreateView and false in onDestroyView; ProgressDelayRunnable checks it after
     * its delay so no map is built for a view that no longer exists.
     */
    boolean viewCreated = false;
    CustomListView mapListView;
    LocationDataHolder dataHolder;
    // The screen which will be treated as parent
    TalnolorView parentScreen;
    /**
     * Stays null until ProgressDelayRunnable creates it; while null, onResume starts the delay
     * thread and the map progress indicator stays visible unless loading reports false.
     */
    BasicMapScreen mapScreen;
    /**
     * Only stored here and handed to setBackScreen in onAttach, so it must be set before the
     * screen is attached.
     */
    private TalnolorView backScreen;

    /**
     * Call before adding to a screen (e.g. addScreen or addView)
     *
     * @param dataHolder the data holder of the location to show
     */
    public void setDataHolder(LocationDataHolder dataHolder) {
        // A non-null context means the fragment is already attached and its views may already
        // observe the old holder, so replacing the holder then is rejected with
        // IllegalStateException.
        if (getContext() != null) {
            throw new IllegalStateException("screen is already added");
        }
        this.dataHolder = dataHolder;
    }

    public void setParentAndBackScreen(TalnolorView parent, TalnolorView backScreen) {
        // A null parent makes the screen its own parent, which moves tracking from
        // setUserVisibleHint to onResume.
        this.parentScreen = parent == null ? this : parent;
        this.backScreen = backScreen;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        addDefaultMenuActions();
        setBackScreen(backScreen);
        // The adapter starts with an empty list and is created only on the first attach, so a
        // reattached screen keeps its adapter and data.
        if (this.mapListAdapter == null) {
            this.mapListAdapter = new LocationMapListAdapter(getContext(), new ArrayList<NetworkMap>());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation path: inflate, wire and bind everything once; the else branch only reuses
        // the kept tree.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_location_info, container, false);
            // Set note
            TextView note = rootView.findViewById(de.talnolor.common.R.id.text_note);
            if (note != null) {
                note.setText(StringUtils.getNoteText(getContext()));
            }

            // "Set location as start"
            {
                Button locationAsStartButton = rootView.findViewById(de.talnolor.common.R.id.button_location_as_start);
                // A button is hidden when configuration prevents trip search calls, and also when
                // the layout has no such button.
                if (locationAsStartButton != null && !TalnolorConfig.getInstance().preventTripsearchCall()) {
                    locationAsStartButton.setOnClickListener(new ConnectionRequestClickListener(true));
                } else {
                    ViewUtils.setVisibility(locationAsStartButton, false);
                }
            }

            // "Set location as target"
            {
                Button locationAsTargetButton = rootView.findViewById(de.talnolor.common.R.id.button_location_as_target);
                if (locationAsTargetButton != null && !TalnolorConfig.getInstance().preventTripsearchCall()) {
                    locationAsTargetButton.setOnClickListener(new ConnectionRequestClickListener(false));
                } else {
                    ViewUtils.setVisibility(locationAsTargetButton, false);
                }
            }

            // Initialize the location maps list view
            this.mapListView = rootView.findViewById(de.talnolor.common.R.id.list_location_maps);
            // The adapter comes from onAttach, which the fragment lifecycle runs before
            // onCreateView.
            if (mapListView != null && mapListAdapter != null) {
                mapListView.setAdapter(mapListAdapter);
                mapListView.setOnItemClickListener(new MapItemClickListener());
            }

            this.viewCreated = true;

            bindLocationViews();
            bindTariffViews();

            // The observers registered above use the screen itself as lifecycle owner, so they
            // outlive the view and the refresh is started only on first inflation.
            dataHolder.getActions().refreshLocationData(talnolorContext);
        } else {
            // A retained root can still be attached to its previous container, and Android refuses
            // to add a view that already has a parent, so it is detached first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            this.viewCreated = true;
        }

        // After view recreation an already built map is placed into the new container right away
        // instead of waiting for the delay thread.
        if (mapScreen != null) {
            showMapScreen();
        }

        // Tablet layouts never show the embedded map; showMapScreen also returns early there.
        if (AppUtils.isTabletLayout) {
            hideMapContainer();
        }

        return rootView;
    }

    /**
     * Wires the departures button, the line list and location observers; each location change
     * retracks the screen, moves the map marker and tags the departures button.
     */
    private void bindLocationViews() {
        LocationInfoViewModel viewModel = dataHolder.getLocationInfoViewModel();
        // Get views
        Button departuresButton = rootView.findViewById(de.talnolor.common.R.id.button_location_departures);

        // Departures button
        {
            if (departuresButton != null) {
                departuresButton.setOnClickListener(new DeparturesClickListener());
            }

            // Follows the view model flag, which is false for POIs, park-and-ride places and
            // addresses, and when there is no location.
            bindVisibleOrGone(departuresButton, viewModel.getDepartureButtonVisibility());
        }

        bindVisibleOrGone(rootView.findViewById(de.talnolor.common.R.id.list_location_products_container), viewModel.getLineListVisibility());

        CustomListView productList = rootView.findViewById(de.talnolor.common.R.id.list_location_products);

        // Taps on status lines in the line list go to StatusLineClickListener, which opens the
        // matching product's line screen.
        lineListAdapter = new LineListAdapter(getContext(), new StatusLineClickListener());

        viewModel.getLocation().observe(this, (location) -> {
            trackScreen();
        });


        viewModel.getLoading().observe(this, (loading) -> {
            // Null loading values are ignored; only an explicit false hides the map progress
            // indicator.
            if (loading != null && !loading) {
                hideMapProgress();
            }
        });

        if (productList != null) {
            productList.setItemClickDisabled(true);
            productList.setAdapter(lineListAdapter);
        }

        // Swaps the old marker for the new location; mapScreen may still be null here, in which
        // case both calls do nothing.
        viewModel.getLocation().observe(this, location -> {
            removeLocationFromMap(mapScreen);
            addLocationToMap(mapScreen);
        });

        viewModel.getLocation().observe(this, location -> {
            View departures = rootView.findViewById(de.talnolor.common.R.id.button_location_departures);
            if (departures != null) {
                departures.setTag(location);
            }
        });
    }

    /**
     * Binds tariff list, tariff list button and external link button to the tariff view model.
     */
    private void bindTariffViews() {
        LocationTariffViewModel viewModel = dataHolder.getTariffViewModel();
        CustomListView tariffListView = rootView.findViewById(de.talnolor.common.R.id.list_overview_tariff);
        // In SIMPLE tariff layout mode the tariff list gets a transparent background.
        if (MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
            tariffListView.setBackgroundColor(getContext().getResources().getColor(R.color.haf_transparent));
        }

        bindVisibleOrGone(tariffListView, viewModel.getOverviewTariffVisible());

        if (tariffListView != null) {
            tariffListView.setItemClickDisabled(true);
            viewModel.getTariffListAdapter().observe(this, groupedTariffAdapter -> {
                // Null adapter values are skipped, so the list keeps its previous adapter.
                if (groupedTariffAdapter == null) {
                    return;
                }

                tariffListView.setAdapter(groupedTariffAdapter);
            });
        }

        Button tariffListButton = rootView.findViewById(de.talnolor.common.R.id.button_show_tariff_list);
        bindVisibleOrGone(tariffListButton, viewModel.getTariffListButtonVisible());
        if (tariffListButton != null) {
            tariffListButton.setOnClickListener(new TariffListClickListener());
        }

        boolean showStickyExternalContentTariffButton = TalnolorConfig.getInstance().showStickyExternalContentTariffButton();

        // The sticky-button setting picks which button is used; visibility is then bound to the
        // sticky container in sticky mode and to the plain button otherwise.
        Button externalLinkButton = rootView.findViewById(showStickyExternalContentTariffButton ? de.talnolor.common.R.id.button_external_content_sticky : de.talnolor.common.R.id.button_external_content);
        View stickyContainer = rootView.findViewById(de.talnolor.common.R.id.button_external_content_sticky_container);
        bindVisibleOrGone(showStickyExternalContentTariffButton ? stickyContainer : externalLinkButton, viewModel.getTariffExternalLinkVisible());

        // Link text and click handling are set up only when both the chosen button and the sticky
        // container exist; a null link shows empty text.
        if (externalLinkButton != null && stickyContainer != null) {
            viewModel.getTariffExternalLink().observe(this, externalLink -> {
                externalLinkButton.setText(externalLink != null ? externalLink.getText() : "");
            });

            externalLinkButton.setOnClickListener(new TariffExternalLinkClickListener());
        }

    }

    private void hideMapContainer() {
        View view = rootView.findViewById(de.talnolor.common.R.id.fragment_map);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets a pending ProgressDelayRunnable see that the view is gone before it builds a map.
        viewCreated = false;
    }

    /**
     * Sends a fixed overview event, then a locationinfo event typed "station" when the location
     * type is 1 and "location" otherwise, including when no location is set yet.
     */
    private void trackScreen() {
        // track screen
        Webbug.trackScreen(getActivity(), "stationboard-overview-info");
        Location location = dataHolder.getLocation().getValue();
        String type = location != null && location.getType() == 1 ? "station" : "location";
        Webbug.trackScreen(getActivity(), "locationinfo", new Webbug.Param("type", type));
    }

    /**
     * Expects mapScreen to be non-null; replaces the marker, swaps the map fragment into the
     * container without a back stack entry and executes the transaction at once so the map is
     * attached before the progress indicator is hidden.
     */
    final void showMapScreen() {
        if (AppUtils.isTabletLayout) {
            return;
        }

        removeLocationFromMap(mapScreen);

        addLocationToMap(mapScreen);

        FragmentManager childFragmentManager = getChildFragmentManager();

        childFragmentManager
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(de.talnolor.common.R.id.fragment_map, mapScreen)
                .commitAllowingStateLoss();

        childFragmentManager.executePendingTransactions();

        hideMapProgress();
    }

    private void hideMapProgress() {
        View view = rootView.findViewById(de.talnolor.common.R.id.progress_map_init);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On phone layouts without a map, each resume starts a delay thread that later creates the
        // map.
        if (!AppUtils.isTabletLayout && mapScreen == null) {
            new Thread(new ProgressDelayRunnable()).start();
        }

        // Screens that are their own parent track here; embedded ones track in setUserVisibleHint
        // instead.
        if (parentScreen == this) {
            trackScreen();
        }
    }

    final void removeLocationFromMap(BasicMapScreen mapScreen) {
        Location location = dataHolder.getLocation().getValue();
        // Does nothing until a map exists and addLocationToMap has stored map data, so the first
        // call before any marker is a no-op.
        if (mapScreen != null && locationMapData != null) {
            mapScreen.deselectLocationIfSelected(location);
            mapScreen.removeMapData(locationMapData);
        }
    }

    final void addLocationToMap(BasicMapScreen mapScreen) {
        Location location = dataHolder.getLocation().getValue();
        // Stores the returned map data for the next removal, then selects the location and zooms
        // to it.
        if (mapScreen != null && location != null) {
            locationMapData = mapScreen.addLocation(location);
            mapScreen.selectLocation(location);
            mapScreen.zoomOnMapData(locationMapData, true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && parentScreen != this) {
            trackScreen();
        }
    }

    class DeparturesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Location location = dataHolder.getLocation().getValue();
            MyCalendar myCal = null;
            // When the config flag REQUEST_NOW_SETS_NOW_MODE is false (it defaults to true), a new
            // MyCalendar is passed; otherwise the calendar stays null.
            if (!TalnolorConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true)) {
                myCal = new MyCalendar();
            }
            StationTableRequestActions.showStationTable(getActivity(), provideTalnolorViewNavigation(), LocationInfoScreen.this, new TalnolorStationTableRequestParams(location, myCal, true), true);
        }
    }

    class ConnectionRequestClickListener implements View.OnClickListener {

        private boolean asStart;

        private ConnectionRequestClickListener(boolean asStart) {
            this.asStart = asStart;

        }

        @Override
        public void onClick(View view) {
            Location location = dataHolder.getLocation().getValue();
            ConnectionRequest params = ConnectionRequestHolder.getRequest();
            // Uses the location's main mast, or null when no location is loaded, and writes it
            // into the shared request from ConnectionRequestHolder, which is stored back
            // afterwards.
            Location destination = location != null ? location.getMainMastOrThis() : null;
            Integer locationType;
            if (asStart) {
                params.setStartLocation(destination);
                locationType = Integer.valueOf(200);
            } else {
                params.setTargetLocation(destination);
                locationType = Integer.valueOf(100);
            }

            // clear the date
            params.setDate(null);
            ConnectionRequestHolder.setRequest(params);

            // Requires the activity to implement ScreenStateProvider; the cast throws otherwise.
            new PlannerScreen.Builder().setRequestParams(params).setNextLocation(locationType).show(((ScreenStateProvider) requireActivity()).getScreenState());
        }
    }

    class TariffExternalLinkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ExternalLink externalLink = dataHolder.getTariffViewModel().getTariffExternalLink().getValue();
            Location location = dataHolder.getLocation().getValue();
            // Acts only when both a link and a location exist; the link is given the location
            // before the controller handles it.
            if (externalLink != null && location != null) {
                externalLink.setLocation(location);
                ExternalLinkController.onExternalLinkClick(getContext(), externalLink, provideTalnolorViewNavigation(), talnolorContext, "tariffcontent-pressed");
            }
        }
    }

    class TariffListClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Location location = dataHolder.getLocation().getValue();
            // Without a loaded location the tap is ignored; otherwise the tariff list opens with
            // parentScreen as its parent.
            if (location == null) {
                return;
            }

            TariffListScreen screen = new TariffListScreen(talnolorContext, parentScreen, location);
            provideTalnolorViewNavigation().showView(screen, parentScreen, 7);
        }
    }

    /**
     * Static and holding the parent only through a WeakReference, so the listener does not keep
     * the parent screen alive; a collected parent is passed on as null.
     */
    static class MapButtonClickListener implements View.OnClickListener {
        private final TalnolorContext talnolorContext;
        private final WeakReference<TalnolorView> parentRef;
        private final LocationInfoViewModel viewModel;

        MapButtonClickListener(TalnolorContext talnolorContext, TalnolorView parent, LocationInfoViewModel viewModel) {
            this.talnolorContext = talnolorContext;
            parentRef = new WeakReference<>(parent);
            this.viewModel = viewModel;
        }

        @Override
        public void onClick(View view) {
            TalnolorView parent = parentRef.get();
            BasicMapScreen mapScreen;

            try {
                // Falls back to the default map setup when no "mobilitymap" configuration exists.
                mapScreen = new BasicMapScreen("mobilitymap", talnolorContext, parent);
            } catch (MissingMapConfigurationException e) {
                mapScreen = new BasicMapScreen(talnolorContext, parent);
            }
            Location location = viewModel.getLocation().getValue();
            if (location != null) {
                mapScreen.addLocation(location);
            }

            talnolorContext.getTalnolorViewNavigation().showView(mapScreen, parent, 7);

            if (location != null) {
                // Selection happens after showView, and on phone layouts the map also moves to
                // show the location.
                mapScreen.selectAndShowLocation(location, !AppUtils.isTabletLayout);
            }
        }
    }

    class StatusLineClickListener implements LineInfoProvider.StatusLineClickListener {

        @Override
        public void onStatusLineClicked(View view, GenericProduct line) {
            // The line screen shows the location's product that the clicked status line stands for.
            Location location = dataHolder.getLocation().getValue();
            if (location == null) {
                return;
            }
            for (Product product : location.getProducts()) {
                // The first product equal to the clicked line opens; when none matches, nothing
                // happens.
                if (line.equals(product)) {
                    LineInfoScreen screen = LineInfoScreen.newInstance(product);
                    ((ScreenStateProvider) requireActivity()).getScreenState().pushScreen(screen, 7);
                    return;
                }
            }
        }
    }

    /**
     * Runs on a worker thread; the one-second sleep delays the map build, and an interrupt just
     * ends the wait early.
     */
    class ProgressDelayRunnable implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }

            if (!viewCreated) {
                return;
            }

            // The map is created and shown on the UI thread because fragment transactions and
            // views must be touched there.
            runOnUiThread(() -> {
                try {
                    mapScreen = new BasicMapScreen("mobilitymap", talnolorContext, parentScreen);
                } catch (MissingMapConfigurationException e) {
                    mapScreen = new BasicMapScreen(talnolorContext, parentScreen);
                }
                showMapScreen();
            });
        }
    }

    class MapItemClickListener implements CustomListView.OnItemClickListener {

        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            NetworkMap networkMap = mapListAdapter.getMapItem(position);
            // Out-of-range positions come back as null from the adapter and are ignored.
            if (networkMap == null) {
                return;
            }

            NetworkMapFragment screen = NetworkMapFragment.Companion.newInstance(networkMap);
            ((ScreenStateProvider) requireActivity()).getScreenState().pushScreen(screen, 7);
        }
    }
}
