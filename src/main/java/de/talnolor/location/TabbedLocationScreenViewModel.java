/*
 * Derives the tab screen's UI state from the active tab and the shared LocationDataHolder. Setting
 * activeTab decides which station table getStationTable follows, whether options and a product
 * filter apply, and re-publishes the header location model. livemapActivated also feeds into the
 * options flag. HeaderObserver, held as headerObserver, pushes a table's data into the header
 * model and fills in a type-99 header location from the table's first entry.
 */
package de.talnolor.location;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Resource;
import de.talnolor.data.StationTable;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.stationtable.StationTableLocationViewModel;
import de.talnolor.utils.livedata.AndLiveData;
import de.talnolor.utils.livedata.DefaultValueLiveData;

public class TabbedLocationScreenViewModel {

    final LocationDataHolder dataHolder;

    final StationTableLocationViewModel locationInfoModel;

    /**
     * It starts with no value, so the mapped flags and locationViewModel emit nothing until a tab
     * is set.
     */
    private final MutableLiveData<LocationScreenContent> activeTab = new MutableLiveData<>();

    private final LiveData<Boolean> activeTabHasOptions;

    final MediatorLiveData<Boolean> activeTabHasProductFilter;

    private final MutableLiveData<Boolean> livemapActivated = new DefaultValueLiveData<>(false);

    /**
     * When editing, MediatorLiveData must be updated from the UI thread!
     */
    MediatorLiveData<StationTableLocationViewModel> locationViewModel = new MediatorLiveData<>();
    private final LiveData<Boolean> locationViewVisibility;

    final HeaderObserver headerObserver = new HeaderObserver();

    public TabbedLocationScreenViewModel(LocationDataHolder dataHolder, @Nullable StationTableLocationViewModel locationInfoLocationViewModel) {
        this.dataHolder = dataHolder;
        this.locationInfoModel = locationInfoLocationViewModel;
        // Every tab change re-sets locationViewModel to the header model passed in, which may be
        // null.
        locationViewModel.addSource(activeTab, locationScreenContent -> locationViewModel.setValue(locationInfoLocationViewModel));

        // The first input is true for any tab but INFO, and the second is true while the live map
        // is off. For example, DEPARTURE with the live map on gives true and false.
        activeTabHasOptions = new AndLiveData(
                Transformations.map(activeTab, value -> value != LocationScreenContent.INFO),
                Transformations.map(livemapActivated, livemapActivated -> !livemapActivated));

        activeTabHasProductFilter = new MediatorLiveData<>();
        // The filter flag is recomputed only when the tab changes, not when a table result arrives
        // later.
        activeTabHasProductFilter.addSource(activeTab, new ProductFilterObserver());

        // A null header model, or one whose location type is 99, hides the header. Any other type
        // shows it.
        locationViewVisibility = Transformations.map(locationViewModel, input -> input != null && input.getLocation2().getType() != 99);
    }

    /**
     * Each call builds a new switchMap LiveData, so callers need to keep the returned instance.
     * For INFO the lambda returns null, and the result then stops following either table.
     */
    public LiveData<Resource<StationTable>> getStationTable() {
        return Transformations.switchMap(activeTab, tab -> {
            switch (tab) {
                case DEPARTURE:
                    return dataHolder.getDepartureTable();
                case ARRIVAL:
                    return dataHolder.getArrivalTable();
            }
            return null;
        });
    }

    public MutableLiveData<LocationScreenContent> getActiveTab() {
        return activeTab;
    }

    public LiveData<StationTableLocationViewModel> getLocationViewModel() {
        return locationViewModel;
    }

    /**
     * The screen exposes only the departure copy of the request params.
     */
    public LiveData<TalnolorStationTableRequestParams> getRequestParams() {
        return dataHolder.getDepartureRequest();
    }

    public LiveData<Boolean> getActiveTabHasOptions() {
        return activeTabHasOptions;
    }

    public MediatorLiveData<Boolean> getActiveTabHasProductFilter() {
        return activeTabHasProductFilter;
    }

    public MutableLiveData<Boolean> getLivemapActivated() {
        return livemapActivated;
    }

    public LiveData<Boolean> getLocationViewVisibility() {
        return locationViewVisibility;
    }

    /**
     * Updates the location header from the station table
     */
    class HeaderObserver implements Observer<Resource<StationTable>> {

        private HeaderObserver() {
        }

        @Override
        public void onChanged(@Nullable Resource<StationTable> resource) {
            updateHeader(resource);
        }

        /**
         * The table data, or null when there is no resource, goes to the header adapters under the
         * two header keys.
         */
        public void updateHeader(@Nullable Resource<StationTable> resource) {
            if (locationInfoModel != null) {
                locationInfoModel.updateAdapters(resource != null ? resource.data : null, "StationBoardHeader", "StationBoardHeaderInfo");
                // A header location of type 99 is replaced by the first entry's stop location, but
                // only when the resource has at least one entry. An empty table leaves it
                // unchanged.
                if (locationInfoModel.getLocation2().getType() == 99 && resource != null && resource.data != null && resource.data.size() > 0) {
                    locationInfoModel.setLocation(resource.data.get(0).getStop().getLocation());
                }
            }
            // The model is re-published even when it is unchanged or null, so
            // locationViewVisibility re-evaluates the possibly replaced location.
            locationViewModel.setValue(locationInfoModel);
        }
    }

    /**
     * Listen to tab changes and update whether the active tab has a product filter
     */
    class ProductFilterObserver implements Observer {
        @Override
        public void onChanged(@Nullable Object observable) {
            boolean hasFilter = false;

            // A config value of "DISABLED" forces false whatever the tab.
            if (!"DISABLED".equals(TalnolorConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE"))) {
                LocationScreenContent tab = activeTab.getValue();

                Resource res = null;
                if (tab == LocationScreenContent.DEPARTURE) {
                    res = dataHolder.getDepartureTable().getValue();
                }
                else if (tab == LocationScreenContent.ARRIVAL) {
                    res = dataHolder.getArrivalTable().getValue();
                }
                // True only when the active tab is DEPARTURE or ARRIVAL and that table holds a
                // resource with non-null data. INFO, or no resource yet, gives false.
                if (res != null) {
                    hasFilter = res.data != null;
                }
            }

            activeTabHasProductFilter.setValue(hasFilter);
        }
    }
}
