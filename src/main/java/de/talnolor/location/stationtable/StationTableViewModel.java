/*
 * Turns the request and station table LiveData held by StationTableDataHolder into the values a
 * station board screen shows: the table, its status, an error text, error view visibility, later
 * button text, title, print2web flags and a product-filtered subset of entries. Most values are
 * derived with Transformations.map, so they follow their source automatically. The error text and
 * the filtered subset come from MediatorLiveData fed by the inner observers. Those observers read
 * the holder's current values on every change instead of trusting the changed value alone.
 */
package de.talnolor.location.stationtable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import de.talnolor.data.MyCalendar;
import de.talnolor.data.Resource;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Status;
import de.talnolor.data.Stop;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.stationtable.entries.StationTableSubset;
import de.talnolor.stationtable.filter.StationTableFilter;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.livedata.AndLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StationTableViewModel {

    StationTableDataHolder dataHolder;
    private final LiveData<StationTable> stationTable;
    private final MediatorLiveData<String> error;
    private final LiveData<Status> status;
    private final LiveData<Boolean> errorViewVisible;
    private final AndLiveData print2WebUsable;
    private final AndLiveData print2WebUsed;
    private final LiveData<String> laterButtonText;
    private final LiveData<String> screenTitle;
    private final MediatorLiveData<StationTableSubset> filteredEntries;

    public StationTableViewModel(StationTableDataHolder dataHolder) {
        this.dataHolder = dataHolder;

        // The table data is null both when no resource has been set and when the resource carries
        // no data.
        stationTable = Transformations.map(dataHolder.getTableLiveData(),
                input -> input == null ? null : input.data
        );

        error = new MediatorLiveData<>();

        ErrorMessageObserver errorMessageObserver = new ErrorMessageObserver();

        // One observer serves both sources, because the message depends on the request direction
        // as well as on the resource.
        error.addSource(getRequest(), errorMessageObserver);
        error.addSource(dataHolder.getTableLiveData(), errorMessageObserver);

        // This field must be assigned before isStatusError below, which maps getStatus(); read
        // earlier, the getter would still return null.
        status = Transformations.map(dataHolder.getTableLiveData(),
                input -> input == null ? null : input.status
        );

        // Recomputed when the error text changes, which follows every table resource change; it
        // reads the table LiveData's current value at that moment.
        errorViewVisible = Transformations.map(getError(),
                input -> (dataHolder.getTableLiveData().getValue() == null
                        || dataHolder.getTableLiveData().getValue().status == Status.ERROR)
                        && !TextUtils.isEmpty(input)
        );

        // Exact class comparison, so a subclass of TalnolorStationTableRequestParams counts as not a
        // Talnolor request.
        LiveData<Boolean> isRequestTalnolor = Transformations.map(dataHolder.getRequestLiveData(),
                input -> input != null && input.getClass()
                        .equals(TalnolorStationTableRequestParams.class)
        );
        // Here error and status are already assigned, so getError() and getStatus() return the
        // real LiveData. Moving these assignments below their first use would hand null to
        // Transformations.map.
        LiveData<Boolean> isStatusError = Transformations.map(getStatus(),
                input -> input == Status.ERROR
        );
        LiveData<Boolean> isRelationAvailable = Transformations.map(dataHolder.getRelationAvailableLiveData(),
                o -> o
        );

        // The two AndLiveData instances share their first three inputs. They differ only in the
        // fourth: whether a relation is available, versus whether offline mode is in use.
        print2WebUsable = new AndLiveData(isRequestTalnolor,
                isStatusError,
                dataHolder.getHybridSearchLiveData(),
                isRelationAvailable
        );

        print2WebUsed = new AndLiveData(isRequestTalnolor,
                isStatusError,
                dataHolder.getHybridSearchLiveData(),
                dataHolder.getUsesOfflineModeLiveData()
        );

        // A missing request falls back to the departure texts. The same default applies to the
        // screen title, isDepartureRequest and the empty result text.
        laterButtonText = Transformations.map(getRequest(),
                input -> input == null || input.isDepart()
                        ? dataHolder.getResultFormatter().getLaterButtonText(true)
                        : dataHolder.getResultFormatter().getLaterButtonText(false)
        );

        screenTitle = Transformations.map(getRequest(),
                input -> input == null || input.isDepart()
                        ? dataHolder.getResultFormatter().getTitle(true)
                        : dataHolder.getResultFormatter().getTitle(false)
        );

        filteredEntries = new MediatorLiveData<>();

        FilteredEntriesObserver filteredEntriesObserver = new FilteredEntriesObserver();

        // The subset is rebuilt when the table resource changes and also when the selected
        // products change, so a new filter choice refilters the table already loaded.
        filteredEntries.addSource(dataHolder.getTableLiveData(), filteredEntriesObserver);
        filteredEntries.addSource(dataHolder.getGlobalProductFilterViewModel()
                                          .getSelectedProducts(), filteredEntriesObserver);
    }

    /**
     * Builds the visible subset of a table. For a null table it returns an empty entry list with
     * both flags false. The product filter is the selected products if set, otherwise the
     * available products, otherwise 0. For example, with no selection and available products 5,
     * the table is filtered with 5.
     */
    public StationTableSubset createStationTableSubset(@Nullable StationTable unfilteredTable) {
        List<StationTableEntry> filteredEntries = new ArrayList<>();
        if (unfilteredTable != null) {
            int productFilter = 0;
            if (dataHolder.getGlobalProductFilterViewModel().getSelectedProducts().getValue() != null) {
                productFilter = dataHolder.getGlobalProductFilterViewModel()
                        .getSelectedProducts()
                        .getValue();
            } else if (dataHolder.getGlobalProductFilterViewModel()
                               .getAvailableProducts()
                               .getValue() != null) {
                productFilter = dataHolder.getGlobalProductFilterViewModel()
                        .getAvailableProducts()
                        .getValue();
            }
            StationTableFilter stationTableFilter = new StationTableFilter();
            filteredEntries = stationTableFilter.filter(unfilteredTable, productFilter);
        }
        // Callers receive a read-only view, while the two flag checks below run over the same
        // list.
        List<StationTableEntry> unmodifiableFilteredEntries = Collections.unmodifiableList(filteredEntries);
        return new StationTableSubset(unfilteredTable,
                                      unmodifiableFilteredEntries,
                                      hasEntriesNotOnDay(filteredEntries),
                                      hasRealtimeEntries(filteredEntries)
        );
    }

    /**
     * Returns true as soon as one entry's day number differs from the request date's. For example,
     * with request day 100 and entries on days 100 and 101, the second entry yields true.
     */
    private boolean hasEntriesNotOnDay(List<StationTableEntry> entries) {
        MyCalendar now = getRequest().getValue() == null
                ? null
                : getRequest().getValue().getDate();
        boolean isDepart = isDepartureRequest();
        for (StationTableEntry entry : entries) {
            // Without a request date every entry counts as on the day.
            if (now != null && entry.getEntryDate().getDaysInt() != now.getDaysInt()) {
                return true;
            }
        }
        return false;
    }

    private boolean isDepartureRequest() {
        return getRequest().getValue() == null || getRequest().getValue().isDepart();
    }

    /**
     * Checks the real-time departure time for departure requests and the real-time arrival time
     * otherwise. A negative value counts as having no real-time time. Without a request the answer
     * is always false.
     */
    private boolean hasRealtimeEntries(List<StationTableEntry> entries) {
        if (getRequest().getValue() == null) {
            return false;
        }
        boolean isDepart = isDepartureRequest();
        for (StationTableEntry entry : entries) {
            Stop stop = entry.getStop();
            if (isDepart) {
                if (stop.getRtDepartureTime() >= 0) {
                    return true;
                }
            } else {
                if (stop.getRtArrivalTime() >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public LiveData<TalnolorStationTableRequestParams> getRequest() {
        return dataHolder.getRequestLiveData();
    }

    /**
     * Re-posts the current request unchanged, so observers of the request run again with the same
     * value. postValue delivers it asynchronously on the main thread.
     */
    public void forceRequestUpdate() {
        dataHolder.getRequestLiveData().postValue(dataHolder.getRequestLiveData().getValue());
    }

    public LiveData<Resource<StationTable>> getData() {
        return dataHolder.getTableLiveData();
    }

    public LiveData<StationTable> getStationTable() {
        return stationTable;
    }

    public LiveData<String> getError() {
        return error;
    }

    public LiveData<Status> getStatus() {
        return status;
    }

    public LiveData<Boolean> getPrint2WebUsable() {
        return print2WebUsable;
    }

    public LiveData<Boolean> getPrint2WebUsed() {
        return print2WebUsed;
    }

    public LiveData<Boolean> getPrint2WebLoading() {
        return dataHolder.getPrintingLiveData();
    }

    public LiveData<Boolean> getHybridSearchAvailable() {
        return dataHolder.getHybridSearchLiveData();
    }

    public LiveData<Boolean> getOfflineModeUsable() {
        return dataHolder.getRelationAvailableLiveData();
    }

    public LiveData<Boolean> getUsesOfflineMode() {
        return dataHolder.getUsesOfflineModeLiveData();
    }

    public LiveData<Boolean> getErrorViewVisible() {
        return errorViewVisible;
    }

    public LiveData<String> getLaterButtonText() {
        return laterButtonText;
    }

    public LiveData<String> getScreenTitle() {
        return screenTitle;
    }

    public LiveData<StationTableSubset> getFilteredEntries() {
        return filteredEntries;
    }

    /**
     * Receives either a table Resource or a product selection value. For anything that is not a
     * Resource, it refilters the table currently held by getStationTable().
     */
    class FilteredEntriesObserver implements Observer {

        private FilteredEntriesObserver() {}

        @Override
        public void onChanged(@Nullable Object unused) {
            StationTable currentTable = getStationTable().getValue();
            if (unused instanceof Resource) {
                Resource<?> tableResource = (Resource<?>) unused;
                Object data = tableResource.data;

                // For a LOADING resource with a different table, or with no table, the code falls
                // through and rebuilds from getStationTable()'s current value.
                if (tableResource.status == Status.LOADING) {
                    //while loading, keep the current subset if it was built from the same table
                    StationTableSubset oldSubset = filteredEntries.getValue();
                    if (data instanceof StationTable && oldSubset != null && data.equals(oldSubset.stationTable)) {
                        return;
                    }
                } else if (data instanceof StationTable) {
                    // Uses the table from the resource itself, so the subset matches the emitted
                    // value whether or not the mapped stationTable LiveData has been updated yet.
                    currentTable = (StationTable) data;
                }
            }

            filteredEntries.setValue(createStationTableSubset(currentTable));

        }
    }

    /**
     * Ignores which source changed and reads both current values. The resource message wins. If
     * the resource or its message is null, the formatter's empty result text for the request
     * direction is used. A successful resource without a message therefore still yields text, and
     * errorViewVisible then hides it by status.
     */
    class ErrorMessageObserver implements Observer {

        private ErrorMessageObserver() {}

        @Override
        public void onChanged(Object unused) {
            Resource<StationTable> table = dataHolder.getTableLiveData().getValue();
            TalnolorStationTableRequestParams request = dataHolder.getRequestLiveData().getValue();

            String errorMessage = table == null ? null : table.message;
            if (errorMessage == null) {
                boolean isDeparture = request == null || request.isDepart();
                errorMessage = dataHolder.getResultFormatter().getEmptyResultText(isDeparture);
            }

            // postValue delivers on the main thread later. Several posts before delivery collapse
            // into the last one.
            error.postValue(errorMessage);
        }
    }
}
