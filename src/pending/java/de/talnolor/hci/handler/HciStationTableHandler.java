/*
 * Builds STATION_BOARD requests for departure or arrival tables and exposes the matching parser.
 * createStationTableRequest combines the station-table parameters, an optional fallback time and
 * two global SimpleConfig limits. It puts them into one service frame whose realtime mode comes
 * from the parameters. The board time is taken from a given train when there is one, otherwise
 * from the fallback time. getRevitalizedLocations is separate: it reads revitalised locations from
 * an already received result through a new HciLocationParser.
 */
package de.talnolor.hci.handler;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.RevitalisedLocation;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.hci.handler.converter.LocationConverter;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_StationBoard;
import de.talnolor.hci.model.HCIStationBoardType;
import de.talnolor.hci.parser.HciLocationParser;
import de.talnolor.hci.parser.HciStationTableParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;

public class HciStationTableHandler extends HciHandler {

    private HciStationTableParser parser = new HciStationTableParser();

    public HciStationTableHandler(String aid, String authType, HciInterfaceAuthentication authentication, HciInterfaceConfiguration hciConfiguration,
                                  HciInterfaceClient hciClient) {
        super(aid, authType, authentication, hciConfiguration, hciClient, null);
    }

    @Override
    public HciStationTableParser getParser() {
        return parser;
    }

    public HCIRequest createStationTableRequest(TalnolorStationTableRequestParams params, MyCalendar fallbackTime) {
        // Null parameters are rejected before any request object is built.
        if (params == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIRequest request = createRequest();
        List<HCIServiceRequestFrame> svcReqList = new LinkedList<>();
        HCIServiceRequestFrame requestFrame = new HCIServiceRequestFrame();
        HCIRequestConfig config = createConfig();
        // TODO: make preferences for rt setting?
        config.setRtMode(HciUtils.getHCIRTMode(params.getRealtimeMode()));
        requestFrame.setCfg(config);

        requestFrame.setMeth(HCIServiceMethod.STATION_BOARD);
        HCIServiceRequest_StationBoard innerRequest = new HCIServiceRequest_StationBoard();
        // A train id takes precedence over fallbackTime; the fallback is only consulted when no
        // train is given.
        if (params.getTrainId() != null) {
            MyCalendar date;
            // when retrieving the stationtable for a specific train,
            // then we use the time matching the station table direction
            if (params.isDepart()) {
                if (params.getTrainArrivalTime() != null) {
                    date = params.getTrainArrivalTime();
                } else {
                    date = params.getTrainDepartureTime();
                }
            } else {
                if (params.getTrainDepartureTime() != null) {
                    date = params.getTrainDepartureTime();
                } else {
                    date = params.getTrainArrivalTime();
                }
            }
            // With neither train time set, a freshly constructed MyCalendar is used, so a train
            // request always carries a date and time.
            if (date == null) {
                date = new MyCalendar();
            }
            innerRequest.setDate(HciUtils.getHCIDateFormat(date));
            innerRequest.setTime(HciUtils.getHCITimeFormat(date));
        } else if (fallbackTime != null) {
            innerRequest.setDate(HciUtils.getHCIDateFormat(fallbackTime));
            innerRequest.setTime(HciUtils.getHCITimeFormat(fallbackTime));
        }
        SimpleConfig simpleConfig = SimpleConfig.getInstance();
        // Zero, which is also the default for a missing key, or a negative value leaves dur and
        // maxJny unset. For example, STATIONTABLE_REQUEST_MAX_JOURNEY=20 sets maxJny to 20.
        int duration = simpleConfig.getInt("STATIONTABLE_REQUEST_MAX_DURATION", 0);
        int maxJourney = simpleConfig.getInt("STATIONTABLE_REQUEST_MAX_JOURNEY", 0);
        if (duration > 0) {
            innerRequest.setDur(duration);
        }
        if (maxJourney > 0) {
            innerRequest.setMaxJny(maxJourney);
        }

        innerRequest.setType(params.isDepart() ? HCIStationBoardType.DEP : HCIStationBoardType.ARR);
        if (params.getStart() != null) {
            innerRequest.setStbLoc(LocationConverter.getHCILocation(params.getStart()));
        }
        List<HCIJourneyFilter> filters = new LinkedList<>();
        // A product filter is added only for a non-empty product string. The filter list itself is
        // always set, and is empty when there are no products.
        if (params.getProducts() != null && params.getProducts().length() > 0) {
            HCIJourneyFilter filter = new HCIJourneyFilter();
            filter.setType(HCIJourneyFilterType.PROD);
            filter.setMode(HCIJourneyFilterMode.BIT);
            filter.setValue(params.getProducts());
            filters.add(filter);
        }
        innerRequest.setJnyFltrL(filters);
        // Only the first station of the filter array becomes the direction location, so a non-null
        // array must hold at least one entry.
        if (params.getStationFilter() != null) {
            innerRequest.setDirLoc(LocationConverter.getHCILocation(params.getStationFilter()[0]));
        }
        // The equivalence flag is only ever switched on here; when the option is off it is left
        // untouched.
        if (params.isFilterMastsForStationTable()) {
            innerRequest.setStbFltrEquiv(true);
        }
        if (params.getStationTableUrl() != null) {
            innerRequest.setQrCode(params.getStationTableUrl());
        }
        requestFrame.setReq(innerRequest);
        svcReqList.add(requestFrame);
        request.setSvcReqL(svcReqList);
        return request;
    }

    public List<RevitalisedLocation> getRevitalizedLocations(HCIResult hciResult) {
        return new HciLocationParser().parseRevitalisedLocations(hciResult);
    }
}
