/*
 * Fetches location suggestions from an online location search. createUpdateTask supplies the base
 * repository with this class's task. Its loadSuggestions builds a request from the pattern, the
 * optional station and filter settings and the reference coordinate, then starts an
 * HciLocationRequestService. The nested ResultListener turns the results into ONLINE suggestions
 * and posts them, along with loading state and error messages, through the base class's post
 * methods.
 */
package de.talnolor.locationsearch;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.HciLocationRequestService;
import de.talnolor.data.request.location.LocationRequestListener;
import de.talnolor.data.request.location.LocationRequestService;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.List;

public class OnlineSuggestionRepository extends DefaultSuggestionRepository {

    private final String filterAttribute;
    private final String filterType;

    public OnlineSuggestionRepository(Context context, boolean stationsOnly, String filterAttribute, String filterType) {
        // stationsOnly goes to the base class and is read back in loadSuggestions.
        super(context, 1000, 1, stationsOnly, false);
        this.filterAttribute = filterAttribute;
        this.filterType = filterType;
    }

    @Override
    protected DefaultSuggestionRepository.UpdateTask createUpdateTask() {
        return new UpdateTask();
    }

    class UpdateTask extends DefaultSuggestionRepository.UpdateTask {

        private LocationRequestService requestService;

        private UpdateTask() {
            super();
        }

        @Override
        public boolean cancel() {
            boolean canceled = super.cancel();
            if (requestService != null) {
                requestService.cancel();
            }
            return canceled;
        }

        @WorkerThread
        @Override
        protected void loadSuggestions(@NonNull String inputPattern, @Nullable final GeoPoint coordinate) {
            postLoading(true);
            postErrorMessage(null);
            Location location = new Location(inputPattern);

            if (stationsOnly) {
                location.setType(1);
            }
            if (filterAttribute != null) {
                location.setFilterAttribute(filterAttribute, -1, -1);
            }
            if (filterType != null) {
                location.setFilterType(filterType);
            }

            TalnolorLocationRequestParams reqParam = new TalnolorLocationRequestParams();
            reqParam.setLocation(location);
            // The coordinate may be null.
            reqParam.setPerimeterFilterCoordinate(coordinate);

            requestService = new HciLocationRequestService(context, reqParam);
            ResultListener resultListener = new ResultListener();
            requestService.addRequestListener(resultListener);
            requestService.search();
        }

        /**
         * Numbers only the accepted matches, so for A, rejected B and C the orders are 0 and 1. A
         * repeated location is merged by SuggestionList.add into the earlier entry but still uses
         * up an index: for A, A again, C the orders are 0 and 2.
         */
        private SuggestionList toSuggestionList(List<Location> onlineMatches) {
            SuggestionList list = new SuggestionList(context);

            int onlineCount = onlineMatches.size();
            int onlineAt = 0;
            for (int i = 0; i < onlineCount; i++) {
                Location location = onlineMatches.get(i);
                if (acceptsLocation(location)) {
                    list.add(new Suggestion(context, location, Suggestion.Origin.ONLINE, onlineAt++));
                }
            }
            return list;
        }

        class ResultListener implements LocationRequestListener {

            private ResultListener() {
            }

            @Override
            public void onError(RequestError error) {
                // Errors post a formatted message and end loading.
                postErrorMessage(ErrorMessageFormatter.formatErrorForOutput(context, error));
                postLoading(false);
            }

            @Override
            public void onInternetException(InternetException e) {
                postErrorMessage(ErrorMessageFormatter.formatErrorForOutput(context, e));
                postLoading(false);
            }

            @Override
            public void onRequestComplete() {
                // Completion and cancel end loading without touching the error message.
                postLoading(false);
            }

            @Override
            public void onCancel() {
                postLoading(false);
            }

            @Override
            public void onResult(List<Location> result) {
                // Loading is not cleared here; an empty result posts a message, otherwise any
                // error is cleared.
                postSuggestions(toSuggestionList(result));
                postErrorMessage(result.isEmpty() ? context.getString(R.string.haf_locationadapter_empty) : null);
            }

            @Override
            public void onRawData(byte[] data) {
            }
        }
    }
}
