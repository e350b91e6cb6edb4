/*
 * Runs a text location search through a request service and hands the filtered results back to the
 * owning search through its post methods. The outer class holds the type and attribute filters
 * that each request carries. Subclasses of the inner SearchTask choose the request service through
 * createRequest. search builds the parameters from the input text, the optional position and the
 * task's result limit, then registers a SearchCallback and starts the request. The callback
 * converts and posts the locations, posts an empty or error message, and clears the loading flag
 * when the request ends.
 */
package de.talnolor.locationsearch;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRequestService;
import de.talnolor.data.request.location.LocationResultListener;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.LocationUtils;

import java.util.List;

/**
 * Base class for location searches that send a location request with type and attribute filters.
 *
 * @see OnlineLocationSearch
 * @see OnlineSearchTask
 */
public abstract class AbstractLocationSearch extends BaseLocationSearch {

    public final String typeFilter;
    public final String attributeFilter;

    public AbstractLocationSearch(Context context, int delay, boolean stationsOnly, boolean enableContacts, String attributeFilter, String typeFilter) {
        super(context, delay, 1, stationsOnly, enableContacts);
        this.attributeFilter = attributeFilter;
        this.typeFilter = typeFilter;
    }

    public abstract class SearchTask extends de.talnolor.locationsearch.BaseLocationSearch.SearchTask {

        public final LocationSearchItem.SourceType sourceType;
        public final int maxResults;

        /**
         * Set by each search call and replaced on the next one, so cancel can only flush a request
         * after search has run.
         */
        public LocationRequestService request;
        public final boolean showEmptyMessage;

        public SearchTask(LocationSearchItem.SourceType sourceType, int maxResults, boolean showEmptyMessage) {
            super();
            this.sourceType = sourceType;
            this.maxResults = maxResults;
            this.showEmptyMessage = showEmptyMessage;
        }

        @Override
        public boolean cancel() {
            // The base cancellation result is returned unchanged; flushing the stored request is
            // an extra step that does not change it.
            boolean cancelled = super.cancel();
            if (request != null) {
                request.flush();
            }
            return cancelled;
        }

        @Override
        public void search(String input, GeoPositioning geoPositioning) {
            // Loading is switched on and any earlier message is cleared before the request is
            // built, so old text does not stay visible while results are pending.
            postLoading(true);

            postMessage(null);

            Location.Builder builder = new Location.Builder(input);
            // With stationsOnly the location template gets type 1; otherwise the type stays as the
            // builder sets it.
            if (stationsOnly) {
                builder.withType(1);
            }

            TalnolorLocationRequestParams params = new TalnolorLocationRequestParams();
            params.setLocation(builder.build());
            // Without a positioning the perimeter coordinate is null, and the accuracy is computed
            // from the same possibly null positioning.
            params.setPerimeterFilterCoordinate(geoPositioning != null ? geoPositioning.getPoint() : null);
            params.setPerimeterFilterCoordinateAccuracy(LocationUtils.getAccuracyInMeters(geoPositioning));
            params.setMaxLocations(maxResults);
            params.setTypeFilter(typeFilter);
            params.setAttributeFilter(attributeFilter);

            request = createRequest(params);

            // The callback is added before the request is started so that its notifications reach
            // this task.
            SearchCallback callback = new SearchCallback();
            request.addCallback(callback);
            request.searchDeprecatedInKotlin();
        }

        public abstract LocationRequestService createRequest(TalnolorLocationRequestParams params);


        /**
         * Only locations that acceptsLocation allows are kept, and they are numbered among the
         * accepted ones. If the second of three is rejected, the other two get order 0 and 1, and
         * that order later breaks ties within a rank.
         */
        public final LocationSearchResults convertResults(List<Location> locations) {
            LocationSearchResults results = new LocationSearchResults();
            int index = 0;
            for (int i = 0, size = locations.size(); i < size; i++) {
                Location location = locations.get(i);
                if (acceptsLocation(location)) {
                    results.add(new LocationSearchItem(location, sourceType, index++));
                }
            }
            return results;
        }


        public class SearchCallback implements LocationResultListener {

            @Override
            public void onLocations(List<Location> locations) {
                postResults(convertResults(locations));
                // Emptiness is checked on the raw list before filtering, so a non-empty list whose
                // entries are all rejected posts null rather than the empty text.
                postMessage(showEmptyMessage && locations.isEmpty() ? context.getString(R.string.haf_locationadapter_empty) : null);
                if (sourceType == LocationSearchItem.SourceType.ONLINE) {
                    postEvent();
                }
            }

            @Override
            public void onResult(ErrorInfo errorInfo) {
                // An error replaces the message with formatted text and ends loading, and it posts
                // no results.
                postMessage(ErrorMessageFormatter.formatErrorForOutput(context, errorInfo));
                postLoading(false);
            }

            @Override
            public void onFinish() {
                postLoading(false);
            }

            @Override
            public void onCancel() {
                postLoading(false);
            }
        }

    }

}
