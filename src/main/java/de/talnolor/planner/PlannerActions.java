/*
 * Runs the planner's user actions and publishes their results through LiveData that the planner
 * screens observe. setRequestParams must come before a search, and a search must come before
 * refreshAll or scrolling. Each search replaces the ConnectionRequestService, and its
 * SearchRequestListener turns service callbacks into loading, success or error Resources. A
 * separate path validates stored request params on a background thread. A timer disables the
 * request view model if validation takes longer than 300 ms.
 */
package de.talnolor.planner;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Resource;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.ConnectionRequestListener;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.ConnectionRequestServiceFactory;
import de.talnolor.data.request.connection.ConnectionRequestValidator;
import de.talnolor.data.request.connection.DefaultConnectionRequestListener;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.connection.RequestParamsStorage;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.ValidatorCode;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.main.INeedTime;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.planner.details.KidsAppDetailsScreen;
import de.talnolor.planner.navigate.KidsAppNavigateScreen;
import de.talnolor.planner.overview.KidsAppOverviewScreen;
import de.talnolor.ui.screen.DateTimePickerDialog;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.Timer;
import java.util.TimerTask;

public class PlannerActions {

    /**
     * The result of a search request.
     * Contains the holder with the connections if they are available.
     */
    private final MutableLiveData<Resource<ConnectionHolder>> searchResult = new MutableLiveData<>();
    /**
     * The single (refreshed) connection.
     */
    private final MutableLiveData<Resource<Connection>> connectionResource = new MutableLiveData<>();

    /**
     * Package-visible so the inner listener and validator callbacks can format error texts and
     * load strings.
     */
    final Context appContext;
    private final TalnolorContext talnolorContext;
    private final TalnolorViewNavigation navigation;
    private final PlannerViewModelHolder viewModelHolder;
    /**
     * Replaced on every search. It stays null until the first search or single-connection refresh,
     * which is what the refreshAll and scroll checks test.
     */
    private ConnectionRequestService requestService;
    /**
     * Kept so the old listener can be detached from the service before that service is cancelled.
     */
    private ConnectionRequestListener requestListener;
    private TalnolorConnectionRequestParams requestParams;
    /**
     * The latest connection holder reported by the service. It is null before the first result,
     * after a reset and after a request error. It is attached to loading and error states so the
     * list can keep showing it.
     */
    private ConnectionHolder currentConnections = null;

    public PlannerActions(@NonNull TalnolorContext talnolorContext, @NonNull TalnolorViewNavigation navigation,
            @NonNull PlannerViewModelHolder viewModelHolder) {
        this.talnolorContext = talnolorContext;
        this.appContext = talnolorContext.getContext();
        this.viewModelHolder = viewModelHolder;
        this.navigation = navigation;
    }

    public void setRequestParams(TalnolorConnectionRequestParams requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Order matters here. The result is reset to loading and handed to the overview before
     * navigating, so the new screen never shows the previous search's connections. The search
     * starts only after the screen is shown.
     */
    public void searchAndShowOverview(TalnolorView previous) {
        if (requestParams == null) {
            throw new RuntimeException("setRequestParams() must be called before any action is performed");
        }

        resetSearchResult();
        viewModelHolder.getOrCreateOverviewViewModel().setSearchResult(searchResult);
        viewModelHolder.getOrCreateRequestViewModel().setRequestParams(requestParams);

        ViewNavigationKt.getViewNavigation(previous).navigateTo(new KidsAppOverviewScreen(), 7);
        startSearch();
    }

    /**
     * postValue delivers on the main thread later. Clearing currentConnections first also makes
     * the listener's next loading post carry null.
     */
    private void resetSearchResult() {
        currentConnections = null;
        searchResult.postValue(Resource.loading(null));
    }

    private void startSearch() {
        // Any previous search is stopped first. Only the newest service then feeds the shared
        // LiveData.
        cancelSearch();
        createRequestService();
        requestService.search();
    }

    private void cancelSearch() {
        if (requestService != null) {
            // The listener is detached before cancel. Callbacks the old service sends while
            // cancelling, such as onCancel, then do not post a "cancelled" error into the new
            // search's result.
            requestService.removeRequestListener(requestListener);
            requestService.cancel();
        }
    }

    private void createRequestService() {
        // A new listener is made for each service. Each listener keeps its own
        // refreshedConnection.
        requestService = ConnectionRequestServiceFactory.createService(appContext, requestParams);
        requestListener = new SearchRequestListener();
        requestService.addRequestListener(requestListener);
    }

    public void refreshAll() {
        if (requestService == null) {
            throw new RuntimeException("At least one search must be performed before refresh is possible");
        }
        requestService.refreshAll();
    }

    public void refreshConnection(Connection connection) {
        if (requestParams == null) {
            throw new RuntimeException("setRequestParams() must be called before any action is performed");
        }

        // Unlike refreshAll, this creates a service when none exists, so a single connection can
        // be refreshed without a prior search. Its result arrives in connectionResource through
        // the REFRESH_SINGLE case.
        if (requestService == null) {
            createRequestService();
        }
        requestService.refreshConnection(connection);
    }

    public void scrollConnections(boolean down) {
        if (requestService == null) {
            throw new RuntimeException("At least one search must be performed before scrolling is possible");
        }

        if (down) {
            requestService.scrollDown();
        } else {
            requestService.scrollUp();
        }
    }

    public void requestDateTimeChange(TalnolorView previous, boolean reloadAfterSet) {
        // Without request params there is nothing to edit, so the call does nothing and raises no
        // exception.
        if (requestParams == null) {
            return;
        }

        // With no stored date, the dialog opens on a fresh MyCalendar. The depart or arrive choice
        // comes from the params.
        MyCalendar calendar = requestParams.getDate() == null ? new MyCalendar() : requestParams.getDate();
        DateTimePickerDialog dialog = new DateTimePickerDialog(talnolorContext, previous, new DateTimeSetter(reloadAfterSet),
                calendar, requestParams.isDepart());
        navigation.showDialog(dialog);
    }

    public void showConnectionDetails(TalnolorView previous, Connection connection) {
        // The details screen gets a resource that is already successful, holding the connection as
        // it was passed in. A later refreshConnection reuses the same LiveData.
        connectionResource.postValue(Resource.success(connection));
        viewModelHolder.getOrCreateDetailsViewModel().setConnectionResource(connectionResource);

        KidsAppDetailsScreen details = new KidsAppDetailsScreen(previous, viewModelHolder, this);
        navigation.showView(details, previous, 7);
    }

    public void showNavigate(@NonNull TalnolorView previous, @NonNull Connection connection) {
        viewModelHolder.getOrCreateNavigateViewModel().setConnection(connection);

        // The navigate screen takes the connection by its index in the search result.
        int index = 0;
        // The loop does not stop at a match, so the last equal connection wins. For example, with
        // connections [A, B, A] and A passed in, the index is 2. Without a match, or with no
        // search result, the index stays 0.
        for (int i = 0; currentConnections != null && i < currentConnections.getConnectionCount(); i++) {
            if (currentConnections.getConnection(i).equals(connection)) {
                index = i;
            }
        }
        ViewNavigationKt.getViewNavigation(previous).navigateTo(KidsAppNavigateScreen.Companion.newInstance(index), 7);
    }

    public void finishNavigate() {
        // Shows the current navigation stack again, which leaves the navigate screen.
        navigation.showStack(navigation.getCurrentStack());
    }

    public void showConnectionOnMap(@Nullable TalnolorView previous, @NonNull Connection connection, @Nullable String title) {
        BasicMapScreen screen = new BasicMapScreen(talnolorContext, previous);
        screen.setTitle(title);

        // addConnection's result is what zoomOnMapData zooms to. The false is passed as it stands.
        screen.zoomOnMapData(screen.addConnection(connection), false);

        navigation.showView(screen, previous, 7);
    }

    public void loadRequestParamsAndVerify(@NonNull TalnolorView previous, @Nullable Location from, @Nullable Location to,
            @NonNull VerifyRequestParamsCallback callback) {
        // Starts from the stored request but replaces start, target and date. The from and to
        // locations may be null, and this method does not check them before validation.
        TalnolorConnectionRequestParams requestParams = new RequestParamsStorage(false, true).getRequest();
        requestParams.setStart(from);
        requestParams.setTarget(to);
        // The validated params reach the caller only through onSuccess. The requestParams field is
        // left unchanged.
        requestParams.setDate(null); // do not load date, always use "now"

        startVerification(previous, requestParams, callback);
    }

    /**
     * Fires once after 300 ms to disable the request view model while validation is still running.
     * It is cancelled and cleared by setRequestEnabled.
     */
    private Timer verificationTimer;
    /**
     * The validator currently running, or null after cancelVerification.
     */
    private ConnectionRequestValidator requestValidator;

    private void startVerification(TalnolorView previous, TalnolorConnectionRequestParams requestParams,
            VerifyRequestParamsCallback resultCallback) {
        // A verification already running is cancelled, so only the newest validator is kept in the
        // field.
        cancelVerification();

        requestValidator = new ConnectionRequestValidator(talnolorContext, requestParams, new ConnectionRequestValidator.Callback() {
            @Override
            public void onValidationComplete(@NonNull TalnolorRequestParams requestParams) {
                // Both callbacks first call setRequestEnabled(false). This cancels the pending
                // timer and sets the request view model back to enabled, and it happens before the
                // result is passed on.
                setRequestEnabled(false);
                resultCallback.onSuccess((TalnolorConnectionRequestParams) requestParams);
            }

            @Override
            public void onValidationInterrupted(TalnolorRequestParams requestParams, ValidatorCode code, Location unknownLocation) {
                setRequestEnabled(false);
                resultCallback.onError(ErrorMessageFormatter.formatErrorForOutput(appContext, code, unknownLocation));
            }
        }, previous, null);

        if (verificationTimer != null) {
            verificationTimer.cancel();
        }

        // TimerTask runs on the Timer's own thread. For the same reason, the validator's callbacks
        // run on the thread started below rather than the main thread.
        verificationTimer = new Timer();
        verificationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setRequestEnabled(true);
            }
        }, 300);
        new Thread(requestValidator).start();
    }

    public void cancelVerification() {
        if (requestValidator != null) {
            requestValidator.cancel();
        }
        requestValidator = null;
    }

    /**
     * Synchronized because the timer thread and the validator thread both call it. The view model
     * gets the inverse of the argument. For example, if validation ends at 120 ms, the false call
     * cancels the timer and leaves the view model enabled. If it ends at 500 ms, the timer's true
     * call disables it at 300 ms and the false call enables it again at 500 ms.
     */
    final synchronized void setRequestEnabled(boolean enable) {
        if (verificationTimer != null) {
            verificationTimer.cancel();
            verificationTimer = null;
        }
        viewModelHolder.getOrCreateRequestViewModel().setEnabled(!enable);
    }

    /**
     * Receives the picked time from the date/time dialog. It writes into the shared requestParams
     * object and republishes it to the request view model. It starts a new search only when it was
     * created with reloadAfterSet true.
     */
    class DateTimeSetter implements INeedTime {

        private final boolean reloadAfterSet;

        public DateTimeSetter(boolean reloadAfterSet) {
            this.reloadAfterSet = reloadAfterSet;
        }

        @Override
        public void setTime(MyCalendar time, boolean depart) {
            requestParams.setDate(time);
            requestParams.setDepart(depart);
            viewModelHolder.getOrCreateRequestViewModel().setRequestParams(requestParams);
            if (reloadAfterSet) {
                startSearch();
            }
        }
    }

    /**
     * Maps service callbacks onto the two LiveData objects. List actions go to searchResult and
     * single refreshes go to connectionResource. Intermediate changes are posted as loading, and
     * success is posted only when the action completes.
     */
    class SearchRequestListener extends DefaultConnectionRequestListener {

        private Connection refreshedConnection;

        private SearchRequestListener() {}

        @Override
        public void onActionStart(ConnectionRequestAction action) {
            // Cleared at the start of every action, so a REFRESH_SINGLE that reports no connection
            // completes with a null success value.
            refreshedConnection = null;
            switch (action) {
                case SEARCH:
                case REFRESH_ALL:
                case SCROLL_UP:
                case SCROLL_DOWN:
                    // Loading carries the current connections, so the overview can keep its list
                    // visible while it updates.
                    searchResult.postValue(Resource.loading(currentConnections));
                    break;
                case REFRESH_SINGLE:
                    connectionResource.postValue(Resource.loading(null));
                    break;
            }
        }

        @Override
        public void onConnectionsChanged(ConnectionRequestAction action, ConnectionHolder connections) {
            currentConnections = connections;
            // Still loading here. The holder is posted as success only in onActionComplete.
            searchResult.postValue(Resource.loading(currentConnections));
        }

        @Override
        public void onConnectionRefreshed(Connection connection, ConnectionHolder connections) {
            // Held until onActionComplete posts it for the REFRESH_SINGLE case.
            refreshedConnection = connection;
            currentConnections = connections;
        }

        @Override
        public void onActionComplete(ConnectionRequestAction action) {
            switch (action) {
                case SEARCH:
                case REFRESH_ALL:
                case SCROLL_UP:
                case SCROLL_DOWN:
                    searchResult.postValue(Resource.success(currentConnections));
                    break;
                case REFRESH_SINGLE:
                    connectionResource.postValue(Resource.success(refreshedConnection));
                    break;
            }
        }

        @Override
        public void onError(RequestError requestError) {
            // A request error drops the connections, so the error resource carries null. Internet
            // errors and cancellation keep the current connections.
            currentConnections = null;
            String errorText = ErrorMessageFormatter.formatErrorForOutput(appContext, requestError);
            postError(errorText);
        }

        @Override
        public void onInternetException(InternetException exception) {
            String errorText = ErrorMessageFormatter.formatErrorForOutput(appContext, exception);
            postError(errorText);
        }

        @Override
        public void onCancel() {
            postError(appContext.getString(R.string.haf_search_cancelled));
        }

        /**
         * The error is posted to both LiveData objects, whichever action failed. The
         * single-connection resource never keeps a connection on error.
         */
        private void postError(String errorText) {
            searchResult.postValue(Resource.error(errorText, currentConnections));
            connectionResource.postValue(Resource.error(errorText, null));
        }
    }

    /**
     * Result of loadRequestParamsAndVerify. It is called on the validator's background thread.
     */
    public interface VerifyRequestParamsCallback {

        void onSuccess(TalnolorConnectionRequestParams newParams);

        void onError(String errorMsg);
    }
}
