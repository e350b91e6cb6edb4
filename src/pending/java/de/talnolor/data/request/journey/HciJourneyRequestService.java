/*
 * Runs journey searches against the online HCI interface. Each search builds an HCIRequest through
 * the handler and hands a SearchJob to the job processor; the job checks connectivity before
 * running, sends the request through HciCommunicator, parses the response into MatchingJourney
 * objects and reports to a ForwardingJourneyRequestCallback bound to this service, which in turn
 * reaches the registered listeners. Empty or missing results arrive as an error rather than as an
 * empty list.
 */
package de.talnolor.data.request.journey;

import android.content.Context;

import de.talnolor.app.InternetException;
import de.talnolor.common.R;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.OnlineRequestJob;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.handler.HciJourneyHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.net.hci.HciHandlerFactory;
import de.talnolor.utils.AppUtils;

import java.util.List;

public class HciJourneyRequestService extends JourneyRequestService {

    private final Context context;
    private final TalnolorJourneyRequestParams params;
    private final HciJourneyHandler handler;

    public HciJourneyRequestService(Context context, TalnolorJourneyRequestParams params) {
        this.context = context;
        this.params = params;
        this.handler = HciHandlerFactory.createJourneyHandler(context);
    }

    @Override
    public void searchByPattern() {
        HCIRequest request = handler.createJourneyMatchRequest(params);
        getJobProcessor().execute(new SearchJob(request));
    }

    @Override
    public void searchNearby() {
        // A set start location gives a search around that point; without one the request is built
        // from the bounding-box variant instead.
        HCIRequest request = (params.getStart() != null) ?
                handler.createJourneyGeoPosCenterRequest(params) :
                handler.createJourneyGeoPosBoundingBoxRequest(params);
        getJobProcessor().execute(new SearchJob(request));
    }

    @Override
    public RequestError getState() {
        // Availability depends only on whether the device is online at the moment of the call, so
        // the result can change between calls.
        return new RequestError(
                AppUtils.isDeviceOnline(context) ? RequestError.ErrorCode.NONE : RequestError.ErrorCode.DEVICE_OFFLINE, null);
    }

    class SearchJob extends OnlineRequestJob {

        private HCIRequest request;
        private JourneyRequestListener listener;

        public SearchJob(HCIRequest request) {
            super(HciJourneyRequestService.this.context);
            this.listener = new ForwardingJourneyRequestCallback();
            this.request = request;
        }

        @Override
        public void onPreExecute() {
            RequestError state = HciJourneyRequestService.this.getState();
            // When the device is offline, the job is cancelled here and the listener receives that
            // state as its error.
            if (state.isFailure()) {
                cancel();
                listener.onError(state);
            }
        }

        @Override
        public Object doRequest() {
            return fetchJourneys();
        }

        @Override
        public void onResult(Object result) {
            deliverResult((List<MatchingJourney>) result);
        }

        protected List<MatchingJourney> fetchJourneys() {
            HciCommunicator comm = new HciCommunicator(HciJourneyRequestService.this.context);
            HCIResult response = comm.executeRequest(networkSession, request, listener);
            List<MatchingJourney> result = null;
            // A null response leaves the result null, which deliverResult reports as an empty
            // result.
            if (response != null) {
                result = HciJourneyRequestService.this.handler.getParser().parse(response);
            }
            return result;
        }

        protected void deliverResult(List<MatchingJourney> result) {
            // Both null and empty lists become TRAINSEARCH_EMPTY_RESULT; onRequestComplete follows
            // in either case.
            if (result != null && result.size() > 0) {
                listener.onResult(result);
            } else {
                listener.onError(new RequestError(RequestError.ErrorCode.TRAINSEARCH_EMPTY_RESULT, null));
            }
            listener.onRequestComplete();
        }

        @Override
        public void onError(Exception e) {
            // Network exceptions go to their own callback; every other failure becomes CGI_FAIL
            // with a localized message.
            if (e instanceof InternetException) {
                listener.onInternetException((InternetException) e);
            } else {
                listener.onError(new RequestError(RequestError.ErrorCode.CGI_FAIL,
                        HciJourneyRequestService.this.context.getString(R.string.haf_error_linfo_msg)));
            }
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }
    }
}
