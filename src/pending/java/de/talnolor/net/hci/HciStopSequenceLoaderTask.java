/*
 * Loads the stop sequence for an existing journey in the background, stores it on that journey,
 * then notifies a LoadDataCallback on the UI thread. If the journey is not an HciJourney, its HCI
 * handle is found first by a lookup request, by name and then by train number. That lookup must
 * give exactly one match. The error field is shared by all steps and by TaskRequestCallback, which
 * writes errors reported during the lookup and detail requests into it. onPostExecute reports that
 * error when the work fails.
 */
package de.talnolor.net.hci;

import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.app.InternetException;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.hci.HciJourney;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.pln.PlnJourneyConSection;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.journey.TalnolorJourneyRequestParams;
import de.talnolor.hci.handler.HciJourneyDetailHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.net.TalnolorJourneyRequest;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.utils.AppUtils;

import java.util.List;

/*
 * Background Task zur Nachladung von Details des StopSquences einer Journey
 */
public class HciStopSequenceLoaderTask extends AsyncTask<Void, Void, Boolean> {

    private final Journey journey;
    private final Context context;
    private final LoadDataCallback callback;

    /**
     * Written by onPreExecute, by findMatchingJourney, by TaskRequestCallback and by
     * doInBackground's failure branches. The last write before onPostExecute is the one reported.
     */
    private RequestError error;

    public HciStopSequenceLoaderTask(Context context, Journey journey, LoadDataCallback callback) {
        this.context = context;
        this.journey = journey;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (!AppUtils.isDeviceOnline(this.context)) {
            error = new RequestError(RequestError.ErrorCode.DEVICE_OFFLINE, null);
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // An offline error from onPreExecute ends the task before any request is sent.
        if (error != null) {
            return false;
        }

        try {
            HciJourneyDetailHandler handler = HciHandlerFactory
                .createJourneyDetailHandler(this.context);

            NetworkSession session = NetworkSessionFactory.createNetworkSession(this.context);

            // One callback instance serves both the lookup and the detail request, so either one
            // can record an error.
            TaskRequestCallback requestCallback = new TaskRequestCallback();

            JourneyHandle handle = resolveHandle(session, requestCallback);

            if (handle == null) {
                return false;
            }

            HCIRequest request = handler.createJourneyDetailRequest(handle);

            HciCommunicator communicator = new HciCommunicator(this.context);

            HCIResult result = communicator.executeRequest(session, request, requestCallback);

            StopSequence stopSequence = handler.getParser().parse(result);

            // Only HciJourney and PlnJourneyConSection store the sequence. For any other journey
            // type it is dropped, and the task still reports success.
            if (stopSequence != null) {
                if (this.journey instanceof HciJourney) {
                    ((HciJourney) this.journey).setStopSequence(stopSequence);
                }
                if (this.journey instanceof PlnJourneyConSection) {
                    ((PlnJourneyConSection) this.journey).setStopSequence(stopSequence);
                }
                return true;
            } else {
                this.error = HciUtils.getRequestError(result,
                    result.getSvcResL()
                        .get(0)
                        .getErr());
            }
        } catch (Throwable t) {
            this.error = new RequestError(RequestError.ErrorCode.CGI_FAIL, null, t.getLocalizedMessage());
        }

        return false;
    }

    /**
     * In case original journey is already a HciJourney simply return its handle. Otherwise start a lookup request
     * to find another journey and return its handle.
     *
     * @param requestCallback a request callback to be notified about errors
     * @return resolved handle or null if no handle could be resolved
     */
    private JourneyHandle resolveHandle(NetworkSession session, TalnolorRequestCallback requestCallback) {
        if (this.journey instanceof HciJourney) {
            return this.journey.getHandle();
        } else {
            Journey journey = findMatchingJourney(session, requestCallback);

            return journey == null ? null : journey.getHandle();
        }
    }

    /**
     * Search all journeys matching given journey
     *
     * @param requestCallback a request callback to be notified about errors
     * @return the matched journey or null if no matching journey could be found
     */
    private Journey findMatchingJourney(NetworkSession session, TalnolorRequestCallback requestCallback) {
        List<MatchingJourney> matchingJourneys = lookupJourneys(session, this.journey.getName(), requestCallback);

        if (matchingJourneys == null || matchingJourneys.size() == 0) {
            // Try again with some guessing of a train number
            matchingJourneys = lookupJourneys(session, getTrainNumber(), requestCallback);
        }

        // Exactly one match counts as success; zero or several matches both fail. The NONE error
        // replaces any error an earlier lookup reported through the callback.
        if (matchingJourneys != null && matchingJourneys.size() == 1) {
            error = new RequestError(RequestError.ErrorCode.NONE, null);

            return matchingJourneys.get(0);
        }

        // An error already reported through the callback during the lookups is kept instead of the
        // general ONLINE_MATCH_FAILED.
        if (error == null) {
            error = new RequestError(RequestError.ErrorCode.ONLINE_MATCH_FAILED, null);
        }

        return null;
    }

    /**
     * Prefers the journey number; otherwise takes the trailing digits of the name. For "ICE 123",
     * pos moves back from 7 to 4 and the result is "123".
     */
    private String getTrainNumber() {
        String trainNumber = this.journey.getJourneyNumber();

        if (trainNumber != null && trainNumber.length() > 0) {
            return trainNumber;
        }

        String trainName = this.journey.getName();

        // Forget the train type and take only the trailing digits
        int pos = trainName.length();

        while (pos > 0 && Character.isDigit(trainName.charAt(pos - 1))) {
            --pos;
        }

        // pos 0 means the whole name is digits, and pos equal to the length means no digits trail;
        // both give null.
        if (pos > 0 && pos < trainName.length()) {
            return trainName.substring(pos);
        }

        return null;
    }

    private List<MatchingJourney> lookupJourneys(NetworkSession session, String trainName, TalnolorRequestCallback requestCallback) {
        // With no train name there is nothing to search for, so no request is sent.
        if (trainName == null || trainName.length() == 0) {
            return null;
        }

        TalnolorJourneyRequestParams reqParams = new TalnolorJourneyRequestParams();
        reqParams.setTrainName(trainName);
        JourneyHandle handle = this.journey.getHandle();

        if (handle != null) {
            Stop stop = this.journey.getHandle()
                                    .getReferenceStop();
            MyCalendar date = this.journey.getHandle()
                                          .getReferenceDate();

            // Start location and date narrow the search only when the handle has both a reference
            // stop and a reference date. Otherwise the ignore flags stay at their defaults.
            if (stop != null && date != null) {
                reqParams.setStart(stop.getLocation());
                // Departure time is preferred, and a negative value counts as missing. Departure
                // -1 with arrival 600 gives 600; if both are negative, time stays negative and
                // ignoreTime is set.
                int time = stop.getDepartureTime() >= 0 ?
                        stop.getDepartureTime() :
                        stop.getArrivalTime();
                reqParams.setDate(new MyCalendar(date
                        .getDaysInt(), time));
                reqParams.setIgnoreTime(time < 0);
                reqParams.setIgnoreDate(false);
            }
        } else {
            // Without a handle, neither date nor time can narrow the lookup.
            reqParams.setIgnoreTime(true);
            reqParams.setIgnoreDate(true);
        }

        return TalnolorJourneyRequest.lookup(this.context, reqParams, session, requestCallback);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        if (callback != null) {
            if (aBoolean) {
                // No journey is passed because the stop sequence was written into the journey
                // given to the constructor.
                callback.onLoadingComplete();
            } else {
                if (error != null) {
                    callback.onLoadingError(error);
                } else {
                    callback.onLoadingError(new RequestError(RequestError.ErrorCode.UNKNOWN, null));
                }
            }
        }
    }

    class TaskRequestCallback implements TalnolorRequestCallback {

        private TaskRequestCallback() {
        }

        @Override
        public void onRequestComplete() {
            // ignore
        }

        @Override
        public void onError(RequestError e) {
            // Stores the most recently reported error for onPostExecute.
            HciStopSequenceLoaderTask.this.error = e;
        }

        @Override
        public void onCancel() {
            // ignore
        }

        @Override
        public void onInternetException(InternetException e) {
            // Internet failures are reduced to UNKNOWN, with no detail from the exception.
            HciStopSequenceLoaderTask.this.error = new RequestError(RequestError.ErrorCode.UNKNOWN, null);
        }

        @Override
        public void onRawData(byte[] data) {
            // ignore
        }
    }
}
