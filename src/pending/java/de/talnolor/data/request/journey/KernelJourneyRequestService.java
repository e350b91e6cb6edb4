/*
 * Runs journey pattern searches offline through the native HLib train search. searchByPattern
 * queues a KernelSearchJob on a KernelJobProcessor; the job converts the parameters to native
 * values, runs the search, wraps each hit in a KernelMatchingJourney and reports to a
 * ForwardingJourneyRequestCallback, then frees the native result. The single HLibTrainSearch is
 * static, so every instance of this service shares it and its result buffer. Nearby search is not
 * offered, and the state always reports no error.
 */
package de.talnolor.data.request.journey;

import androidx.annotation.NonNull;

import de.talnolor.data.MatchingJourney;
import de.talnolor.data.kernel.KernelHelper;
import de.talnolor.data.kernel.KernelMatchingJourney;
import de.talnolor.data.request.JobProcessor;
import de.talnolor.data.request.KernelJobProcessor;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestJob;
import de.talnolor.jni.HLibDate;
import de.talnolor.jni.HLibLocation;
import de.talnolor.jni.HLibString;
import de.talnolor.jni.HLibTime;
import de.talnolor.jni.HLibTrainSearch;

import java.util.ArrayList;
import java.util.List;

public class KernelJourneyRequestService extends JourneyRequestService {

    /**
     * Created lazily by the first search and kept for the life of the class; results are read from
     * it by index until freeResult is called.
     */
    private static HLibTrainSearch trainSearch;
    private final TalnolorJourneyRequestParams params;

    public KernelJourneyRequestService(TalnolorJourneyRequestParams params) {
        this.params = params;
    }

    @Override
    public void searchByPattern() {
        getJobProcessor().execute(new KernelSearchJob());
    }

    @Override
    public void searchNearby() {
        throw new UnsupportedOperationException("Nearby journey search not supported in offline mode");
    }

    @Override
    public JobProcessor getJobProcessor() {
        // Overrides the parent to use a KernelJobProcessor, created on first use and reused after
        // that.
        if (jobProcessor == null) {
            jobProcessor = new KernelJobProcessor();
        }
        return jobProcessor;
    }

    @Override
    public RequestError getState() {
        return new RequestError(RequestError.ErrorCode.NONE, null);
    }

    class KernelSearchJob extends RequestJob {
        private JourneyRequestListener listener;

        private KernelSearchJob() {
            this.listener = new ForwardingJourneyRequestCallback();
        }

        @Override
        public Object doRequest() {
            return searchJourneys();
        }

        @Override
        public void onResult(Object result) {
            deliverResult((List<MatchingJourney>) result);
        }

        protected List<MatchingJourney> searchJourneys() {
            if (trainSearch == null) {
                trainSearch = new HLibTrainSearch();
            }
            HLibLocation startLoc;

            startLoc = KernelHelper.LocationToHLocation(params.getStart());
            // When the conversion yields null, an empty native location stands in so the search
            // still gets a start argument.
            if (startLoc == null) {
                startLoc = new HLibLocation();
            }

            // Date and time both come from getDate(); an ignore flag or a missing date passes an
            // empty native value instead.
            HLibDate date = !params.isDateIgnore() && params.getDate() != null ?
                    KernelHelper.CalToHDate(params.getDate()) : new HLibDate();
            HLibTime time = !params.isTimeIgnored() && params.getDate() != null ?
                    KernelHelper.CalToHTime(params.getDate()) : new HLibTime();
            HLibString uicFilter = params.getUICFilter() != null ?
                    KernelHelper.toHLibString(params.getUICFilter()) : new HLibString();
            HLibString statIDs = new HLibString();
            HLibString trainName = KernelHelper.toHLibString(params.getTrainName());
            boolean success = trainSearch.search(
                    trainName,
                    startLoc,
                    date,
                    time,
                    uicFilter,
                    statIDs, false, params.getMaxTrains());

            // The native arguments are released right after the call; the results stay readable
            // through trainSearch.
            startLoc.delete();
            date.delete();
            time.delete();
            uicFilter.delete();
            statIDs.delete();
            trainName.delete();

            List<MatchingJourney> result = null;
            if (success) {
                result = new ArrayList<>();
                // On success the list has one entry per native hit, so three hits give
                // KernelMatchingJourney indices 0, 1 and 2; a failed search returns null.
                for (int i = 0; i < trainSearch.getNrOfResults(); i++) {
                    result.add(new KernelMatchingJourney(trainSearch, i));
                }
            }
            return result;
        }

        protected void deliverResult(List<MatchingJourney> result) {
            // Unlike the online job, onRequestComplete is sent only on success; a null result goes
            // out as an error built from the kernel's code.
            if (result != null) {
                listener.onResult(result);
                listener.onRequestComplete();
            } else {
                listener.onError(buildError());
            }
            // The native result is freed after the listeners have been called, whether the search
            // succeeded or not.
            trainSearch.freeResult();
        }

        // maps the kernel's error code to a request error
        @NonNull
        private RequestError buildError() {
            RequestError.ErrorCode errorCode;
            // A kernel code of 4, for example, gives TRAINSEARCH_EMPTY_RESULT, while a code
            // outside 2 to 4 gives UNKNOWN.
            switch (trainSearch.getErrorCode()) {
                case 2:
                    errorCode = RequestError.ErrorCode.REQUEST_INVALID;
                    break;
                case 3:
                    errorCode = RequestError.ErrorCode.CGI_MEMORY;
                    break;
                case 4:
                    errorCode = RequestError.ErrorCode.TRAINSEARCH_EMPTY_RESULT;
                    break;
                default:
                    errorCode = RequestError.ErrorCode.UNKNOWN;
                    break;
            }
            return new RequestError(errorCode, null);
        }
    }
}
