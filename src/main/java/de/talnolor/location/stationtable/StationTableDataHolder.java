/*
 * Keeps the state of one station board, departures or arrivals as fixed at construction, and runs
 * its searches. The request and the result table live in the shared LocationDataHolder; this
 * holder only picks the departure or arrival pair and writes Resource states into that table.
 * Actions builds one request service from the current request and, for a hybrid service, switches
 * it between online and offline by the search mode. It posts a loading state before each search,
 * and StationTableRequestCallback later posts the result or an error. Side flags for hybrid
 * search, offline mode in use, printing and relation availability are LiveData for the view model
 * and screen to observe.
 */
package de.talnolor.location.stationtable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Resource;
import de.talnolor.data.StationTable;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.RelationHistoryItem;
import de.talnolor.data.history.Relations;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.print2web.P2WDownloadCallback;
import de.talnolor.data.request.print2web.P2WDownloader;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.request.stationtable.HybridStationTableRequestService;
import de.talnolor.data.request.stationtable.StationTableRequestListener;
import de.talnolor.data.request.stationtable.StationTableRequestService;
import de.talnolor.data.request.stationtable.StationTableRequestServiceFactory;
import de.talnolor.location.LocationDataHolder;
import de.talnolor.location.request.StationTableRequestFormatter;
import de.talnolor.location.request.StationTableRequestViewModel;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.livedata.AndLiveData;
import de.talnolor.utils.livedata.DefaultValueLiveData;

public class StationTableDataHolder {
    private final LocationDataHolder locationDataHolder;
    /**
     * Set once the service exists: true exactly when that service is hybrid.
     */
    private final MutableLiveData<Boolean> hybridSearch;
    /**
     * Whether the search being started runs offline; posted just before each search.
     */
    private final MutableLiveData<Boolean> usesOfflineMode;
    /**
     * True from the start of a print download until any of its four end callbacks fires.
     */
    private final MutableLiveData<Boolean> printing;
    /**
     * True only while hybridSearch is true and the current request's history item is a relation
     * item whose relation is set.
     */
    private final LiveData<Boolean> relationAvailable;
    private final Actions actions;
    private final StationTableRequestViewModel requestViewModel;
    /**
     * Chooses which request/table pair of locationDataHolder every read and write below uses.
     */
    private final boolean departure;
    private final StationTableResultFormatter resultFormatter;

    public StationTableDataHolder(@NonNull Context context, @NonNull LocationDataHolder locationDataHolder, boolean departure) {
        this.locationDataHolder = locationDataHolder;
        this.departure = departure;
        actions = new Actions(context.getApplicationContext());
        resultFormatter = new StationTableResultFormatter(context);
        hybridSearch = new DefaultValueLiveData<>(false);
        usesOfflineMode = new DefaultValueLiveData<>(false);
        printing = new DefaultValueLiveData<>(false);
        // The request view model watches the same request LiveData that getRequestLiveData
        // returns.
        requestViewModel = new StationTableRequestViewModel(getRequestLiveData(), new StationTableRequestFormatter(context));

        // Each new request value swaps in the history live item for that request, so relation
        // availability follows the current request.
        LiveData requestRelationItem = Transformations.switchMap(
                getRequestLiveData(),
                StationTableDataHolder::createTableLiveData);

        relationAvailable = new AndLiveData(hybridSearch, Transformations.map(requestRelationItem, StationTableDataHolder::hasRelation));
    }

    private static LiveData createTableLiveData(TalnolorStationTableRequestParams request) {
        return Relations.getStationTables().createLiveItem(request);
    }

    /**
     * A null or non-relation item counts as false.
     */
    private static Boolean hasRelation(HistoryItem historyItem) {
        return historyItem instanceof RelationHistoryItem && ((RelationHistoryItem) historyItem).getRelation() != null;
    }

    public Actions getActions() {
        return actions;
    }

    /**
     * Shared with locationDataHolder, so request changes made elsewhere reach this holder and its
     * service.
     */
    MutableLiveData<TalnolorStationTableRequestParams> getRequestLiveData() {
        if (departure) {
            return locationDataHolder.getDepartureRequest();
        }
        return locationDataHolder.getArrivalRequest();
    }

    MutableLiveData<Resource<StationTable>> getTableLiveData() {
        if (departure) {
            return locationDataHolder.getDepartureTable();
        }
        return locationDataHolder.getArrivalTable();
    }

    public StationTableOptionViewModel getOptionsViewModel() {
        return locationDataHolder.getOptionsViewModel();
    }

    public ProductFilterViewModel getGlobalProductFilterViewModel() {
        return locationDataHolder.getGlobalProductFilterViewModel();
    }

    private StationTableViewModel viewModel;

    /**
     * Built on first call with this holder, then reused.
     */
    public StationTableViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new StationTableViewModel(this);
        }
        return viewModel;
    }

    /**
     * Posts a loading state that keeps the last table only when keepOldData is true and a previous
     * value exists; otherwise the table is null.
     */
    private void setLoading(boolean keepOldData) {
        Resource<StationTable> last = getTableLiveData().getValue();
        StationTable table = null;
        if (keepOldData && last != null) {
            table = last.data;
        }
        Resource<StationTable> res = Resource.loading(table);
        getTableLiveData().postValue(res);
    }

    /**
     * Same keep rule as setLoading, with the message attached to the error state.
     */
    final void setError(String error, boolean keepOldData) {
        Resource<StationTable> last = getTableLiveData().getValue();
        StationTable table = null;
        if (keepOldData && last != null) {
            table = last.data;
        }

        Resource<StationTable> res = Resource.error(error, table);
        getTableLiveData().postValue(res);
    }

    private void postSuccess(StationTable table) {
        Resource<StationTable> res = Resource.success(table);
        getTableLiveData().postValue(res);
    }

    LiveData<Boolean> getHybridSearchLiveData() {
        return hybridSearch;
    }

    LiveData<Boolean> getRelationAvailableLiveData() {
        return relationAvailable;
    }

    LiveData<Boolean> getUsesOfflineModeLiveData() {
        return usesOfflineMode;
    }

    LiveData<Boolean> getPrintingLiveData() {
        return printing;
    }

    public StationTableResultFormatter getResultFormatter() {
        return resultFormatter;
    }

    public StationTableRequestViewModel getRequestViewModel() {
        return requestViewModel;
    }

    /**
     * Search commands for this board, sharing one request service across all calls.
     */
    public class Actions {
        private StationTableRequestService service;
        final Context context;

        public Actions(Context context) {
            this.context = context;
        }

        /**
         * The service is built only while it is null and a request exists. Without a request it
         * stays null and the next call retries; once built it is kept, so later request changes
         * reuse it. The listener is attached once, together with creation.
         */
        private void ensureService() {
            TalnolorStationTableRequestParams request = getRequestLiveData().getValue();

            if (service == null && request != null) {
                service = StationTableRequestServiceFactory.createService(context, request);
                hybridSearch.postValue(service instanceof HybridStationTableRequestService);
                service.addRequestListener(new StationTableRequestCallback(this));
            }
        }

        /**
         * Synchronized, so concurrent calls run one at a time and don't interleave service
         * creation and mode switching.
         */
        public synchronized void startSearch(TalnolorDataTypes.SearchMode searchMode, boolean keepOldData) {
            ensureService();

            // No request yet: posts an error with an empty message instead of searching.
            if (service == null) {
                setError("", keepOldData);
                return;
            }

            // Stays null for a non-hybrid service, which then searches in its only mode.
            RequestError error = null;
            if (searchMode == TalnolorDataTypes.SearchMode.ONLINE_ONLY) {
                if (service instanceof HybridStationTableRequestService) {
                    error = ((HybridStationTableRequestService) service).setOfflineMode(false);
                }
            } else if (searchMode == TalnolorDataTypes.SearchMode.ONLINE_PREFERRED) {
                if (service instanceof HybridStationTableRequestService) {
                    HybridStationTableRequestService hservice = ((HybridStationTableRequestService) service);
                    error = hservice.setOfflineMode(false);
                    if (error.isFailure()) {
                        error = hservice.setOfflineMode(true);
                        String errorMsg = context.getResources().getString(R.string.haf_offline_fallback_hint);
                        UiUtils.showToast(context, errorMsg);
                    }
                }
            } else if (searchMode == TalnolorDataTypes.SearchMode.OFFLINE_PREFERRED) {
                if (service instanceof HybridStationTableRequestService) {
                    HybridStationTableRequestService hservice = ((HybridStationTableRequestService) service);
                    error = hservice.setOfflineMode(true);
                    if (error.isFailure()) {
                        // fallback to online
                        error = hservice.setOfflineMode(false);
                    }
                }
            } else if (searchMode == TalnolorDataTypes.SearchMode.OFFLINE_ONLY) {
                // don't act if there is no offline service
                if (service instanceof HybridStationTableRequestService) {
                    error = ((HybridStationTableRequestService) service).setOfflineMode(true);
                }
            }

            // An error always keeps the old table, whatever keepOldData says.
            if (error != null && error.isFailure()) {
                String errorMsg = ErrorMessageFormatter.formatErrorForOutput(context, error);
                StationTableDataHolder.this.setError(errorMsg, true);
                return;
            }

            // False for a non-hybrid service; posted before search() so observers see the mode of
            // this search.
            usesOfflineMode.postValue(service instanceof HybridStationTableRequestService && ((HybridStationTableRequestService) service).isOfflineMode());
            setLoading(keepOldData);
            service.search();
        }

        /**
         * With REQUEST_NOW_SETS_NOW_MODE false, a request dated in the past moves to now and the
         * request update is forced. Example: a request for 10:00 refreshed at 10:05 becomes 10:05.
         * With the flag true, the default, only a request without a date forces the update. Either
         * way an online-preferred search follows and keeps the shown rows.
         */
        public void refresh() {
            final TalnolorStationTableRequestParams request = getRequestLiveData().getValue();
            if (!TalnolorConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true) && request != null) {
                MyCalendar now = new MyCalendar();
                MyCalendar requestTime = request.getDate();
                if (requestTime != null && now.getTimeInMillis() > requestTime.getTimeInMillis()) {
                    // Changes the request object in place; the request LiveData gets no new value
                    // here.
                    request.setDate(now);
                }
                getViewModel().forceRequestUpdate();
            } else if (request != null && request.getDate() == null) {
                getViewModel().forceRequestUpdate();
            }

            startSearch(TalnolorDataTypes.SearchMode.ONLINE_PREFERRED, true);
        }


        /**
         * Loads further rows through the existing service while keeping the shown ones. It needs
         * an earlier startSearch; without a service it only posts a "no data" error.
         */
        public void scrollDown() {
            if (service != null) {
                setLoading(true);
                service.scrollDown();
                getViewModel().forceRequestUpdate();
            } else {
                setError("no data", true);
            }
        }

        public void cancel() {
            // Before any search there is no service, so this does nothing.
            if (service != null) {
                service.cancel();
            }
        }

        public void downloadPrint2Web() {
            TalnolorStationTableRequestParams request = getRequestLiveData().getValue();
            if (request != null) {
                printing.postValue(true);
                P2WDownloader downloader = new P2WDownloader(context);
                // Prefers the request stored with the matching relation history item, if that item
                // has one.
                RelationHistoryItem item = Relations.getItem(request);
                if (item != null && item.getRequest() != null) {
                    downloader.downloadRelation(item.getRequest(), new DownloadCallback());
                } else {
                    downloader.downloadRelationRequest(request, new DownloadCallback());
                }
            }
        }

        /**
         * Runs the base handling of each outcome, then clears printing, so the flag drops on
         * error, network failure, completion or cancel.
         */
        class DownloadCallback extends P2WDownloadCallback {

            DownloadCallback() {
                super(context);
            }

            @Override
            public void onError(RequestError error) {
                super.onError(error);
                hideDownloadProgress();
            }

            @Override
            public void onInternetException(InternetException internetException) {
                super.onInternetException(internetException);
                hideDownloadProgress();
            }

            @Override
            public void onRequestComplete() {
                super.onRequestComplete();
                hideDownloadProgress();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                hideDownloadProgress();
            }


            private void hideDownloadProgress() {
                printing.postValue(false);
            }
        }
    }

    /**
     * Posts the service's answers into this holder's table: each result as the new table, an
     * error or a cancel as an error message that keeps the shown rows.
     */
    class StationTableRequestCallback implements StationTableRequestListener {
        private final Actions actions;

        StationTableRequestCallback(Actions actions) {
            this.actions = actions;
        }

        /**
         * Each of the three result kinds replaces the whole table with a success state.
         */
        @Override
        public void onSearchComplete(StationTable stationTable) {
            postSuccess(stationTable);
        }

        @Override
        public void onScrollDownComplete(StationTable stationTable) {
            postSuccess(stationTable);
        }

        @Override
        public void onScrollUpComplete(StationTable stationTable) {
            postSuccess(stationTable);
        }

        /**
         * Errors, network failures and cancels all keep the table rows already shown.
         */
        @Override
        public void onError(RequestError error) {
            setError(ErrorMessageFormatter.formatErrorForOutput(actions.context, error), true);
        }

        @Override
        public void onInternetException(InternetException internetException) {
            setError(ErrorMessageFormatter.formatErrorForOutput(actions.context, internetException), true);
        }

        @Override
        public void onCancel() {
            setError(actions.context.getString(R.string.haf_search_cancelled), true);
        }

        /**
         * Left empty; table updates come only from the result callbacks above.
         */
        @Override
        public void onRequestComplete() {
        }

        /**
         * Raw response bytes are ignored here.
         */
        @Override
        public void onRawData(byte[] data) {
        }
    }


}
