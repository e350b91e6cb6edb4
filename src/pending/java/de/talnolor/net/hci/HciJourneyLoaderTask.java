/*
 * Loads the full details of one journey on a background thread and hands the result to a
 * JourneyLoaderCallback. onPreExecute records an offline error, and doInBackground skips the
 * network when an error is already set. Otherwise doInBackground sends a journey detail request
 * for the handle and turns the answer into an HciJourney with its stop sequence. onPostExecute
 * then reports either that journey or an error on the UI thread. The journey and error fields
 * carry results between these steps.
 */
package de.talnolor.net.hci;

import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.StopSequence;
import de.talnolor.data.callbacks.JourneyLoaderCallback;
import de.talnolor.data.hci.HciJourney;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.handler.HciJourneyDetailHandler;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.utils.AppUtils;

/*
 * Background Task zur Nachladung von Journeydetails dass dann über den JourneyLoaderCallback verarbeitete wird
 */
public class HciJourneyLoaderTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private JourneyHandle handle;
    private JourneyLoaderCallback callback;

    private Journey journey;

    private RequestError error;

    public HciJourneyLoaderTask(Context context, JourneyHandle handle, JourneyLoaderCallback callback) {
        this.context = context;
        this.handle = handle;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background work; setting error here is how the offline
        // check reaches doInBackground.
        if (!AppUtils.isDeviceOnline(this.context)) {
            error = new RequestError(RequestError.ErrorCode.DEVICE_OFFLINE, null);
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (error != null) {
            return false;
        }

        try {
            HciJourneyDetailHandler handler = HciHandlerFactory
                .createJourneyDetailHandler(this.context);
            HCIRequest request = handler.createJourneyDetailRequest(handle);
            HciCommunicator communicator = new HciCommunicator(this.context);
            NetworkSession session = NetworkSessionFactory.createNetworkSession(this.context);
            // No request callback is passed, so problems show up only in the result or as
            // exceptions.
            HCIResult result = communicator.executeRequest(session, request, null);
            StopSequence stopSequence = handler.getParser().parse(result);
            if (stopSequence != null) {
                // Takes the first service result as the journey details answer and casts its res
                // to that result type to read the journey and its common data.
                HCIServiceResult serR = result.getSvcResL()
                        .get(0)
                        .getRes();
                HCICommon common = ((HCIServiceResult_JourneyDetails) serR)
                        .getCommon();
                HCIJourney hciJourney = ((HCIServiceResult_JourneyDetails) serR)
                        .getJourney();
                this.journey = new HciJourney(hciJourney, common);
                ((HciJourney) this.journey).setStopSequence(stopSequence);
                return true;
            } else {
                // A null stop sequence is turned into an error built from the first service
                // result's error code.
                this.error = HciUtils.getRequestError(result,
                    result.getSvcResL()
                        .get(0)
                        .getErr());
            }
        } catch (Throwable t) {
            // Any failure here, including a failed cast or an empty result list, becomes CGI_FAIL
            // carrying the exception's message.
            this.error = new RequestError(RequestError.ErrorCode.CGI_FAIL, null, t.getLocalizedMessage());
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        if (this.callback != null) {
            if (aBoolean) {
                this.callback.onLoadingComplete(this.journey);
            } else {
                if (this.error != null) {
                    this.callback.onLoadingError(this.error);
                } else {
                    // A failed run that recorded no error still reaches the callback, as UNKNOWN.
                    this.callback
                            .onLoadingError(new RequestError(RequestError.ErrorCode.UNKNOWN, null));
                }
            }
        }
    }
}
