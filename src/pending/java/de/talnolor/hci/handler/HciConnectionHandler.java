/*
 * Builds the HCI request for a connection search from connection request parameters, and reads
 * revitalised locations out of a result. Every public build call ends up in the three-argument
 * createTripSearchRequest. That method hands off to the search-on-trip builder when a train id or
 * VH parameter is present, and otherwise builds a trip-search request. Both paths take the common
 * envelope from HciHandler and add one service frame with a realtime-mode config. A converter then
 * copies the parameters into the typed request body, using the shared option handlers and the
 * tariff request from the wrapper.
 */
package de.talnolor.hci.handler;

import de.talnolor.data.Location;
import de.talnolor.data.RevitalisedLocation;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.delegate.HciTariffRequestWrapper;
import de.talnolor.hci.handler.converter.SearchOnTripRequestConverter;
import de.talnolor.hci.handler.converter.TripSearchRequestConverter;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.parser.HciConnectionParser;
import de.talnolor.hci.parser.HciLocationParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HciConnectionHandler extends HciHandler {
    /**
     * One parser per handler, returned by getParser for reading the results of requests built
     * here.
     */
    private final HciConnectionParser connectionParser = new HciConnectionParser();
    /**
     * Passed as is to every converter this handler creates; the map reference is kept, not copied.
     */
    private final Map<String, HciOptionHandler> optionHandlers;

    public HciConnectionHandler(String version, String language, HciInterfaceAuthentication authentication,
                                HciInterfaceConfiguration configuration, HciInterfaceClient client, Map<String, HciOptionHandler> optionHandlers, HciTariffRequestWrapper tariffRequest) {
        super(version, language, authentication, configuration, client, tariffRequest);
        this.optionHandlers = optionHandlers;
    }

    @Override
    public HciConnectionParser getParser() {
        return connectionParser;
    }

    /**
     * Builds a single-frame SEARCH_ON_TRIP request. Its only caller here is
     * createTripSearchRequest, after params have been checked.
     */
    private HCIRequest createSearchOnTripRequest(TalnolorConnectionRequestParams params) {
        if (params == null)
            return null;

        HCIRequest hciRequest = createRequest();

        List<HCIServiceRequestFrame> frames = new LinkedList<>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        HCIRequestConfig cfg = createConfig();
        cfg.setRtMode(HciUtils.getHCIRTMode(params.getRealtimeMode()));
        frame.setConfig(cfg);

        frame.setMeth(HCIServiceMethod.SEARCH_ON_TRIP);

        HCIServiceRequest_SearchOnTrip request = new HCIServiceRequest_SearchOnTrip();
        // The tariff request is taken from the wrapper when the request is built, so each request
        // gets whatever the wrapper returns at that moment; it is null when no wrapper was given.
        SearchOnTripRequestConverter converter = new SearchOnTripRequestConverter(configuration, optionHandlers, getHCITariffRequest());
        converter.fillRequestFromParams(request, params);
        frame.setReq(request);

        frames.add(frame);
        hciRequest.setSvcReqL(frames);

        return hciRequest;
    }

    public HCIRequest createTripSearchRequest(TalnolorConnectionRequestParams params) {
        // Delegates with no load context.
        return createTripSearchRequest(params, null);

    }

    public HCIRequest createTripSearchRequest(TalnolorConnectionRequestParams params, String loadContext) {
        // Delegates with no realtime locations.
        return createTripSearchRequest(params, null, loadContext);
    }

    public HCIRequest createTripSearchRequest(TalnolorConnectionRequestParams params, List<Location> realtimeLocations, String loadContext) {
        if (params == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        // check if request is trainId-Search or TripId-Search
        if (params.getVHConnectionParameter() != null || params.getTrainId() != null) {
            return createSearchOnTripRequest(params);
        }

        // continue with normal TripSearch-Request

        HCIRequest hciRequest = createRequest();

        List<HCIServiceRequestFrame> frames = new LinkedList<>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        HCIRequestConfig cfg = createConfig();
        cfg.setRtMode(HciUtils.getHCIRTMode(params.getRealtimeMode()));
        frame.setConfig(cfg);

        frame.setMeth(HCIServiceMethod.TRIP_SEARCH);

        HCIServiceRequest_TripSearch request = new HCIServiceRequest_TripSearch();
        // Unlike the search-on-trip converter, this one also receives the realtime locations and
        // the load context, either of which is null when a shorter overload was called.
        TripSearchRequestConverter converter = new TripSearchRequestConverter(configuration, optionHandlers, getHCITariffRequest(), realtimeLocations, loadContext);
        converter.fillRequestFromParams(request, params);
        frame.setReq(request);

        frames.add(frame);
        hciRequest.setSvcReqL(frames);

        return hciRequest;
    }

    /**
     * Uses a new HciLocationParser on each call, separate from the connection parser returned by
     * getParser.
     */
    public List<RevitalisedLocation> getRevitalizedLocations(HCIResult result) {
        HciLocationParser locationParser = new HciLocationParser();
        return locationParser.parseRevitalisedLocations(result);
    }

}
