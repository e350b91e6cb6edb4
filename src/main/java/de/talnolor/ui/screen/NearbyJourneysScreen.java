/*
 * Lists journeys near a start location and opens a train search for a tapped one. With a start
 * given to the constructor, the search begins when the view is created; without one, onStart asks
 * SimpleCurrentPositionResolver for the last known position and searches from there.
 * layoutTabletContent sends a nearby request with a fixed radius, and JourneyResultListener puts
 * the results into the adapter, shows errors in a dialog and hides the progress bar when the
 * request completes or is cancelled. Taps on a journey row go through JourneyClickListener to
 * OnTrainHandler.
 */
package de.talnolor.ui.screen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.journey.TalnolorJourneyRequestParams;
import de.talnolor.data.request.journey.JourneyRequestListener;
import de.talnolor.data.request.journey.JourneyRequestService;
import de.talnolor.data.request.journey.JourneyRequestServiceFactory;
import de.talnolor.framework.TalnolorView;
import de.talnolor.planner.OnTrainHandler;
import de.talnolor.ui.adapter.NearbyJourneysAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.NearbyJourneyView;
import de.talnolor.utils.SimpleCurrentPositionResolver;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.List;

/**
 * Zeigt Fahrten in der Nähe an
 */

public class NearbyJourneysScreen extends TalnolorView {

    private NearbyJourneysAdapter adapter;

    private ViewGroup container;
    /**
     * Null until onCreateView, which is why setLoading checks it.
     */
    ProgressBar progressBar;

    /**
     * Null means the device position is used; the onStart callback then fills it in.
     */
    Location start;

    public NearbyJourneysScreen(@NonNull TalnolorContext context, @Nullable TalnolorView backScreen, @Nullable Location start) {
        super(context);

        this.start = start;

        adapter = new NearbyJourneysAdapter(context);

        addDefaultMenuActions();

        setBackScreen(backScreen);
    }

    @Override
    public View getMyView() {
        // Null before onCreateView has run.
        return container;
    }

    @Override
    @SuppressLint("WrongViewCast")
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = (ViewGroup) inflater.inflate(R.layout.haf_screen_nearby_journeys, parent, false);

        CustomListView listView = container.findViewById(de.talnolor.common.R.id.result_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new JourneyClickListener());

        progressBar = container.findViewById(de.talnolor.common.R.id.progress_load);

        // Searches right away only when the start is known; otherwise onStart resolves a position
        // first.
        if (start != null) {
            layoutTabletContent();
        }

        return container;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Once a position has been found, start is no longer null, so a later onStart does not
        // resolve the position again.
        if (start == null) {
            setLoading(true);

            SimpleCurrentPositionResolver resolver = new SimpleCurrentPositionResolver(getContext());
            resolver.getLastPosition(s -> {
                        // The search begins only once a position is found.
                        if (s == null) {
                            setLoading(false);
                            return;
                        }
                        // The start has an empty name and an undefined type and carries only the
                        // coordinates.
                        start = new Location("", Location.TYP_UNDEFINED, s.getPoint());

                        layoutTabletContent();
                    });
        }
    }

    final void layoutTabletContent() {
        TalnolorJourneyRequestParams params = new TalnolorJourneyRequestParams();
        params.setStart(start);
        // The radius is fixed at 5000 for every nearby search.
        params.setRadius(5000);

        // Each call creates a new service and listener, so every call sends a separate request.
        JourneyRequestService service = JourneyRequestServiceFactory.createService(getContext(), params);
        service.addRequestListener(new JourneyResultListener());

        setLoading(true);
        service.searchNearby();
    }

    final void setLoading(boolean loading) {
        // Posted to the UI thread because the request and position callbacks call this method.
        runOnUiThread(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    class JourneyResultListener implements JourneyRequestListener {

        private JourneyResultListener() {
        }

        @Override
        public void onError(RequestError requestError) {
            showError(ErrorMessageFormatter.formatErrorForOutput(getContext(), requestError));
        }

        @Override
        public void onInternetException(InternetException e) {
            showError(ErrorMessageFormatter.formatErrorForOutput(getContext(), e));
        }

        private void showError(CharSequence error) {
            // Both onError and onInternetException format their error and route it here, which
            // shows a dialog on the UI thread.
            runOnUiThread(() -> Dialog.showError(getContext(), false, error));
        }

        @Override
        public void onResult(List<MatchingJourney> result) {
            // Each result replaces the journeys shown by the adapter, on the UI thread.
            runOnUiThread(() -> adapter.setJourneys(result));
        }

        @Override
        public void onCancel() {
            setLoading(false);
        }

        @Override
        public void onRequestComplete() {
            setLoading(false);
        }

        @Override
        public void onRawData(byte[] b) {
            // implementation not needed
        }
    }

    class JourneyClickListener implements CustomListView.OnItemClickListener {

        private JourneyClickListener() {
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int index) {
            // Only rows that are NearbyJourneyView open a train search; a tap on any other view is
            // ignored.
            if (view instanceof NearbyJourneyView) {
                // The handler gets the current navigation stack and the journey from the tapped
                // row.
                OnTrainHandler handler = new OnTrainHandler(talnolorContext, NearbyJourneysScreen.this,
                        talnolorContext.getTalnolorViewNavigation().getCurrentStack(), ((NearbyJourneyView) view).getJourney().getJourney());
                handler.handleTrainSearch();
            }
        }
    }
}
