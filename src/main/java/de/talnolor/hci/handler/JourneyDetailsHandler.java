package de.talnolor.hci.handler;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.hci.HciConvertersKt;
import de.talnolor.hci.handler.converter.LocationConverter;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.JourneyDetailsRequest;
import de.talnolor.hci.parser.HciTripParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * An HCI request handler for retrieving the journey details.
 */
public class JourneyDetailsHandler extends BaseHciHandler {

    public HciTripParser parser = new HciTripParser();

    /**
     * Creates a new journey details handler.
     *
     * @param endpoint         Endpoint with version information
     * @param language         The language for this request
     * @param auth             Authentication data
     * @param configuration    Interface configuration
     * @param client           Information about the client
     */
    public JourneyDetailsHandler(String endpoint, String language, HciInterfaceAuthentication auth,
                   HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        // Journey detail requests use no call delegate.
        super(endpoint, language, auth, configuration, client, null);
    }

    /**
     * Creates an HCI request to get the journey details.
     *
     * @param handle    The JourneyHandle object for this request
     */
    public HCIRequest queryJourneyDetails(JourneyHandle handle) {
        // The handle is required; its data becomes the journey id.
        if (handle == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }
        JourneyDetailsRequest action = new JourneyDetailsRequest();
        action.setJid(handle.getData());

        // Date and reference stop are optional, and each is set only when present.
        if (handle.getReferenceDate() != null) {
            action.setDDate(HciConvertersKt.toHciDate(handle.getReferenceDate()));
        }

        if (handle.getReferenceStop() != null) {
            int depTime = handle.getReferenceStop().getDepartureTime();
            // A stop without departure time (-1) leaves the time out, but the stop location is
            // still sent.
            if (depTime >= 0) {
                action.setDTime(HciConvertersKt.toHciTime(new DateTimeValue(0, depTime)));
            }
            action.setDLoc(LocationConverter.toLocationRef(handle.getReferenceStop().getLocation()));
        }

        return buildSingleRequest(action, HCIServiceMethod.JOURNEY_DETAILS);
    }

    /**
     * Creates an HCI request to get the details for the given journeys
     */
    public HCIRequest queryJourneysDetails(List<JourneyHandle> handleList) {
        // Null or empty lists are rejected, so the request always holds at least one frame.
        if (handleList == null || handleList.size() == 0) {
            throw new IllegalArgumentException("No JourneyHandles provided");
        }
        HCIRequest request = createRequest2();

        List<HCIServiceRequestFrame> frames = new ArrayList<>();
        // One frame per handle, in list order, each with its own default options. Only the journey
        // id is set, with no date or stop.
        for (int i = 0; i < handleList.size(); i++) {
            JourneyDetailsRequest action = new JourneyDetailsRequest();
            action.setJid(handleList.get(i).getData());
            HCIServiceRequestFrame frame = new HCIServiceRequestFrame(action, HCIServiceMethod.JOURNEY_DETAILS, createDefaultOptions());
            // Frame ids are the list positions as text, e.g. "0", "1", "2" for three handles.
            frame.setId(String.valueOf(i));
            frames.add(frame);
        }

        request.setSvcReqL(frames);
        
        return request;
    }

    /**
     * Returns the parser that should be used to parse this request.
     *
     * @return the parser instance used to parse that request
     */
    public HciTripParser getParser() {
        return parser;
    }

}
