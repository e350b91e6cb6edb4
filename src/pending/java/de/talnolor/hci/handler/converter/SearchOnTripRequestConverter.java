/*
 * Fills a search-on-trip request from connection parameters. Common connection options are applied
 * first, through a ConnectionOptionConverter built once from the configuration, option handlers
 * and tariff extension. If a train id is given, the request is switched to journey-id mode with a
 * departure location built from the train station and the train departure time. A reconstruction
 * context is copied over when present.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationData;
import de.talnolor.hci.model.HCILocationDataType;
import de.talnolor.hci.model.HCILocationType;
import de.talnolor.hci.model.HCISearchOnTripMode;
import de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Map;

public class SearchOnTripRequestConverter {
    private final ConnectionOptionConverter optionConverter;

    public SearchOnTripRequestConverter(HciInterfaceConfiguration hciConfiguration, Map<String, HciOptionHandler> optionHandlers, HCITariffRequest customTariffExtension) {
        this.optionConverter = new ConnectionOptionConverter(hciConfiguration, optionHandlers, customTariffExtension);
    }


    public void fillRequestFromParams(HCIServiceRequest_SearchOnTrip searchTripReq, TalnolorConnectionRequestParams searchParams) {
        // Options are applied before the train-specific fields, so the journey id, mode and
        // location data set below are the final values.
        optionConverter.applyRequestOptions(searchTripReq, searchParams);
        if (searchParams.getTrainId() != null) {
            searchTripReq.setJid(searchParams.getTrainId());
            searchTripReq.setSotMode(HCISearchOnTripMode.JI);
            HCILocationData locData = new HCILocationData();
            HCILocation location = LocationConverter.getHCILocation(searchParams.getTrainStation());
            // contains is a substring test against the fixed string. Variants such as "PR", "KR"
            // or "BR,KR" all mark the location as type A.
            if (searchParams.getRequestVariant() != null && "PR,BR,KR".contains(searchParams.getRequestVariant())) {
                location.setType(HCILocationType.A);
            }
            locData.setLoc(location);
            locData.setType(HCILocationDataType.DEP);
            // Date and time both come from trainDepartureTime, so a train request is expected to
            // carry one.
            locData.setDate(HciUtils.getHCIDateFormat(searchParams.getTrainDepartureTime()));
            locData.setTime(HciUtils.getHCITimeFormat(searchParams.getTrainDepartureTime()));
            searchTripReq.setLocData(locData);
        }

        if (searchParams.getVHConnectionParameter() != null) {
            searchTripReq.setCtxRecon(searchParams.getVHConnectionParameter());
        }
    }
}
