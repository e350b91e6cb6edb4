/*
 * Handles clicks on relation entries of the history list. If the entry's relation is present, the
 * stored request is replayed as a planner or station table and the relation is marked as accessed.
 * If only a request is known, the relation is downloaded through P2WDownloader while the row shows
 * a loading state. The nested callback and runnable clear that state on the UI thread once the
 * download ends with an error, internet failure, completion or cancel. Both param types are used
 * as new objects reset to departure with no date.
 */
package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.RelationHistoryItem;
import de.talnolor.data.history.Relations;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.connection.RequestParamsStorage;
import de.talnolor.data.request.print2web.P2WDownloadCallback;
import de.talnolor.data.request.print2web.P2WDownloader;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.request.StationTableRequestActions;
import de.talnolor.ui.history.adapter.HistoryListRecyclerAdapter;
import de.talnolor.ui.history.view.RelationHistoryItemView;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.planner.PlannerNavigator;
import de.talnolor.planner.TripPlannerConfiguration;
import de.talnolor.utils.AppUtils;

public class RelationClickListener implements HistoryListRecyclerAdapter.OnHistoryItemClickListener<TalnolorRequestParams> {

    private TalnolorContext talnolorContext;

    public RelationClickListener(TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
    }

    @Override
    public void onHistoryItemClicked(@NonNull View view, @NonNull HistoryItem<TalnolorRequestParams> item) {
        // The relation data lives on the row view, so clicks from any other view type are ignored.
        if (!(view instanceof RelationHistoryItemView)) {
            return;
        }
        RelationHistoryItemView relationView = ((RelationHistoryItemView)view);
        // The item is read from the view, not from the item argument. The raw cast assumes the
        // view holds a RelationHistoryItem with request params.
        RelationHistoryItem<TalnolorRequestParams> relationItem = (RelationHistoryItem) relationView.getItem();

        // With a relation present, the entry is shown directly and nothing is downloaded.
        if (relationItem.getRelation() != null) {
            if (item.getData() instanceof TalnolorConnectionRequestParams) {
                showConnectionRequest(item);
            } else if (item.getData() instanceof TalnolorStationTableRequestParams) {
                showStationTable(item);
            }
            // Runs for every present relation, even when the data is neither param type and
            // nothing was shown.
            Relations.access(item.getData());

        } else if (relationItem.getRequest() != null && !relationView.isLoading()) {
            // The flag is set before the download starts. The isLoading check above keeps a second
            // click from starting a parallel download until the callback clears the flag.
            relationView.setLoading(true);
            // The callback keeps the row view so it can clear the loading flag whatever the
            // outcome.
            new P2WDownloader(talnolorContext.getContext()).downloadRelation(relationItem.getRequest(), new RelationDownloadCallback(relationView));
        }
    }

    private void showConnectionRequest(HistoryItem<TalnolorRequestParams> item) {
        // Works on a new params object. The variant comes from DEFREQTYPE with a DEFAULT fallback,
        // and departure with no date is the default before storage is consulted.
        TalnolorConnectionRequestParams hcrp = new TalnolorConnectionRequestParams((TalnolorConnectionRequestParams) item.getData());
        hcrp.setRequestVariant(TalnolorConfig.getInstance().getString("DEFREQTYPE", "DEFAULT"));
        hcrp.setDepart(true);
        hcrp.setDate(null);
        hcrp.setVHConnectionParameter(null, false);
        RequestParamsStorage rps = new RequestParamsStorage();

        // Unless the behaviour is SEARCH, date and direction come from the stored request and
        // override the defaults just set. Example: a stored arrival request turns hcrp into
        // arrival with the stored date, instead of departure with no date.
        if (TalnolorConfig.getInstance().getHistoryItemSelectionBehaviour() != MainConfig.HistoryItemSelectionBehaviour.SEARCH) {
            TalnolorConnectionRequestParams oldParams = rps.getRequest();
            hcrp.setDate(oldParams.getDate());
            hcrp.setDepart(oldParams.isDepart());
        }
        // Saving the adjusted request makes it the old params for the next selection.
        rps.setRequest(hcrp);
        // The planner opens with the request and leaves the search to the user.
        new PlannerNavigator(((ScreenStateProvider) talnolorContext.getAppCompatActivity()).getScreenState())
                .openWithRequest(hcrp, new TripPlannerConfiguration());
    }

    private void showStationTable(HistoryItem<TalnolorRequestParams> item) {
        // Unlike connections, the station table's date and direction are not taken from storage;
        // it always goes out as departure with no date.
        TalnolorStationTableRequestParams stp = new TalnolorStationTableRequestParams((TalnolorStationTableRequestParams) item.getData());
        stp.setDepart(true);
        stp.setDate(null);
        // SearchActions.callStationTableSearch passes a "not FILL" check in the slot that receives
        // true here. The last flag is true unless the behaviour is SEARCH.
        StationTableRequestActions.showStationTable(talnolorContext.getAppCompatActivity(),
                talnolorContext.getTalnolorViewNavigation(), talnolorContext.getPermissionCheckObservable(), stp,
                true, AppSettingsManager.getInstance().isOffline(), TalnolorConfig.getInstance().getHistoryItemSelectionBehaviour() != MainConfig.HistoryItemSelectionBehaviour.SEARCH);
    }

    /**
     * Inner rather than static, so the constructor can reach the outer listener's context.
     */
    class RelationDownloadCallback extends P2WDownloadCallback {

        final RelationHistoryItemView relationView;

        public RelationDownloadCallback(RelationHistoryItemView relationView) {
            super(talnolorContext.getContext());
            this.relationView = relationView;
        }

        @Override
        public void onError(RequestError error) {
            // Each override keeps the base handling first and then clears the loading state. All
            // four outcomes end in resetLoading.
            super.onError(error);
            resetLoading();
        }

        @Override
        public void onInternetException(InternetException ex) {
            super.onInternetException(ex);
            resetLoading();
        }

        @Override
        public void onRequestComplete() {
            super.onRequestComplete();
            resetLoading();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            resetLoading();
        }

        /**
         * The view change is posted to the UI thread, because the thread that calls the callback
         * is not assumed.
         */
        private void resetLoading() {
            AppUtils.runOnUiThread(new LoadingResetRunnable(this));
        }
    }

    /**
     * Clears the loading state of the callback's view once a download has ended.
     */
    static class LoadingResetRunnable implements Runnable {
        private final RelationDownloadCallback callback;

        LoadingResetRunnable(RelationDownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Once this runs, isLoading is false again and a new click can start another download.
            callback.relationView.setLoading(false);
        }
    }
}
