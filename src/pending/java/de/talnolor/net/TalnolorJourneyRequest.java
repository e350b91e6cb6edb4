/*
 * Runs journey requests over HCI. Each method builds a request with a journey handler from the
 * factory, executes it through a new communicator bound to the given session and callback, and
 * parses the result into a list of matching journeys. lookup sends a match request, and search
 * sends a geo-position request. On failure the list stays null; a network error is passed to the
 * callback unless the session was canceled, and any other throwable is reported as CGI_FAIL. No
 * state is kept between calls.
 */
package de.talnolor.net;

import android.content.Context;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.journey.TalnolorJourneyRequestParams;
import de.talnolor.hci.handler.HciJourneyHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.net.hci.HciHandlerFactory;

import java.util.List;

@Deprecated
public class TalnolorJourneyRequest {

    /**
     * Returns null when HCI is disabled, the session was canceled, or the request failed. On
     * failure the callback, if present, is told first.
     */
    public static List<MatchingJourney> lookup(Context context, TalnolorJourneyRequestParams params, NetworkSession session,
            TalnolorRequestCallback callback) {
        List<MatchingJourney> journeyList = null;
        if (TalnolorConfig.getInstance().isHCIEnabled()) {
            try {
                HciJourneyHandler handler = HciHandlerFactory.createJourneyHandler(context);
                HCIRequest request = handler.createJourneyMatchRequest(params);
                HciCommunicator communicator = new HciCommunicator(context);
                // The callback goes to the communicator as well as to the error branches below. If
                // either this call or the parse throws, journeyList keeps its null value.
                HCIResult result = communicator.executeRequest(session, request, callback);
                journeyList = handler.getParser().parse(result);
            } catch (InternetException e) {
                // After a cancel the callback is not notified, so the caller hears nothing about a
                // request it stopped.
                if (session.isCanceled()) {
                    return null;
                }
                if (callback != null) {
                    RequestCallbackMainThreadHelper.onInternetException(callback, e);
                }
            } catch (Throwable e) {
                // Catching Throwable also covers runtime exceptions and errors, all reported as
                // CGI_FAIL. The message passed on can be null, since getMessage may return null.
                if (callback != null) {
                    RequestCallbackMainThreadHelper.onError(callback, new RequestError(
                            RequestError.ErrorCode.CGI_FAIL, e.getMessage()));
                }
            }
        }
        // When HCI is disabled, null is returned here and no callback is made.
        return journeyList;
    }

    /**
     * Uses the same control flow and return rules as lookup. Only the request built from params
     * differs.
     */
    public static List<MatchingJourney> search(Context context, TalnolorJourneyRequestParams params, NetworkSession session,
            TalnolorRequestCallback callback) {
        List<MatchingJourney> journeyList = null;
        if (TalnolorConfig.getInstance().isHCIEnabled()) {
            try {
                HciJourneyHandler handler = HciHandlerFactory.createJourneyHandler(context);
                // A start position selects the center search; without one, the bounding-box search
                // is used.
                HCIRequest request = params.getStart() != null ? handler
                        .createJourneyGeoPosCenterRequest(params)
                        : handler.createJourneyGeoPosBoundingBoxRequest(params);
                HciCommunicator communicator = new HciCommunicator(context);
                HCIResult result = communicator.executeRequest(session, request, callback);
                // A null parse result is returned as is. No empty-list default is applied.
                journeyList = handler.getParser().parse(result);
            } catch (InternetException e) {
                if (session.isCanceled()) {
                    return null;
                }
                if (callback != null) {
                    RequestCallbackMainThreadHelper.onInternetException(callback, e);
                }
            } catch (Throwable e) {
                if (callback != null) {
                    RequestCallbackMainThreadHelper.onError(callback, new RequestError(
                            RequestError.ErrorCode.CGI_FAIL, e.getMessage()));
                }
            }
        }
        return journeyList;
    }
}
