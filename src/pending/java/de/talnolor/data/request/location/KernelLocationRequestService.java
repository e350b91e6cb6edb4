/*
 * Runs location searches locally on TalnolorKernel, using a lazily created KernelJobProcessor in
 * place of the default processor. For each parameter set the job picks a filter mode from the
 * role, supplies a bounding-box center when no location is given but a region is, and then runs
 * either a nearby search or an n-gram search. Sets with neither a location nor a region add
 * nothing, and all results are concatenated in array order.
 */
package de.talnolor.data.request.location;

import androidx.annotation.NonNull;

import de.talnolor.data.Location;
import de.talnolor.data.kernel.TalnolorKernel;
import de.talnolor.data.request.JobProcessor;
import de.talnolor.data.request.KernelJobProcessor;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestJob;

import java.util.List;
import java.util.Vector;

/**
 * Searches locations with TalnolorKernel. getState always reports NONE, so no connectivity check
 * happens before searching.
 */
public class KernelLocationRequestService extends LocationRequestService {

    private final TalnolorLocationRequestParams[] paramsArray;

    public KernelLocationRequestService(@NonNull TalnolorLocationRequestParams... paramsArray) {
        this.paramsArray = paramsArray;
    }

    @Override
    public void search() {
        JobProcessor jobProcessor = getJobProcessor();
        KernelLocationSearchJob job = new KernelLocationSearchJob();
        jobProcessor.execute(job);
    }

    @Override
    public JobProcessor getJobProcessor() {
        // Created on first use and then reused, so every search on this service shares one kernel
        // processor.
        if (jobProcessor == null) {
            jobProcessor = new KernelJobProcessor();
        }
        return jobProcessor;
    }

    @Override
    public RequestError getState() {
        return new RequestError(RequestError.ErrorCode.NONE, null);
    }

    class KernelLocationSearchJob extends RequestJob {
        /**
         * Declared as the listener interface, though the instance forwards to the service's
         * registered listeners.
         */
        private LocationRequestListener callback = new ForwardingLocationRequestCallback();

        /**
         * Private, so jobs are only created by search.
         */
        private KernelLocationSearchJob() {
        }

        @Override
        public Object doRequest() {
            return searchLocations();
        }

        @Override
        public void onResult(Object result) {
            //noinspection unchecked
            List<Location> locations = (List<Location>) result;

            deliverResult(locations);
        }

        protected List<Location> searchLocations() {
            List<Location> searchResult = new Vector<>();

            for (TalnolorLocationRequestParams params : paramsArray) {
                Location location = params.getLocation();

                int filterMode;

                // The role maps to the filter mode given to doNGramSearch: DESTINATION 2, VIA 7,
                // any other role 1; nearby searches ignore it.
                switch (params.getRole()) {
                    case DESTINATION:
                        filterMode = 2;
                        break;
                    case VIA:
                        filterMode = 7;
                        break;
                    default:
                        filterMode = 1;
                }

                // A region without a location still yields a search, centered on the middle of the
                // box.
                if (location == null && params.isUseRegion()) {
                    // need fake location
                    location = centerOfBoundingBox(params);
                }

                if (location != null) {
                    // A nonzero locating type means a nearby search around the location; type 0
                    // means an n-gram search with the filter mode.
                    if (params.getLocatingType() != 0) {
                        searchResult.addAll(TalnolorKernel.getLocationsNearby(location));
                    }
                    else {
                        searchResult.addAll(TalnolorKernel.doNGramSearch(location, filterMode, true));
                    }
                }
            }

            return searchResult;
        }

        @NonNull
        private Location centerOfBoundingBox(TalnolorLocationRequestParams params) {
            // Integer midpoint of the corners, truncated: LL longitude 13000000 and UR longitude
            // 13400001 give 13200000. The constructor takes longitude before latitude.
            return new Location("centerofboundingbox",
                (params.getBoundingBoxLL().getLongitudeE6() + params.getBoundingBoxUR().getLongitudeE6()) / 2,
                (params.getBoundingBoxLL().getLatitudeE6() + params.getBoundingBoxUR().getLatitudeE6()) / 2);
        }

        /**
         * Listeners get onResult before onRequestComplete.
         */
        protected void deliverResult(List<Location> locations) {
            callback.onResult(locations);
            callback.onRequestComplete();
        }
    }
}
