/*
 * Fills a trip-search request from connection parameters. Date, period and the connection-group
 * filter are applied to every request. Interval-push requests then get only the push options from
 * ConnectionOptionConverter. All other requests get the general request options plus this class's
 * own settings: preferred known routes, live search, the baim flag, screen context and connection
 * counts. The location list and screen context are fixed at construction and reused for every
 * request.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TripSearchRequestConverter {
    private final Map<String, HciOptionHandler> optionHandlers;
    private final ConnectionOptionConverter optionConverter;
    private final List<Location> locations;
    private final String ctxScreen;

    public TripSearchRequestConverter(HciInterfaceConfiguration hciConfiguration, Map<String, HciOptionHandler> optionHandlers, HCITariffRequest customTariffExtension, List<Location> locations, String ctxScreen) {
        this.locations = locations;
        this.ctxScreen = ctxScreen;
        this.optionConverter = new ConnectionOptionConverter(hciConfiguration, optionHandlers, customTariffExtension);
        this.optionHandlers = optionHandlers;
    }

    public void fillRequestFromParams(HCIServiceRequest_TripSearch searchTripReq, TalnolorConnectionRequestParams searchParams) {
        applyDateAndGroups(searchTripReq, searchParams);

        // Push requests skip applyOptions entirely, so preferred locations, live search, baim,
        // screen context and connection counts are never set for them.
        if (searchParams.getRequestType() == TalnolorConnectionRequestParams.REQUEST_TYPE.INTERVAL_PUSH) {
            optionConverter.applyPushOptions(searchTripReq, searchParams);
        } else {
            optionConverter.applyRequestOptions(searchTripReq, searchParams);
            applyOptions(searchTripReq, searchParams);
        }
    }

    private void applyDateAndGroups(HCIServiceRequest_TripSearch searchTripReq, TalnolorConnectionRequestParams searchParams) {
        MyCalendar date = searchParams.getDate();
        // Without a date in the parameters, outDate and outTime are left unset.
        if (date != null) {
            searchTripReq.setOutDate(HciUtils.getHCIDateFormat(date));
            searchTripReq.setOutTime(HciUtils.getHCITimeFormat(date));
        }

        // A period of zero or less leaves the field unset.
        if (searchParams.getPeriod() > 0) {
            searchTripReq.setPeriod(searchParams.getPeriod());
        }

        // Any group mode other than UNGROUPED appends an INC filter of type GROUP whose value is
        // the request variant. The filter goes onto the request's existing journey filter list, so
        // that list must already exist. Whether server connection groups are requested follows
        // USE_SERVER_CONNECTION_GROUPS, which defaults to false.
        if (!SimpleConfig.getInstance().getString("CONNECTION_GROUP_MODE", "UNGROUPED").equals("UNGROUPED")) {
            searchTripReq.setGetConGroups(SimpleConfig.getInstance().getBool("USE_SERVER_CONNECTION_GROUPS", false));
            HCIJourneyFilter filter = new HCIJourneyFilter();
            filter.setType(HCIJourneyFilterType.GROUP);
            filter.setMode(HCIJourneyFilterMode.INC);
            filter.setValue(searchParams.getRequestVariant());
            searchTripReq.getJnyFltrL().add(filter);
        }
    }

    private void applyOptions(HCIServiceRequest_TripSearch searchTripReq, TalnolorConnectionRequestParams searchParams) {

        if (searchParams.getOptionBool("preferKnownRoutes")) {
            setPreferredLocations(searchTripReq, locations);
        }

        searchTripReq.setLiveSearch(searchParams.isSotRequest());
        // When the baim handler omits defaults, only a value the user changed counts; otherwise
        // any set value does. Any non-null result switches baim on, whatever its content.
        Object baim = optionHandlers.containsKey("baim") && optionHandlers.get("baim").isOmitDefault() ? searchParams.getModifiedOption("baim") : searchParams.getOption("baim");
        if (baim != null) {
            searchTripReq.setBaim(true);
        }

        if (ctxScreen != null) {
            searchTripReq.setCtxScr(ctxScreen);
        }

        // Zero is a valid count, and only negative values leave the count unset. For example, -1
        // leaves numB unset, while 0 sets it to 0.
        if (searchParams.getNumberConnectionsBack() >= 0) {
            searchTripReq.setNumB(searchParams.getNumberConnectionsBack());
        }
        if (searchParams.getNumberConnectionsForward() >= 0) {
            searchTripReq.setNumF(searchParams.getNumberConnectionsForward());
        }
    }

    private void setPreferredLocations(HCIServiceRequest_TripSearch searchTripReq, List<Location> preferredLocations) {
        // A null location list leaves prefLocL unset. An empty list sets an empty
        // preferred-location list.
        if (preferredLocations == null) {
            return;
        }

        List<HCILocation> hciPreferredLocations = new ArrayList<>();
        for (Location loc : preferredLocations) {
            hciPreferredLocations.add(LocationConverter.getHCILocation(loc));
        }

        searchTripReq.setPrefLocL(hciPreferredLocations);
    }
}
