/*
 * Fetches full journey data for several journey handles in a single HCI request, sent on a fresh
 * network session, and returns the parsed list.
 */
package de.talnolor.net;

import android.content.Context;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.hci.handler.HciJourneyDetailHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.net.hci.HciCommunicator;
import de.talnolor.net.hci.HciHandlerFactory;

import java.util.Collections;
import java.util.List;

public class TalnolorJourneyDetailsRequest {

	public static List<Journey> getJourneyDetails(Context context, List<JourneyHandle> jhList) throws Exception {
		// Null or empty input returns an immutable empty list without touching the network.
		if (jhList == null || jhList.size() == 0) {
			return Collections.emptyList();
		}
		try {
			HciJourneyDetailHandler handler = HciHandlerFactory.createJourneyDetailHandler(context);
			HCIRequest req = handler.createMultiJourneyDetailsRequest(jhList);
			HCIResult res = new HciCommunicator(context).executeRequest(NetworkSessionFactory.createNetworkSession(context), req, null);
			return handler.getParser().parseJourneyList(res);
		} catch (Exception e) {
			// A failure while building, sending or parsing is rethrown wrapped with its cause, so
			// callers deal with a single exception type.
			throw new Exception("Could not get journeys from server", e);
		}
	}
}
