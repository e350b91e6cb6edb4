/*
 * Runs a one-field free-text search, optionally near a GeoPoint, through HCI and returns the
 * parsed request-parameter suggestions. Errors go to the callback, and an empty list is returned.
 */
package de.talnolor.net;

import android.content.Context;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.handler.HciOneFieldSearchHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.net.hci.HciHandlerFactory;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TalnolorOneFieldRequest {

	private TalnolorOneFieldRequest() {

	}

    public static List<TalnolorRequestParams> search(Context context, String needle, GeoPoint location, NetworkSession session, TalnolorRequestCallback callback) {

        // Returns an empty list without a request when HCI is disabled, when the offline kernel is
        // in use, or when the device is offline while an offline search exists. An offline device
        // with no offline search still tries the request.
        if (!TalnolorConfig.getInstance().isHCIEnabled() || TalnolorConfig.getInstance().useOfflineKernel() || (!AppUtils.isDeviceOnline(context) && MainConfig.getInstance().isOfflineSearchAvailable())) {
			return new ArrayList<>(0);
		}
        final HciOneFieldSearchHandler handler = HciHandlerFactory.createHciOneFieldSearchHandler(context);
        try {
            final HCIRequest request = handler.createJourneyDetailRequest(needle, location);
            final HciCommunicator communicator = new HciCommunicator(context);
            return handler.getParser().parse((communicator.executeRequest(session, request, callback)));
        } catch (InternetException ex) {
            if (callback != null) {
                RequestCallbackMainThreadHelper.onInternetException(callback, ex);
            }
        } catch (Throwable th) {
            if (callback != null) {
                RequestCallbackMainThreadHelper.onError(callback, new RequestError(RequestError.ErrorCode.UNKNOWN, th.getMessage()));
            }
        }
        // Reached only after a caught error; a new empty list is returned each time.
        return new ArrayList<>(0);
    }
}
