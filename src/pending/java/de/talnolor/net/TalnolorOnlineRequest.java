/*
 * Rebuilds a Connection on the server through an HCI reconstruction request, starting from an
 * existing connection's reconstruction key or from prepared params. When an existing connection is
 * given, the reservations of its journey sections are carried over to the matching journey
 * sections of the rebuilt one. With HCI disabled a call throws UnsupportedOperationException;
 * other failures are reported to the callback and give null.
 */
package de.talnolor.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.DataView;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.handler.HciReconstructionHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.net.hci.HciHandlerFactory;

public class TalnolorOnlineRequest {

	/**
	 * reconstructs a connection and copies required data (currently only
	 * reservation data) from the old connection.
	 */
	public static Connection reconstruct(@NonNull Context context, @NonNull Connection connection, @Nullable MyCalendar date, @Nullable DataView flags,
										 @NonNull NetworkSession session, @Nullable TalnolorRequestCallback callback) {
		// A non-null date overrides the date taken from the key and also makes the request use
		// that date.
		final TalnolorConnectionRequestParams params = TalnolorConnectionRequestParams.getRequestParamsFromReconstruction(connection.getReconstructionKey());
		if (date != null) {
			params.setDate(date);
		}
		return reconstructConnection(context, params, date != null, connection, flags, session, callback);
	}


	public static Connection reconstruct(Context context, Connection connection,
	                                     NetworkSession session, TalnolorRequestCallback callback) {
	    return reconstruct(context, connection, null, null, session, callback);
	}


	public static Connection reconstruct(Context context, TalnolorConnectionRequestParams params,
										 NetworkSession session, TalnolorRequestCallback callback) {
		// Passes useRequestDate as false and no old connection, so no reservations are copied.
		return reconstructConnection(context, params, false, null, null, session, callback);
	}


	private static Connection reconstructConnection(@NonNull Context context,
													@NonNull TalnolorConnectionRequestParams params,
													boolean useRequestDate,
													@Nullable Connection backConnection,
													@Nullable DataView option,
													@NonNull NetworkSession session,
													@Nullable TalnolorRequestCallback callback) {
		Connection newCon = null;
		if (TalnolorConfig.getInstance().isHCIEnabled()) {
			HciReconstructionHandler handler =
					HciHandlerFactory.createReconstructionHandler(context);
			try {
				HCIRequest request = handler.createReconstructionRequest(params, useRequestDate, option);
				HciCommunicator communicator = new HciCommunicator(context);
				HCIResult result = communicator.executeRequest(session, request, callback);
				// Parsing is attempted when the result is null, when it has other than exactly one
				// service result, or when its single result is OK. Only a single non-OK service
				// result takes the error branch.
				if (result == null || result.getSvcResL().size() != 1
						|| result.getSvcResL().get(0).getErr() == HCIServiceError.OK) {
					newCon = handler.getParser().parse(result);
					if (newCon == null) {
						if (callback != null) {
							RequestCallbackMainThreadHelper.onError(callback, new RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, ""));
						}
					} else if (newCon.getSectionCount() == 0) {
						if (callback != null) {
							RequestCallbackMainThreadHelper.onError(callback, new RequestError(RequestError.ErrorCode.SOT_RECONSTRUCTION_FAILED, "H890"));
						}
						newCon = null;
					} else if(backConnection != null) {
						// Two cursors walk the connections, each skipping non-journey sections, so
						// the k-th journey section of the new connection receives the reservation
						// of the k-th journey section of the old one. For example, new [walk,
						// train, bus] and old [train, walk, bus] pair train with train and bus
						// with bus. Unpaired journey sections on either side are left unchanged.
						for (int i = 0, j = 0; i < newCon.getSectionCount() && j < backConnection.getSectionCount(); i++, j++) {
							while (i < newCon.getSectionCount() && !(newCon.getSection(i) instanceof JourneyConSection)) {
								i++;
							}
							while (j < backConnection.getSectionCount() && !(backConnection.getSection(j) instanceof JourneyConSection)) {
								j++;
							}

							if (i < newCon.getSectionCount() && j < backConnection.getSectionCount()) {
								((JourneyConSection) newCon.getSection(i)).setReservation(((JourneyConSection) backConnection.getSection(j)).getReservation());
							}
						}
					}
				} else {
					if (callback != null) {
						RequestCallbackMainThreadHelper.onError(callback, HciUtils.getRequestError(result, result.getSvcResL().get(0).getErr()));
					}
				}
			} catch (InternetException e) {
				// A cancelled session returns null without reporting to the callback.
				if (session.isCanceled()) {
					return null;
				}
				if (callback != null) {
					RequestCallbackMainThreadHelper.onInternetException(
						callback, e);
				}
			} catch (Throwable e) {
				if (callback != null) {
					RequestCallbackMainThreadHelper.onError(callback ,new RequestError(
							RequestError.ErrorCode.UNKNOWN, e.getMessage()));
				}
			}
		}
		else {
			throw new UnsupportedOperationException("Connection reconstruction only implemented for HCI.");
		}
		return newCon;
	}

}
