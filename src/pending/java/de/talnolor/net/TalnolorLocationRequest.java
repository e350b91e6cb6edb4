/*
 * Location lookups against the HCI backend: filling in the details or network graph of one
 * location, revitalising stored locations, text and nearby searches with an offline kernel
 * fallback, events, and initial locations. Each call builds a request with an HciLocationHandler,
 * runs it through an HciCommunicator on the given NetworkSession, and parses the result with the
 * same handler's parser. Most public methods report errors to the callback through
 * RequestCallbackMainThreadHelper instead of throwing, and then return false, null or an empty
 * result.
 */
package de.talnolor.net;

import android.content.Context;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.Settings;
import de.talnolor.data.EventList;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.RevitalisedLocation;
import de.talnolor.data.kernel.TalnolorKernel;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRequestListener;
import de.talnolor.hci.handler.HciLocationHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.net.hci.HciHandlerFactory;
import de.talnolor.utils.AppUtils;

import java.text.ParseException;
import java.util.Map;
import java.util.Vector;

public class TalnolorLocationRequest {

	/**
	 * Runs a DETAIL update and returns the same instance, now filled in, or null when the update
	 * returned false.
	 */
	@Deprecated
	public static Location update(Context context, Location loc, NetworkSession session,
			TalnolorRequestCallback requestCallback) {
		boolean detailSuccessful = update(context, loc, TalnolorLocationRequest.RequestType.DETAIL, session,
				requestCallback);
		return (detailSuccessful) ? loc : null;
	}

	/**
	 * Returns false without a request for a null location, in offline mode, or when HCI is
	 * disabled. On success the location is filled in place and true is returned. After an
	 * InternetException on a cancelled session it returns false without calling back; any other
	 * failure is reported before returning false.
	 */
	public static boolean update(Context ctx, Location locationToFill, RequestType requestType, NetworkSession session,
			TalnolorRequestCallback requestCallback) {
		if (locationToFill == null || Settings.getInstance().isInOfflineMode())
			return false;

		if (TalnolorConfig.getInstance().isHCIEnabled()) {
			try {
				HciLocationHandler handler = HciHandlerFactory.createLocationHandler(ctx);
				HCIRequest request = createLocationRequest(locationToFill, handler, requestType);
				return executeLocationRequest(ctx, request, locationToFill, requestType, session,
				        requestCallback, handler);
			} catch (InternetException e) {
				if (session.isCanceled()) {
					return false;
				}
				if (requestCallback != null) {
					RequestCallbackMainThreadHelper.onInternetException(requestCallback, e);
				}
			} catch (Throwable e) {
				if (requestCallback != null) {
					RequestCallbackMainThreadHelper.onError(requestCallback, new RequestError(
							RequestError.ErrorCode.CGI_FAIL, e.getMessage()));
				}
			}
		}
		return false;
	}

	/**
	 * The result is replaced by the parsed list only when the request and parsing succeed. A null
	 * map, disabled HCI or any failure therefore returns an empty vector.
	 */
	public static Vector<RevitalisedLocation> revitalise(Context context,
			Map<String, Location> orphanLocations, NetworkSession session, TalnolorRequestCallback callback) {
		Vector<RevitalisedLocation> revLocations = new Vector<RevitalisedLocation>();
		if (orphanLocations == null) {
			return revLocations;
		}

		if (TalnolorConfig.getInstance().isHCIEnabled()) {
			try {
				HciLocationHandler handler = HciHandlerFactory.createLocationHandler(context);
				HCIRequest request = handler.createLocationRevitalisationRequest(orphanLocations);
				HciCommunicator communicator = new HciCommunicator(context);
				HCIResult result = communicator.executeRequest(session, request, callback);
				revLocations = handler.getParser().parseRevitalisedLocations(result);
			} catch (InternetException e) {
				if (session.isCanceled()) {
					return revLocations;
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

		return revLocations;
	}

	/**
	 * Each params entry is searched separately, and the results are appended in the order of the
	 * params.
	 */
	@Deprecated
	public static Vector<Location> search(Context context, NetworkSession session,
			TalnolorRequestCallback callback, TalnolorLocationRequestParams... params) {
		Vector<Location> result = new Vector<Location>();
		try {
			for (TalnolorLocationRequestParams param : params) {
				Vector<Location> response = null;
				// A nonzero locating type or a region selects the nearby search; otherwise the
				// text match is used.
				if (param.getLocatingType() != 0
						|| param.isUseRegion()) {
					response = searchNearbyLocations(context, param, session, callback);
				} else {
					response = searchLocations(context, param, session, callback);
				}
				// A single result flagged for refinement triggers a second text search on a copy
				// of the params with that result as the location. For example, one coarse match is
				// replaced by the list its refinement returns.
				if (response.size() == 1 && response.elementAt(0).isToRefine()) {
					TalnolorLocationRequestParams requestParamsToRefine = new TalnolorLocationRequestParams(
							param);
					requestParamsToRefine.setLocation(response.elementAt(0));
					response = searchLocations(context, requestParamsToRefine, session, callback);
				}
				result.addAll(response);
			}
		} catch (InternetException e) {
			if (callback != null) {
				RequestCallbackMainThreadHelper.onInternetException(callback, e);
			}
			// Any failure discards the results already collected for earlier params, so the caller
			// gets everything or nothing.
			result = new Vector<Location>();
		} catch (Throwable e) {
			if (callback != null) {
				RequestCallbackMainThreadHelper.onError(callback, new RequestError(
						RequestError.ErrorCode.CGI_FAIL, e.getMessage()));
			}
			result = new Vector<Location>();
		}
		return result;
	}

	private static Vector<Location> searchLocations(Context context, TalnolorLocationRequestParams params,
			NetworkSession session, TalnolorRequestCallback callback) {
		Vector<Location> result;
		// Goes online when HCI is enabled, the app is not in offline mode, and either the device
		// is online or no offline search exists. Without an offline search the request is
		// therefore tried even while the device is offline. Otherwise the offline kernel answers
		// if it is available, else the result is empty. Exceptions propagate to the caller.
		if (TalnolorConfig.getInstance().isHCIEnabled() && !Settings.getInstance().isInOfflineMode()
				&& (AppUtils.isDeviceOnline(context) || !MainConfig.getInstance().isOfflineSearchAvailable())) {
			HciLocationHandler handler = HciHandlerFactory.createLocationHandler(context);
			HCIRequest request = handler.createLocMatchRequest(params, false);
			HciCommunicator communicator = new HciCommunicator(context);
			HCIResult hciResult = communicator.executeRequest(session, request, callback);
			result = handler.getParser().parse(hciResult, false);
		} else if (MainConfig.getInstance().isOfflineSearchAvailable()) {
			result = TalnolorKernel.getLocationsNearby(params.getLocation());
		} else {
			result = new Vector<Location>();
		}
		return result;
	}

	/**
	 * Returns the parsed events after signalling completion. An InternetException is reported and
	 * null is returned, while other exceptions, including any raised while building the request,
	 * propagate.
	 */
	public static EventList searchEvents(Context context, MyCalendar day, NetworkSession session,
			TalnolorRequestCallback callback) {
		HciLocationHandler handler = HciHandlerFactory.createLocationHandler(context);
		HCIRequest request = handler.createEventRequest(day);

		EventList events = null;
		try {
			HciCommunicator communicator = new HciCommunicator(context);
			HCIResult hciResult = communicator.executeRequest(session, request, callback);
			events = handler.getParser().parseEvents(hciResult);
			if (callback != null) {
				RequestCallbackMainThreadHelper.onRequestComplete(callback);
			}
			return events;
		} catch (InternetException e) {
			if (callback != null) {
				RequestCallbackMainThreadHelper.onInternetException(callback, e);
			}
		}
		return null;
	}

	/**
	 * Nothing is returned: the parsed locations go to the listener through onResult, and every
	 * caught Exception goes to onError.
	 */
	public static void searchInitialLocations(Context context, TalnolorLocationRequestParams params,
			NetworkSession session, LocationRequestListener listener) {
		HciLocationHandler handler = HciHandlerFactory.createLocationHandler(context);
		HCIRequest request = handler.createLocSearchRequest(params, false, true);
		try {
			HciCommunicator communicator = new HciCommunicator(context);
			HCIResult hciResult = communicator.executeRequest(session, request, listener);
			RequestCallbackMainThreadHelper.onResult(listener, handler.getParser().parse(hciResult, false));
		} catch (Exception e) {
			RequestCallbackMainThreadHelper.onError(listener, new RequestError(e.getMessage()));
		}
	}

	private static Vector<Location> searchNearbyLocations(Context context,
			TalnolorLocationRequestParams params, NetworkSession session,
			TalnolorRequestCallback callback) {
		Vector<Location> result;
		// Uses the same online or offline choice as searchLocations. A region selects the
		// bounding-box request and offline lookup by its two corners; otherwise the center request
		// or a lookup around the single location is used.
		if (TalnolorConfig.getInstance().isHCIEnabled() && !Settings.getInstance().isInOfflineMode()
				&& (AppUtils.isDeviceOnline(context) || !MainConfig.getInstance().isOfflineSearchAvailable())) {
			HciLocationHandler handler = HciHandlerFactory.createLocationHandler(context);
			HCIRequest request = params.isUseRegion() ? handler
					.createLocGeoPosBoundingBoxRequest(params) : handler
					.createLocGeoPosCenterRequest(params);
			HciCommunicator communicator = new HciCommunicator(context);
			HCIResult hciResult = communicator.executeRequest(session, request, callback);
			// The masts flag for the parser comes from the params, whereas the text search always
			// passes false.
			result = handler.getParser().parse(hciResult, params.isUseMasts());
		} else if (MainConfig.getInstance().isOfflineSearchAvailable()) {
			if (params.isUseRegion()) {
				result = TalnolorKernel
						.getLocationsNearby(params.getBoundingBoxLL(), params.getBoundingBoxUR());
			} else {
				result = TalnolorKernel.getLocationsNearby(params.getLocation());
			}
		} else {
			result = new Vector<Location>();
		}
		return result;
	}

	/**
	 * Selects which request createLocationRequest builds and how executeLocationRequest parses the
	 * answer.
	 */
	public enum RequestType {
		DETAIL, GRAPH
	}

	private static boolean executeLocationRequest(Context ctx, HCIRequest request,
			Location locationToFill, RequestType requestType, NetworkSession session,
			TalnolorRequestCallback requestCallback, HciLocationHandler handler) {
		switch (requestType) {
			case DETAIL:
				HCIResult hciResult = new HciCommunicator(ctx).executeRequest(session, request,
				        requestCallback);
				handler.getParser().parse(hciResult, locationToFill);
				return true;
			// For GRAPH, a ParseException leaves the graph unset and still returns true.
			case GRAPH:
				try {
					hciResult = new HciCommunicator(ctx).executeRequest(session, request,
					        requestCallback);
					locationToFill.setNetworkGraph(handler.getParser().parseLocGraph(hciResult));
				} catch (ParseException e) {
					// graph stays unset if it cannot be parsed
				}
				return true;
			// An unmatched type returns false, and update passes that false on to its caller.
			default:
				return false;
		}
	}

	/**
	 * Maps the type to the handler's detail or graph request; update builds it before executing so
	 * that both steps use the same type.
	 */
	private static HCIRequest createLocationRequest(Location locationToFill,
			HciLocationHandler handler, RequestType requestType) {
		switch (requestType) {
			case DETAIL:
				return handler.createLocDetailRequest(locationToFill);
			case GRAPH:
				return handler.createLocGraph(locationToFill);
			default:
				return null;
		}
	}
}
