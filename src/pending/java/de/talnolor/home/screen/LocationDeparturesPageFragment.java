package de.talnolor.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.dummy.DummyFactory;
import de.talnolor.data.history.History;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequestListener;
import de.talnolor.data.request.stationtable.StationTableRequestService;
import de.talnolor.data.request.stationtable.StationTableRequestServiceFactory;
import de.talnolor.data.request.stationtable.StationTableRequestValidator;
import de.talnolor.home.HomeModule;
import de.talnolor.home.adapter.LocationDeparturesAdapter;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.LocationDeparturesViewModel;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.MemoryLeakFragmentCounter;

/**
 * A Fragment that shows a single page of the swipe view.
 * <p>
 * The page shows a location view head, an empty view and up to LIST_COUNT list items.
 * <p>
 */
public class LocationDeparturesPageFragment extends Fragment {

    /**
     * Both settings are read once when the class loads; later config changes do not affect them.
     */
    private static final boolean showCountdown = TalnolorConfig.getInstance().getBool("HOME_MODUL_NEARBY_DEPARTURES_COUNTDOWN_DEPARTURES", false);
    /**
     * Maximum number if list items
     */
    private static final int LIST_COUNT = TalnolorConfig.getInstance().getInt("HOME_MODUL_NEARBY_DEPARTURES_LIST_COUNT", 2);

    /**
     * Shared by all pages. Zero means not measured yet, so a measured height of zero is measured
     * again on every call.
     */
    private static int cachedFragmentHeight = 0;

    private ViewGroup rootView;

    TalnolorContext talnolorContext;
    /**
     * The location of this page
     */
    private Location location;

    ListView productList;
    TextView errorText;
    FrameLayout noListLayout;
    View emptyLoadingView;
    LocationView locationHead;
    private HomeModule.TrackingListener trackingListener;

    /**
     * The Adapter for the product list, shows the departures of the station table
     */
    LocationDeparturesAdapter adapter;

    /**
     * ViewModell of location view where the location head info is set
     */
    LocationDeparturesViewModel viewModel;

    /**
     * The adapter is created here with at most LIST_COUNT rows, so it exists before onCreateView
     * and before any result arrives.
     */
    public LocationDeparturesPageFragment(TalnolorContext talnolorContext, Location location, HomeModule.TrackingListener trackingListener) {
        this.talnolorContext = talnolorContext;
        this.location = location;
        this.trackingListener = trackingListener;
        adapter = new LocationDeparturesAdapter(talnolorContext.getContext(), showCountdown);
        adapter.setMaxCount(LIST_COUNT);

        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Inflates a dummy view to find the maximum height of this fragment
     *
     * @param context
     * @return height of departures page fragment
     */
    @SuppressLint("InflateParams")
    public static int getFragmentHeight(Context context) {
        // The height is measured only once per process, and every later page gets the cached
        // value.
        if (cachedFragmentHeight != 0) {
            return cachedFragmentHeight;
        }
        int height = 0;
        // The layout is inflated without a parent, so it is never attached and serves only for
        // measuring.
        LinearLayout dummyView = (LinearLayout) LayoutInflater
                .from(context)
                .inflate(R.layout.haf_fragment_location_departures_page, null);

        // head height
        LocationView locationHead = (LocationView) dummyView.findViewById(de.talnolor.common.R.id.location_head);
        if (locationHead != null) {
            locationHead.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += locationHead.getMeasuredHeight();
        }
        // getDimension returns a float. The compound assignment truncates it to int, so 1.5px adds
        // 1.
        height += context.getResources().getDimension(de.talnolor.style.R.dimen.haf_divider_height_normal);

        // list height
        ListView productList = (ListView) dummyView.findViewById(de.talnolor.common.R.id.list_location_products);
        if (productList != null) {
            productList.setVisibility(View.VISIBLE);
            LocationDeparturesAdapter adapter = new LocationDeparturesAdapter(context, showCountdown);
            // A dummy station table gives the adapter rows, so a row's natural height can be
            // measured without real data.
            adapter.setStationTable(DummyFactory.getDummyStationTable());
            productList.setAdapter(adapter);
            if (adapter.getCount() > 0) {
                View view = adapter.getView(0, null, productList);
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Every row is assumed to be as tall as the first. With a 60px row, a 2px divider
                // and LIST_COUNT 2, this adds 60 * 2 + 2 * 1 = 122.
                height += view.getMeasuredHeight() * LIST_COUNT + productList.getDividerHeight() * (LIST_COUNT - 1);
            }
        }
        cachedFragmentHeight = height;
        return height;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is created once and returned on later calls. The station table is
        // therefore requested only on the first creation.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_fragment_location_departures_page, container, false);

            // Clicking the page opens the station table of this location
            if (rootView != null) {
                rootView.setOnClickListener(new ViewClickListener());
            }

            // Location Head View
            locationHead = (LocationView) rootView.findViewById(de.talnolor.common.R.id.location_head);
            if (locationHead != null) {
                viewModel = new LocationDeparturesViewModel(getContext(), location);
                viewModel.setTrackingListener(trackingListener);
                locationHead.setViewModel(viewModel);
                // The last position arrives asynchronously, possibly after the view is gone, which
                // setCurrentPosition guards against.
                LocationServiceFactory.getLocationService(getContext()).getLastLocation(currentPosition -> setCurrentPosition(currentPosition));
            }

            // List for products
            productList = (ListView) rootView.findViewById(de.talnolor.common.R.id.list_location_products);
            if (productList != null) {
                productList.setAdapter(adapter);
                productList.setOnItemClickListener(new ItemClickListener());
            }

            // Text that is shown when no departures are loaded
            noListLayout = (FrameLayout) rootView.findViewById(de.talnolor.common.R.id.layout_no_list); // Layout where the error text is shown in
            if (noListLayout != null) {
                // The no-list layout and loading view stay visible until results or an error
                // arrive.
                noListLayout.setVisibility(View.VISIBLE);
            }

            emptyLoadingView = rootView.findViewById(de.talnolor.common.R.id.list_empty_loading);
            if (emptyLoadingView != null) {
                emptyLoadingView.setVisibility(View.VISIBLE);
            }

            errorText = (TextView) rootView.findViewById(de.talnolor.common.R.id.text_stationtable_error);
            // load the departures of this location
            loadStationTable();
        }
        return rootView;
    }

    /**
     * Start a request to load the location stationtable
     */
    private void loadStationTable(){
        final TalnolorStationTableRequestParams requestParams = new TalnolorStationTableRequestParams(location, new MyCalendar(), true);
        final StationTableRequestService requestService = StationTableRequestServiceFactory.createService(talnolorContext.getContext(), requestParams);
        requestService.addRequestListener(new StationTableListener());
        requestService.search();
    }

    /**
     * If we have a position we write it into the locationView viewmodel -> locationView displays disance
     * @param currentPosition hopefully latest location position
     */
    public void setCurrentPosition(@Nullable GeoPoint currentPosition){
        // This may be called when the layout has no location head, in which case the position is
        // dropped.
        if ((viewModel != null) && (locationHead != null)) {
            viewModel.setCurrentPosition(currentPosition);
            // Setting the view model again makes the head pick up the new position.
            locationHead.setViewModel(viewModel);
        }
    }

    /**
     * Sets the text of the error view and hides the loading bar on the page.
     *
     * @param message new error text
     */
    final void showErrorMessage(final boolean aIsLoadingSymbolVisible, final String message) {
        // Request callbacks may arrive on a background thread, so the views are changed only on
        // the UI thread.
        AppUtils.runOnUiThread(() -> {
            // The loading view is hidden first; the no-list layout stays visible so the error text
            // inside it is shown.
            if (noListLayout != null) {
                noListLayout.setVisibility(View.VISIBLE);
            }
            if (emptyLoadingView != null) {
                emptyLoadingView.setVisibility(View.GONE);
            }
            if (errorText != null) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(message);
            }
        });
    }

    /**
     * Updates the page once the departures of the selected products are available
     *
     * @param productSelection selected products
     */
    public synchronized void setProductSelection(final int productSelection) {
        // This only hides the loading and no-list views; the rows come from the adapter's station
        // table.
        AppUtils.runOnUiThread(() -> {
            if (emptyLoadingView != null) {
                emptyLoadingView.setVisibility(View.GONE);
            }
            if (LocationDeparturesPageFragment.this.noListLayout != null) {
                LocationDeparturesPageFragment.this.noListLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts a request for the stationtable of this location (on stationtable fragment screen)
     * @param saveInDepartureHistory should we add it to departure history
     */
    private void startStationTableRequest(boolean saveInDepartureHistory){
        if(saveInDepartureHistory){
            // Save location which led to stationtable in departure history, unless it has type 102
            if (location.getType() != 102) {
                History.add(location);
            }
        }

        final TalnolorStationTableRequestParams requestParams = new TalnolorStationTableRequestParams(location, new MyCalendar(), true);

        // The current screen is passed in so the validator can work with the navigation from this
        // screen.
        final StationTableRequestValidator requestValidator = new StationTableRequestValidator(getActivity(), talnolorContext.getTalnolorViewNavigation(), talnolorContext.getPermissionCheckObservable(), requestParams, this::onServiceResponse, talnolorContext.getTalnolorViewNavigation().getCurrentScreen(true), null);
        // The validator runs on its own thread, so validating does not block the click handler on
        // the UI thread.
        new Thread(requestValidator).start();
    }

    private void onServiceResponse(StationTableRequestService requestService) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The tracking listener is optional and may be null.
            if (trackingListener != null) {
                trackingListener.onTrackModule();
            }
            // Clicking the page or any row opens the same station table and records the location
            // in the history.
            startStationTableRequest(true);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (trackingListener != null) {
                trackingListener.onTrackModule();
            }
            startStationTableRequest(true);
        }
    }

    /**
     * Receives the result of the stationtable request of this page.
     *
     */
    class StationTableListener implements StationTableRequestListener {

        @Override
        public void onSearchComplete(StationTable stationTable) {
            // The station table must be set before the product selection is read, so the selection
            // reflects the new data.
            LocationDeparturesPageFragment.this.adapter.setStationTable(stationTable);
            LocationDeparturesPageFragment.this.setProductSelection(LocationDeparturesPageFragment.this.adapter.getProductSelection());
        }

        @Override
        public void onScrollUpComplete(StationTable stationTable){
        }
        @Override
        public void onScrollDownComplete(StationTable stationTable){
        }

        @Override
        public void onError(RequestError requestError) {
            showErrorMessage(false, ErrorMessageFormatter.formatErrorForOutput(talnolorContext.getContext(), requestError));
        }

        @Override
        public void onInternetException(InternetException internetException) {
            showErrorMessage(false, ErrorMessageFormatter.formatErrorForOutput(talnolorContext.getContext(), internetException));
        }

        @Override
        public void onCancel() {
            showErrorMessage(false, talnolorContext.getContext().getString(de.talnolor.common.R.string.haf_search_cancelled));
        }

        @Override
        public void onRequestComplete() {
        }

        @Override
        public void onRawData(byte[] responseInstance) {
        }
    }

}
