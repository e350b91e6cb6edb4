/*
 * Shows the results of a train search. startSearch builds a journey request service for the given
 * params, may switch a hybrid service into offline mode, registers the inner RequestListener and
 * starts a pattern search. Results stored by onResult are pushed into the adapter, and errors show
 * as text in the adapter's placeholder row. Completion, error or cancel ends the progress state.
 * Tapping a journey, or getting exactly one result, opens JourneyDetailsScreen. onShow reads
 * requestParams and headerView, so it needs startSearch and onCreateView to have run first.
 */
package de.talnolor.trainsearch.screen;

import android.widget.Toast;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.journey.TalnolorJourneyRequestParams;
import de.talnolor.data.request.journey.HybridJourneyRequestService;
import de.talnolor.data.request.journey.JourneyRequestListener;
import de.talnolor.data.request.journey.JourneyRequestService;
import de.talnolor.data.request.journey.JourneyRequestServiceFactory;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.trainsearch.TrainsearchOverviewAdapter;
import de.talnolor.ui.screen.JourneyDetailsScreen;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainsearchOverviewScreen extends TalnolorView {

    final TrainsearchOverviewAdapter adapter;
    private final TalnolorView parentView;
    private TalnolorJourneyRequestParams requestParams;
    private RequestListener requestListener;
    private TextView headerView;
    private List<MatchingJourney> journeys;
    private View offlineView;
    /**
     * Set by startSearch from the hybrid service; onCreateView and layoutTabletContent both apply
     * it to offlineView, so the view is right whichever of them runs last.
     */
    private boolean offline;

    public TrainsearchOverviewScreen(TalnolorContext hc, TalnolorView parent) {
        super(hc);
        parentView = parent;
        setTitle(hc.getContext().getResources().getString(R.string.haf_nav_title_trainsearch));

        // prepare data views
        requestListener = new RequestListener();
        adapter = new TrainsearchOverviewAdapter(hc);
        journeys = new ArrayList<>(0);

        addDefaultMenuActions();

        setBackScreen(parent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(de.talnolor.android.R.layout.haf_screen_train_search_overview, container, false);

        ListView list = v.findViewById(R.id.list_train_search_result);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickListener());

        headerView = v.findViewById(R.id.header_trainsearch_overview);
        offlineView = v.findViewById(R.id.text_offline);
        ViewUtils.setVisibility(offlineView, offline);

        return v;
    }

    public void startSearch(TalnolorJourneyRequestParams params, boolean offlineMode) {
        requestParams = params;

        JourneyRequestService service = JourneyRequestServiceFactory.createService(getContext(), params);

        if (service instanceof HybridJourneyRequestService) {
            HybridJourneyRequestService hybridService = (HybridJourneyRequestService) service;

            RequestError error = hybridService.setOfflineMode(offlineMode);

            // Example: an online search is requested but the error code is DEVICE_OFFLINE, so the
            // service is switched to offline mode, and the hint toast appears only if that switch
            // succeeds.
            if (!offlineMode && error.getCode()
                    == RequestError.ErrorCode.DEVICE_OFFLINE && hybridService.setOfflineMode(true).isSuccess()) {
                String msg = getContext().getResources().getString(R.string.haf_offline_fallback_hint);
                UiUtils.showToast(talnolorContext.getContext(), msg, Toast.LENGTH_SHORT);
            }

            // Reads the mode actually in effect after any fallback, not the requested one.
            offline = hybridService.isOfflineMode();
        }

        // The listener is attached before the search starts so all its callbacks reach this
        // screen.
        service.addRequestListener(requestListener);
        service.searchByPattern();
        setSearching(true);

    }

    @Override
    public void onShow() {
        // The header text holds the quoted train name.
        String s = getContext().getResources().getString(R.string.haf_trainsearch_overview_header, requestParams.getTrainName());
        headerView.setText(s);
    }

    /**
     * setData on the adapter does not notify, so the notify call here is what refreshes the list.
     */
    private void layoutTabletContent() {
        adapter.setData(journeys);
        adapter.notifyDataSetChanged();

        ViewUtils.setVisibility(offlineView, offline);
    }

    private void showError(String message) {
        adapter.setErrorMessage(message);
        setSearching(false);
    }

    /**
     * Hands the flag to a SearchingStateUpdater run on the UI thread, which lets request callbacks
     * call this from other threads.
     */
    private synchronized void setSearching(boolean b) {
        runOnUiThread(new SearchingStateUpdater(this, b));
    }

    /**
     * Request code 7 marks a tapped row and 9 the single-result shortcut; both are passed straight
     * through to showScreen.
     */
    private void showJourneyDetails(MatchingJourney journey, TalnolorView parentView, int requestCode) {
        JourneyDetailsScreen view = JourneyDetailsScreen.newInstance(journey.getJourney(), null);
        ViewNavigationKt.getViewNavigation(this).showScreen(view, requestCode);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The placeholder row yields null here, so tapping it does nothing.
            Object o = adapter.getItem(position);
            if (o instanceof MatchingJourney) {
                showJourneyDetails((MatchingJourney) o, TrainsearchOverviewScreen.this, 7);
            }
        }
    }

    class RequestListener implements JourneyRequestListener {
        @Override
        public void onError(RequestError error) {
            // Puts the formatted error into the placeholder row and ends the progress state.
            showError(ErrorMessageFormatter.formatErrorForOutput(getContext(), error));
        }

        @Override
        public void onInternetException(InternetException exception) {
            showError(getContext().getResources().getString(de.talnolor.android.R.string.haf_error_unknown));
        }

        @Override
        public void onRequestComplete() {
            // With one result and TRAINSEARCH_INSTANT_DETAILS unset (default true), details open
            // at once. journeys holds whatever the last onResult stored, or the initial empty list
            // if none arrived, in which case nothing opens.
            setSearching(false);

            // if result set is of size 1, open details view instantly
            if (journeys.size() == 1 && TalnolorConfig.getInstance().getBool("TRAINSEARCH_INSTANT_DETAILS", true)) {
                showJourneyDetails(journeys.get(0), parentView, 9);
            }
        }

        @Override
        public void onRawData(byte[] rawdata) {
            // ignore raw data
        }

        @Override
        public void onCancel() {
            setSearching(false);
        }

        /**
         * Replaces the list reference and refreshes the adapter; a later onRequestComplete checks
         * this same list for the single-result case.
         */
        @Override
        public void onResult(List<MatchingJourney> result) {
            // store result data
            journeys = result;
            // update views
            layoutTabletContent();
        }
    }
}
