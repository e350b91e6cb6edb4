/*
 * Performs online location searches over the HCI protocol for one or more parameter sets. search
 * first checks connectivity and, when offline, reports the failure to listeners through a
 * forwarding callback instead of queuing work. Otherwise a LocationSearchJob runs on the job
 * processor: it sends one request per parameter set in array order, adds a second refining request
 * when needed, concatenates all results and forwards them to listeners. Failures are split into
 * internet errors and general CGI_FAIL errors.
 */
package de.talnolor.data.request.location;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.InternetException;
import de.talnolor.data.Location;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.JobProcessor;
import de.talnolor.data.request.OnlineRequestJob;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestService;
import de.talnolor.hci.handler.HciLocationHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.net.RequestCallbackMainThreadHelper;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.net.hci.HciHandlerFactory;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HciLocationRequestService extends LocationRequestService {
    private final Context context;
    /**
     * Array order decides result order, since the job appends each set's locations in sequence.
     */
    private final TalnolorLocationRequestParams[] params;

    public HciLocationRequestService(Context context, @NonNull TalnolorLocationRequestParams... params) {
        this.context = context;
        this.params = params;
    }


    @Override
    public void search() {
        search(getJobProcessor());
    }

    public void search(@NonNull JobProcessor jobProcessor) {
        // Connectivity is checked at call time, so a device that goes offline later is caught by
        // the job's own error path instead.
        RequestError initErrorState = getState();
        if (initErrorState.isFailure()) {
            RequestCallbackMainThreadHelper.onError(new RequestService.ForwardingRequestCallback(), initErrorState);
            return;
        }

        jobProcessor.execute(new LocationSearchJob());
    }

    @Override
    public RequestError getState() {
        return new RequestError(AppUtils.isDeviceOnline(context) ? RequestError.ErrorCode.NONE : RequestError.ErrorCode.DEVICE_OFFLINE, null);
    }

    class LocationSearchJob extends OnlineRequestJob {
        /**
         * One callback per job, shared by every HCI request in the job and by result, error and
         * cancel delivery.
         */
        private ForwardingLocationRequestCallback callback = new ForwardingLocationRequestCallback();

        public LocationSearchJob() {
            super(context);
        }

        @Override
        public Object doRequest() {
            return searchLocations();
        }

        @Override
        public void onResult(Object result) {
            @SuppressWarnings("unchecked")
            List<Location> locations = (List<Location>) result;

            deliverResult(locations);
        }

        protected List<Location> searchLocations() {
            List<Location> searchResult = new ArrayList<>();

            for (TalnolorLocationRequestParams params : HciLocationRequestService.this.params) {
                List<Location> resultForParams = requestLocations(params, callback);

                // Example: a set that returns exactly one location flagged isToRefine is sent
                // again with that location, and the second response replaces the first.
                if ((resultForParams.size() == 1) && resultForParams.get(0).isToRefine()) {
                    // setLocation goes to a new params object, so the entry in the service's array
                    // keeps its original location.
                    params = new TalnolorLocationRequestParams(params);
                    params.setLocation(resultForParams.get(0));
                    resultForParams = requestLocations(params, callback);
                }

                searchResult.addAll(resultForParams);
            }

            return searchResult;
        }

        @Override
        public void onError(Exception e) {
            if (AppUtils.isDebug()) {
                e.printStackTrace();
            }
            // Internet failures keep their own callback path; any other exception is wrapped as
            // CGI_FAIL carrying its message.
            if (e instanceof InternetException) {
                callback.onInternetException((InternetException) e);
            }
            else {
                callback.onError(new RequestError(RequestError.ErrorCode.CGI_FAIL, e.getMessage()));
            }
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

        /**
         * Results are forwarded before onRequestComplete, so listeners receive the locations
         * before being told the request has ended.
         */
        protected void deliverResult(List<Location> locations) {
            callback.onResult(locations);
            callback.onRequestComplete();
        }

        private List<Location> requestLocations(TalnolorLocationRequestParams params, TalnolorRequestCallback callback) {
            HciLocationHandler handler = HciHandlerFactory.createLocationHandler(context);

            HCIRequest request;

            boolean isCoordLocation = false;

            // Locating type 0 without a region is a match request; any region wins and uses the
            // bounding box; a nonzero type without a region, for example 1, uses the center
            // request.
            if (params.getLocatingType() == 0 && !params.isUseRegion()) {
                request = handler.createLocMatchRequest(params, false);
            }
            else if (params.isUseRegion()) {
                request = handler.createLocGeoPosBoundingBoxRequest(params);
                // Only geo-position requests can flag coordinate locations, and only when masts
                // are requested; match requests always pass false.
                isCoordLocation = params.isUseMasts();
            }
            else {
                request = handler.createLocGeoPosCenterRequest(params);
                isCoordLocation = params.isUseMasts();
            }

            HciCommunicator hciCommunicator = new HciCommunicator(context);

            String responseString = hciCommunicator.executeRequest(networkSession, request, callback);

            // The parser is told whether the response holds coordinate locations, which it needs
            // to read them correctly.
            return handler.getParser().parse(responseString, isCoordLocation);
        }

    }

}
