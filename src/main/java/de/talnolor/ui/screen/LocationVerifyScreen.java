/*
 * Shows the locations found near a given location and hands the one the user picks back to a
 * calling screen. setData stores the search location, the target INeedStation with its index, and
 * the search options, and clears the list. onShow then starts a search through
 * LocationRequestService if none has run yet. SearchResultListener handles the outcome: a single
 * result with locatingType 0 is applied at once, several results fill the adapter through
 * setResult, and no results or an error replace the empty view's content with a message. Picking
 * an entry navigates to returnView and writes the location into the station slot.
 */
package de.talnolor.ui.screen;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.data.Location;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.LocationRequestService;
import de.talnolor.data.request.location.LocationResultListener;
import de.talnolor.framework.TalnolorView;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.LocationAdapter;
import de.talnolor.ui.viewmodel.LocationViewModel;
import de.talnolor.ui.viewmodel.StationListViewModel;
import de.talnolor.utils.ErrorMessageFormatter;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * This class lets the user select a nearby location in a list.
 * The selected location is written to the specified INeedStation object.
 */
public class LocationVerifyScreen extends TalnolorView {

    private RecyclerView listView;
    ViewGroup emptyView;
    LocationAdapter adapter;
    INeedStation station;
    int stationIndex;
    private String poiCategories;
    private int locatingType;
    /**
     * Starts as INITIAL so that the first onShow triggers the search. startSearch sets RUNNING,
     * and a result list, an error, a cancel or setResult set DONE.
     */
    private SearchState state = SearchState.INITIAL;
    /**
     * May be null before setData or setResult; showEmptyView treats null like an empty list.
     */
    private List<Location> locations;
    private Location location;
    private TalnolorView returnView;
    /**
     * Kept so that the back action can flush a search that is still pending; each startSearch
     * replaces it.
     */
    private LocationRequestService requestService;
    private String viewKey; // Stack-Name für die Navigation

    /**
     * viewKey names the navigation stack that onDismiss passes when it shows a view again.
     */
    public LocationVerifyScreen(TalnolorView returnView, String viewKey) {
        super();
        this.returnView = returnView;
        this.viewKey = viewKey;
    }

    public LocationVerifyScreen(TalnolorContext context, TalnolorView callbackView) {
        // The stack key is read from the navigation once, at construction time.
        this(callbackView, context.getTalnolorViewNavigation().getCurrentStack());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The adapter needs a context, so it is built on attach. setLocations is called again
        // because a list set by setData before attach skipped the adapter while it was null.
        adapter = new LocationAdapter(getContext(), this::onLocationClicked);
        setLocations(locations);

        addDefaultMenuActions();

        // The back action runs setupToolbar, which stops a pending search and shows returnView.
        setBackAction(this::setupToolbar);
    }

    private void setupToolbar() {
        if (requestService != null) {
            // request noch aktiv? Dann stoppen
            requestService.flush();
        }

        TalnolorView view = returnView;
        TalnolorViewNavigation nav = provideTalnolorViewNavigation();
        nav.showView(view, this, 9);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.haf_screen_verifylist, container, false);
        emptyView = (ViewGroup) view.findViewById(android.R.id.empty);
        listView = (RecyclerView) view.findViewById(de.talnolor.common.R.id.list_locations);
        listView.setAdapter(adapter);
        // Shows the empty view at once if no locations are stored yet.
        showEmptyView();

        return view;
    }

    /**
     * Returns Unit.INSTANCE because the adapter takes a Kotlin function that returns Unit.
     */
    private Unit onLocationClicked(Location item) {
        applyVerifiedLocation(item);
        return Unit.INSTANCE;
    }

    private void showEmptyView() {
        if (emptyView != null) {
            // The empty view is visible for a null or empty list and gone as soon as there is at
            // least one entry.
            emptyView.setVisibility(locations == null || locations.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        synchronized (this) {
            // Only the INITIAL state starts a search here, so showing the screen again while a
            // search runs or after it is done does not search again.
            if (state == SearchState.INITIAL) {
                startSearch();
            }
        }

        Webbug.trackScreen(getActivity(), "locationsearch-stationsnearby");
    }

    /**
     * Code 0 shows this screen again and code 1 returns to returnView, both on the viewKey stack;
     * any other code does nothing.
     */
    public void onDismiss(int viewCode) {
        TalnolorViewNavigation nav;
        switch (viewCode) {
            case 0:
                // show this screen again
                nav = talnolorContext.getTalnolorViewNavigation();
                nav.showView(this, this, viewKey, 9);
                break;
            case 1:
                // return to the calling view
                nav = talnolorContext.getTalnolorViewNavigation();
                nav.showView(returnView, returnView, viewKey, 9);
                break;
        }
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }

    public void setData(Location location, INeedStation station, int stationIndex) {
        // Uses locatingType 0 and no POI categories, so a single search result is applied without
        // showing the list.
        this.setData(location, station, stationIndex, 0, null);
    }


    public void setData(Location location, INeedStation station, int stationIndex, int locatingType,
                        String poiCategories) {
        this.location = location;
        this.locatingType = locatingType;
        this.poiCategories = poiCategories;
        this.station = station;
        this.stationIndex = stationIndex;
        // Drops earlier results; the list becomes empty rather than null.
        setLocations(new ArrayList<>());
        if (location != null) {
            // The location name becomes the title only when no title is set yet, so a title set by
            // the caller is kept.
            if (TextUtils.isEmpty(getTitle())) {
                setTitle(location.getName());
            }
        }
    }

    private void setLocations(List<Location> locations) {
        this.locations = locations;
        if (adapter != null && locations != null) {
            List<LocationViewModel> models = new ArrayList<>();
            for (Location location : locations) {
                models.add(new StationListViewModel(getContext(), location, false));
            }
            adapter.submitList(models);
        }
        showEmptyView();
    }

    public List<Location> getResult() {
        return locations;
    }

    public void setResult(List<Location> locations) {
        synchronized (this) {
            setLocations(locations);
            // Marking DONE stops a later onShow from starting a new search over these results.
            state = SearchState.DONE;
        }
    }

    public void startSearch() {
        synchronized (this) {
            // Only a running search is refused; a call in state DONE starts a fresh search.
            if (state == SearchState.RUNNING) {
                // already running
                return;
            }

            state = SearchState.RUNNING;

            TalnolorLocationRequestParams params = new TalnolorLocationRequestParams();
            params.setLocation(location);
            params.setLocatingType(locatingType);
            params.addAllPoiCategories(poiCategories);

            // The fallback of -1 means that no radius is configured.
            int maxRadius = TalnolorConfig.getInstance().getInt("LOCATION_SEARCH_POI_NEARBY_DISTANCE", -1);

            // The radius applies only to locatingType 4 with a non-negative value. For example, a
            // configured 500 with type 4 sets 500, while type 0 ignores it.
            if (locatingType == 4 && maxRadius >= 0) {
                params.setMaxRadius(maxRadius);
            }

            // Offline mode uses the kernel repository instead of the HCI one.
            requestService = new LocationRequestService(LocationRepositoryFactory.createRepository(getContext()), params);

            // The listener is added before the search starts, so the search's outcome reaches
            // SearchResultListener.
            requestService.addCallback(new SearchResultListener());
            requestService.searchDeprecatedInKotlin();
        }
    }

    private void applyVerifiedLocation(Location loc) {
        // take over the name of the searched location if it has type 101
        if (location != null && location.getType() == 101) {
            loc = new Location.Builder(loc).withName(location.getName()).withType(101).build();
        }

        // return to the calling view
        TalnolorView view = returnView;
        TalnolorViewNavigation nav = talnolorContext.getTalnolorViewNavigation();
        nav.addView(view, this, null, 9);
        // The location is written into the slot at stationIndex after navigation to returnView has
        // been requested.
        station.setStation(loc, stationIndex);
    }

    private void showMessage(final String msg) {
        // Runs on the UI thread because the listener callbacks call it. It replaces every child of
        // the empty view with one TextView, and drops the message if the view has not been
        // created.
        runOnUiThread(() -> {
            if (emptyView != null) {
                TextView message = new TextView(getContext());
                message.setText(msg);
                emptyView.removeAllViews();
                emptyView.addView(message);
            }
        });
    }

    enum SearchState {
        INITIAL,
        RUNNING,
        DONE;
    }

    /**
     * Receives the outcome of the search started in startSearch and updates the state and the list
     * or the message.
     */
    class SearchResultListener implements LocationResultListener {

        private SearchResultListener() {
        }

        @Override
        public void onResult(ErrorInfo error) {
            state = SearchState.DONE;
            // An error ends the search and shows the formatted error in place of the list's empty
            // content.
            showMessage(ErrorMessageFormatter.formatErrorForOutput(getContext(), error));
        }

        @Override
        public void onLocations(List<Location> locations) {
            state = SearchState.DONE;
            // Bei nur einem Ergebnis: gehe gleich weiter
            if (locations != null && locations.size() == 1 && locatingType == 0) {
                applyVerifiedLocation(locations.get(0));

            } else if (locations != null && locations.size() > 0) {
                setResult(locations);

            } else {
                // The context is null when the screen is detached, and then no message is shown.
                Context context = getContext();
                if (context != null) {
                    showMessage(context.getString(de.talnolor.common.R.string.haf_no_locations_nearby));
                }
            }
        }

        @Override
        public void onCancel() {
            // A cancel only ends the search; the list and any message stay as they are.
            state = SearchState.DONE;
        }

        @Override
        public void onFinish() {
        }
    }
}
