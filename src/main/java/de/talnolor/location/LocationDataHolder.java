/*
 * Holds the shared LiveData state for one location screen: departure and arrival request params
 * derived from a single input, their result tables, the current location, and the view models
 * built on them. The constructor copies the given params twice, forcing the depart flag each way.
 * It then passes `this` to the tab, info and station-table holders, and the tab view model reads
 * the tables through the getters. setRequestParams later posts fresh copies to both request
 * streams and to the location. Actions refreshes the location details on a background thread and
 * posts the result back into the same location LiveData.
 */
package de.talnolor.location;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.data.Resource;
import de.talnolor.data.StationTable;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.info.LocationInfoViewModel;
import de.talnolor.location.info.LocationTariffViewModel;
import de.talnolor.location.stationtable.ProductFilterViewModel;
import de.talnolor.location.stationtable.StationTableDataHolder;
import de.talnolor.location.stationtable.StationTableLocationViewModel;
import de.talnolor.location.stationtable.StationTableOptionViewModel;
import de.talnolor.utils.livedata.DefaultValueLiveData;

public class LocationDataHolder {

    private final MutableLiveData<TalnolorStationTableRequestParams> departureRequest;
    private final MutableLiveData<Resource<StationTable>> departureTable = new MutableLiveData<>();

    private final MutableLiveData<TalnolorStationTableRequestParams> arrivalRequest;
    private final MutableLiveData<Resource<StationTable>> arrivalTable = new MutableLiveData<>();

    private final StationTableOptionViewModel optionsViewModel;

    /**
     * Package-private so Actions and setRequestParams can post to it; outside code gets it only as
     * read-only LiveData through getLocation.
     */
    final MutableLiveData<Location> location;

    private final ProductFilterViewModel globalProductFilterViewModel;

    private final TabbedLocationScreenViewModel tabbedLocationScreenViewModel;

    private final LocationInfoViewModel locationInfoViewModel;

    private final StationTableDataHolder departureDataHolder;
    private final StationTableDataHolder arrivalDataHolder;

    final LocationTariffViewModel tariffViewModel;

    private final Actions actions;

    /**
     *
     * @param context the context
     * @param optionsViewModel the stationtable options, if null a new one is created
     * @param params stationtable request params
     * @param locationInfoLocationViewModel the location view model shown in the header, may be null
     */
    public LocationDataHolder(@NonNull Context context, @Nullable StationTableOptionViewModel optionsViewModel, @NonNull TalnolorStationTableRequestParams params, @Nullable StationTableLocationViewModel locationInfoLocationViewModel) {
        // Actions keeps the application context rather than the caller's context, because it holds
        // it for background refreshes.
        actions = new Actions(context.getApplicationContext());
        // Each direction gets its own copy, so setting the depart flag on one copy leaves the
        // caller's params and the other copy untouched.
        TalnolorStationTableRequestParams departureParams = new TalnolorStationTableRequestParams(params);
        departureParams.setDepart(true);
        departureParams.setSearchMode(params.getSearchMode());
        departureRequest = new DefaultValueLiveData<>(departureParams);
        TalnolorStationTableRequestParams arrivalParams = new TalnolorStationTableRequestParams(params);
        arrivalParams.setDepart(false);
        arrivalParams.setSearchMode(params.getSearchMode());
        arrivalRequest = new DefaultValueLiveData<>(arrivalParams);


        // With no options model passed in, a new one is built on the application context.
        if (optionsViewModel != null)
            this.optionsViewModel = optionsViewModel;
        else
            this.optionsViewModel = new StationTableOptionViewModel(context.getApplicationContext());

        // The screen starts at the request's start location until setRequestParams or a refresh
        // posts another.
        location = new DefaultValueLiveData<>(params.getStart());

        int productFilterMode = 0;
        int resIdProdgroups = R.array.haf_prodgroups_stationtable_result;

        // A value of "FIXED" sets the filter mode to Integer.MAX_VALUE, and "DYNAMIC" swaps in the
        // default product-group array. Any other value, including the "" fallback, keeps mode 0
        // and the station-table result array.
        String productFilterData = TalnolorConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_DATA", "");
        switch (productFilterData) {
            case "FIXED":
                productFilterMode = Integer.MAX_VALUE;
                break;
            case "DYNAMIC":
                resIdProdgroups = R.array.haf_prodgroups_default;
                break;
        }

        globalProductFilterViewModel = new ProductFilterViewModel(productFilterMode, resIdProdgroups);

        // These helpers receive `this` while the constructor is still running, so they see only
        // the fields assigned above this line.
        tabbedLocationScreenViewModel = new TabbedLocationScreenViewModel(this, locationInfoLocationViewModel);

        locationInfoViewModel = new LocationInfoViewModel(this);

        departureDataHolder = new StationTableDataHolder(context, this, true);
        arrivalDataHolder = new StationTableDataHolder(context, this, false);

        tariffViewModel = new LocationTariffViewModel();
    }

    public Actions getActions() {
        return actions;
    }

    public StationTableDataHolder getStationTableDataHolder(boolean isDeparture) {
        return isDeparture ? departureDataHolder : arrivalDataHolder;
    }

    /**
     * This uses postValue, so it can be called from any thread and observers see the new values
     * later on the main thread. If several posts land before that, only the last value of each
     * LiveData is delivered.
     */
    public void setRequestParams(@NonNull TalnolorStationTableRequestParams params) {

        TalnolorStationTableRequestParams departureParams = new TalnolorStationTableRequestParams(params);
        departureParams.setDepart(true);
        departureRequest.postValue(departureParams);
        TalnolorStationTableRequestParams arrivalParams = new TalnolorStationTableRequestParams(params);
        arrivalParams.setDepart(false);
        arrivalRequest.postValue(arrivalParams);

        // The location comes from the departure copy's start, which is the same start as the input
        // params.
        location.postValue(departureParams.getStart());
    }

    public MutableLiveData<TalnolorStationTableRequestParams> getDepartureRequest() {
        return departureRequest;
    }

    public MutableLiveData<Resource<StationTable>> getDepartureTable() {
        return departureTable;
    }

    public MutableLiveData<TalnolorStationTableRequestParams> getArrivalRequest() {
        return arrivalRequest;
    }

    public MutableLiveData<Resource<StationTable>> getArrivalTable() {
        return arrivalTable;
    }

    public LiveData<Location> getLocation() {
        return location;
    }

    public StationTableOptionViewModel getOptionsViewModel() {
        return optionsViewModel;
    }

    public ProductFilterViewModel getGlobalProductFilterViewModel() {
        return globalProductFilterViewModel;
    }

    public TabbedLocationScreenViewModel getTabbedLocationScreenViewModel() {
        return tabbedLocationScreenViewModel;
    }

    public LocationInfoViewModel getLocationInfoViewModel() {
        return locationInfoViewModel;
    }

    public LocationTariffViewModel getTariffViewModel() {
        return tariffViewModel;
    }

    /**
     * Being a non-static inner class, it reaches the outer holder's location LiveData directly.
     */
    public class Actions {
        final Context context;

        public Actions(Context context) {
            this.context = context;
        }

        /**
         * Does nothing while no location is set. Otherwise it fetches the location's details on a
         * new thread and posts the detailed location, coordinates included.
         */
        public void refreshLocationData(TalnolorContext talnolorContext) {
            // The current location is read once on the calling thread, and the worker thread uses
            // that snapshot.
            Location loc = getLocation().getValue();
            if (loc != null) {
                Thread t = new Thread(() -> {
                    LocationUpdaterUseCase uc = new LocationUpdaterUseCase();
                    LocationInfoRequestParams params = new LocationInfoRequestParams(loc, null);
                    try {
                        uc.fetchData(context, talnolorContext, params);
                        // Posts whatever location the params hold after fetchData returns, so this
                        // runs only when the fetch did not throw.
                        location.postValue(params.getLocation());
                    } catch (Exception e) {
                        // a failed refresh keeps the current location data
                    }
                });
                // Each call starts a fresh, unmanaged thread, so overlapping refreshes can post in
                // any order.
                t.start();
            }
        }
    }

}
