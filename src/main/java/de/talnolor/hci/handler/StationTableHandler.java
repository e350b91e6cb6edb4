/*
 * Builds one station-board service request from a StationTableRequest and gives access to the
 * parsers used on the reply. createStationTableRequest starts from the base handler's
 * createRequest2 and fills a StationBoardRequest in this order: the time or journey anchor, the
 * configured journey limit, the board type, the station, the product filter, the direction and the
 * QR code. It then wraps the request in a single STATION_BOARD frame with the default options. The
 * result parser is one field created with the handler and reused for every reply, while
 * extractRequestParams makes a new LocationParser2 on each call.
 */
package de.talnolor.hci.handler;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.RevitalisedLocation;
import de.talnolor.data.hci.HciConvertersKt;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.hci.handler.converter.LocationConverter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.FilterType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.JourneyFilter;
import de.talnolor.hci.model.StationBoardRequest;
import de.talnolor.hci.model.StationBoardType;
import de.talnolor.hci.parser.HciStationTableParser;
import de.talnolor.hci.parser.LocationParser2;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;

public class StationTableHandler extends BaseHciHandler {

    /**
     * One parser instance is shared by all replies handled through this handler, and getParser
     * hands out that same object.
     */
    public HciStationTableParser parser = new HciStationTableParser();

    public StationTableHandler(String endpoint, String aid,
                               HciInterfaceAuthentication authentication,
                               HciInterfaceConfiguration configuration,
                               HciInterfaceClient client) {
        super(endpoint, aid, authentication, configuration, client, null);
    }

    public HCIRequest createStationTableRequest(StationTableRequest request, DateTimeValue time) {

        // Only the request must be non-null. A null time is allowed and, when the request has no
        // journey, simply leaves date and time unset.
        if (request == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIRequest hciRequest = createRequest2();
        List<HCIServiceRequestFrame> requests = new LinkedList<>();

        StationBoardRequest stationBoardRequest = new StationBoardRequest();
        // initialTime stays null when the request already has the date on the board's own side (a
        // start date for departures, an end date for arrivals). In that case the journey branch
        // below sends the journey id instead.
        DateTimeValue initialTime = null;
        // When the request refers to a journey, the time parameter is ignored completely.
        if (request.getJourney() != null) {
            if (request.isDeparture() && request.getStartDate() == null) {
                if (request.getEndDate() != null) {
                    initialTime = request.getEndDate();
                } else {
                    // Used when neither start nor end date is set, so the board still gets a date
                    // and time.
                    initialTime = new DateTimeValue();
                }
            } else if (!request.isDeparture() && request.getEndDate() == null) {
                if (request.getStartDate() != null) {
                    initialTime = request.getStartDate();
                } else {
                    initialTime = new DateTimeValue();
                }
            }

            // Example: a departure board for a journey with startDate set leaves initialTime null.
            // The else branch then sends startDate as date and as arrival time together with the
            // journey id. An arrival board with endDate set sends endDate as the departure time
            // instead.
            if (initialTime != null) {
                stationBoardRequest.setDate(HciConvertersKt.toHciDate(initialTime));
                stationBoardRequest.setTime(HciConvertersKt.toHciTime(initialTime));
            } else {
                if (request.isDeparture()) {
                    stationBoardRequest.setDate(HciConvertersKt.toHciDate(request.getStartDate()));
                    stationBoardRequest.setArrivalTime(HciConvertersKt.toHciTime(request.getStartDate()));
                    stationBoardRequest.setJourneyId(request.getJourneyData());
                } else {
                    stationBoardRequest.setDate(HciConvertersKt.toHciDate(request.getEndDate()));
                    stationBoardRequest.setDepartureTime(HciConvertersKt.toHciTime(request.getEndDate()));
                    stationBoardRequest.setJourneyId(request.getJourneyData());
                }
            }
        } else if (time != null) {
            stationBoardRequest.setDate(HciConvertersKt.toHciDate(time));
            stationBoardRequest.setTime(HciConvertersKt.toHciTime(time));
        }

        // The default 0, or any negative value, sends no limit and leaves the server's own default
        // in force.
        final int maxJourneys = ConfigAccessor.getInstance().getInt("STATIONTABLE_REQUEST_MAX_JOURNEY", 0);
        if (maxJourneys > 0) {
            stationBoardRequest.setMaxJourneys(maxJourneys);
        }

        // The two flags pick one of four types: departure or arrival, each either plain or in its
        // MAST variant.
        stationBoardRequest.setType(request.isDeparture() ? (request.isMastBoard() ? StationBoardType.DEP_MAST : StationBoardType.DEP) :
                (request.isMastBoard() ? StationBoardType.ARR_MAST : StationBoardType.ARR));
        if (request.getStartLocation() != null) {
            stationBoardRequest.setStbLoc(LocationConverter.toLocationRef(request.getStartLocation()));
        }

        List<JourneyFilter> filters = new LinkedList<>();
        // A null or empty product string adds no filter, but the filter list is still set,
        // possibly empty.
        if (request.getProductsString() != null && request.getProductsString().length() > 0) {
            JourneyFilter filt = new JourneyFilter(FilterType.PROD);
            filt.setMode(HCIJourneyFilterMode.BIT);
            filt.setValue(request.getProductsString());
            filters.add(filt);
        }
        stationBoardRequest.setJnyFilters(filters);
        // Only the first possible destination is sent, as the direction. The array must not be
        // null, because its length is read.
        if (request.getPossibleDestinations().length > 0) {
            stationBoardRequest.setDirLoc(LocationConverter.toLocationRef(request.getPossibleDestinations()[0]));
        }

        if (request.getStationBoardUrl() != null) {
            stationBoardRequest.setQrCode(request.getStationBoardUrl());
        }
        requests.add(new HCIServiceRequestFrame(stationBoardRequest,
                HCIServiceMethod.STATION_BOARD, createDefaultOptions()));

        hciRequest.setSvcReqL(requests);
        return hciRequest;
    }

    public HciStationTableParser getParser() {
        return parser;
    }

    /**
     * Station infos are read from the whole HCI result by a parser created for this call only.
     */
    public List<RevitalisedLocation> extractRequestParams(HCIResult hciResult) {
        LocationParser2 locationParser = new LocationParser2();
        return locationParser.parseStationInfos(hciResult);
    }
}
