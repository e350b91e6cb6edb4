/*
 * Turns location results into updates of the shared connection request's start, target, via or
 * anti-via entries, selected by the request id. Each result takes the current request from the
 * provider, applies the location and any journey clearing and date reset, then writes the request
 * back. When the result has type 98, it is resolved in the background by a CurrentLocationHandler,
 * which reports back to this same listener under the same id; pending handlers are tracked per id
 * under a lock on the map. The optional callback's onCancel runs after every result.
 */
package de.talnolor.proxy.location;

import android.content.Context;

import de.talnolor.app.AppConfig;
import de.talnolor.data.Location;
import de.talnolor.data.request.Cancelable;
import de.talnolor.data.request.RequestState;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.location.ErrorCodeUtils;
import de.talnolor.positioning.CurrentLocationHandler;
import de.talnolor.utils.ResetTimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * LocationRequestHandler is responsible for retrieving the current position and setting
 * the resulting geoLocation in the request's entries.
 */
public class LocationRequestHandler implements LocationResultListener {

    public final Context context;
    public final RequestState<ConnectionRequest> requestProvider;
    /**
     * Maps a request id to its running position lookup; every access synchronizes on this map
     * because results may arrive from other threads.
     */
    public final Map<Integer, CurrentLocationHandler> pendingRequests;
    public final Cancelable callback;

    // 100 = start location, 200 = target location
    public int requestMode = 100;

    public LocationRequestHandler(Context context, RequestState<ConnectionRequest> requestProvider) {
        this(context, requestProvider, null);
    }

    public LocationRequestHandler(Context context, RequestState<ConnectionRequest> requestProvider, Cancelable cancelable) {
        this.context = context;
        this.requestProvider = requestProvider;
        this.callback = cancelable;
        this.pendingRequests = new HashMap<>();
    }

    public int getRequestMode() {
        return requestMode;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    @Override
    public void onLocationResult(Location location, int requestId) {

        synchronized (pendingRequests) {
            // A handler is cancelled and dropped only for a non-null location, so a null result
            // leaves the lookup running.
            CurrentLocationHandler handler = pendingRequests.get(requestId);
            if (handler != null && location != null) {
                handler.cancel();
                pendingRequests.remove(requestId);
            }
        }

        // get current value of entry
        ConnectionRequest request = requestProvider.copyValue();

        // apply request entry mode (10000 = use the current mode and toggle it)
        if (requestId == 10000) {
            requestId = requestMode;
            setRequestMode(requestId == 100 ? 200 : 100);
        }
        // apply location to request entry
        if (requestId == 100) {
            request.setStartLocation(location);
            // Setting a start always clears the journey, whereas setting a target clears it only
            // for a non-null location whose type is not 1.
            request.clearJourney();
            setRequestMode(200);
            // The request date is replaced through ResetTimeUtils each time start or target
            // changes.
            request.setDate(ResetTimeUtils.newResetTime(request.getDate()));

        }
        if (requestId == 200) {
            request.setTargetLocation(location);
            if (location != null && location.getType() != 1) {
                request.clearJourney();
            }
            setRequestMode(100);
            request.setDate(ResetTimeUtils.newResetTime(request.getDate()));

        }
        // Via and anti-via slots are encoded in the id itself, and ErrorCodeUtils decodes the
        // index from it.
        if (ErrorCodeUtils.isViaRequest(requestId)) {
            request.setViaLocation(ErrorCodeUtils.getViaIndex(requestId), location);
        }
        if (ErrorCodeUtils.isAntiViaRequest(requestId)) {
            request.setAntiViaLocation(ErrorCodeUtils.getAntiViaIndex(requestId), location);
        }

        // notify connection requester
        requestProvider.updateValue(request);

        // resolve the current position right away, if configured (type 98 = current position)
        if (location != null && location.getType() == 98) {
            synchronized (pendingRequests) {
                if (AppConfig.getInstance2().getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)) {
                    CurrentLocationHandler locationHandler = new CurrentLocationHandler(context, this, requestId);
                    // Only one lookup per id is kept: a previous one for the same id is cancelled
                    // before the new one starts.
                    CurrentLocationHandler previousHandler = pendingRequests.put(requestId, locationHandler);
                    if (previousHandler != null) {
                        previousHandler.cancel();
                    }
                    locationHandler.getCurrentLocation();
                }
            }
        }

        if (callback != null) {
            callback.onCancel();
        }

    }
}
