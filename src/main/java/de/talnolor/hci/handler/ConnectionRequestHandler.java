package de.talnolor.hci.handler;

import de.talnolor.data.Connection;
import de.talnolor.data.RevitalisedLocation;
import de.talnolor.data.hci.BaimRequestsKt;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.hci.delegate.HciCallDelegate;
import de.talnolor.hci.handler.converter.ConnectionDetailConverter;
import de.talnolor.hci.handler.converter.ConnectionDetailRequest;
import de.talnolor.hci.handler.converter.ConnectionRequestBuilder;
import de.talnolor.hci.handler.converter.ConnectionRequestConverter2;
import de.talnolor.hci.handler.converter.ConnectionSearchRequest;
import de.talnolor.hci.handler.converter.PartialSearchConverter;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.parser.HciConnectionParser;
import de.talnolor.hci.parser.LocationParser2;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An HCI request handler for connection searches.
 */
public class ConnectionRequestHandler extends BaseHciHandler {

    /**
     * One parser instance is kept per handler and handed out by getParser.
     */
    public final HciConnectionParser connectionParser = new HciConnectionParser();
    /**
     * Option handlers are keyed by option name, such as "baim" and "vbb_profile". They are looked
     * up directly, so a key with no handler yields null.
     */
    public final Map<String, HciOptionHandler<?>> optionHandlers;

    /**
     * Creates a new connection request handler.
     *
     * @param endpoint          Endpoint with version information
     * @param language          The language for this request
     * @param auth              Authentication data
     * @param configuration     Interface configuration
     * @param client            Information about the client
     * @param optionHandlers    The options available for this request
     * @param delegate          Call delegate
     */
    public ConnectionRequestHandler(String endpoint, String language, HciInterfaceAuthentication auth,
                             HciInterfaceConfiguration configuration, HciInterfaceClient client, Map<String, HciOptionHandler<?>> optionHandlers, HciCallDelegate delegate) {
        super(endpoint, language, auth, configuration, client, delegate);
        this.optionHandlers = optionHandlers;
    }

    /**
     * Wraps one prepared frame into a complete request. The frame's config is always replaced by
     * fresh default options, with BAIM info turned on when requested.
     */
    public final HCIRequest sendConnectionRequest(ConnectionRequest conReq, HCIServiceRequestFrame frame) {
        HCIRequestConfig options = createDefaultOptions();

        // isBaimRequested is given the "baim" handler, which is null when none is registered.
        if (BaimRequestsKt.hasBaimParam(conReq, optionHandlers.get("baim"))) {
            options.setBaimInfo(true);
        }

        frame.setConfig(options);

        HciOptionHandler<?> vbbProfileHandler = optionHandlers.get("vbb_profile");
        Object vbbProfile;

        // With an omit-default handler the raw option is read; otherwise getOptionValue is used.
        // Either way, any non-null result turns BAIM info on below.
        if (vbbProfileHandler != null && vbbProfileHandler.isOmitDefault()) {
            vbbProfile = conReq.getOption("vbb_profile");
        } else {
            vbbProfile = conReq.getOptionValue("vbb_profile");
        }

        if (vbbProfile != null) {
            options.setBaimInfo(true);
        }

        // The request carries exactly this one frame.
        HCIRequest request = createRequest2();
        request.setSvcReqL(Collections.singletonList(frame));

        return request;
    }

    /**
     * Creates a search connection request for partial searches.
     *
     * @param searchRequest   The original search request
     * @param con             The connection to search around on
     * @param idx             The index on the connection to search around on
     * @param later           True for later, false for earlier
     * @param numberTrainsBus The maximum number of connections to request
     */
    public HCIRequest searchConnectionsPartial(ConnectionRequest searchRequest, Connection con, int idx, boolean later, int numberTrainsBus) {
        // The partial search is built around position idx of con, towards later or earlier, asking
        // for at most numberTrainsBus connections.
        ConnectionSearchRequest conReq = new PartialSearchConverter(configuration, optionHandlers, getExtraConverter()).createPartialSearchRequest(searchRequest, con, idx, later, numberTrainsBus);
        HCIServiceRequestFrame input = new HCIServiceRequestFrame(conReq, HCIServiceMethod.PARTIAL_SEARCH);
        // The BAIM and profile options are read from the original search request, not from the
        // partial one.
        return sendConnectionRequest(searchRequest, input);
    }

    /**
     * Builds a search-on-trip frame; the converter fills the detail request from the connection
     * request.
     */
    public final HCIServiceRequestFrame createTripRequest(ConnectionRequest request) throws IllegalArgumentException {
        ConnectionDetailRequest conReq = new ConnectionDetailRequest();
        new ConnectionDetailConverter(configuration, optionHandlers, getExtraConverter()).fillDetailRequest(conReq, request);
        return new HCIServiceRequestFrame(conReq, HCIServiceMethod.SEARCH_ON_TRIP);
    }

    public final HCIServiceRequestFrame createTripSearch(final ConnectionRequest request, String tripFilter) {
        // The builder starts with two empty lists; the converter fills it from the request and the
        // trip filter.
        final ConnectionRequestBuilder conReq = new ConnectionRequestBuilder(Collections.emptyList(), Collections.emptyList());
        new ConnectionRequestConverter2(configuration, optionHandlers, getExtraConverter(), tripFilter).convertRequest(conReq, request);

        return new HCIServiceRequestFrame(conReq, HCIServiceMethod.TRIP_SEARCH);
    }

    /**
     * Creates an HCI search connection request.
     *
     * @param request The connection request
     */
    public HCIRequest createTripSearchRequest(final ConnectionRequest request) {
        // Same as a profile search with no trip filter.
        return createTripSearchRequest(request, null);
    }

    /**
     * Creates an HCI search connection request.
     *
     * @param conReq    Connection request
     * @param tripFilter Trip filter, may be null
     */
    public HCIRequest createTripSearchRequest(final ConnectionRequest conReq, String tripFilter) {
        if (conReq == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIServiceRequestFrame input;
        // A VN parameter or a journey ties the search to a known trip, so a detail search on that
        // trip is made. Otherwise a plain trip search is built, and only that path uses
        // tripFilter.
        if (conReq.getVnParameter() != null || conReq.getJourney() != null) {
            input = createTripRequest(conReq);
        } else {
            input = createTripSearch(conReq, tripFilter);
        }

        return sendConnectionRequest(conReq, input);
    }

    /**
     * Returns the parser that should be used to parse this request.
     *
     * @return the parser instance used to parse that request
     */
    public HciConnectionParser getParser() {
        return connectionParser;
    }

    /**
     * Parses the response from the server.
     */
    public List<RevitalisedLocation> parseResponse(HCIResult result) {
        // Station infos are parsed with a new LocationParser2 on each call.
        return new LocationParser2().parseStationInfos(result);
    }
}
