/*
 * Fills a ConnectionDetailRequest from a ConnectionRequest. The shared connection fields, options
 * and filters are delegated to a ConnectionRequestConverter, with the detail request acting as
 * both target types. When the request carries a journey, the method also adds the journey id, the
 * JI view and a departure location entry taken from the journey's first stop. Journey dates are
 * set in every case, journey or not.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Stop2;
import de.talnolor.data.hci.HciConvertersKt;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.hci.handler.ReconstructionHandler2;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationData;
import de.talnolor.hci.model.HCILocationDataType;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.ConnectionView2;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Map;

public class ConnectionDetailConverter {

    public final ConnectionRequestConverter converter;

    public ConnectionDetailConverter(HciInterfaceConfiguration configuration, Map<String, HciOptionHandler<?>> optionHandlers, HCITariffRequest tariffContext) {
        this.converter = new ConnectionRequestConverter(configuration, optionHandlers, tariffContext);
    }

    public void fillDetailRequest(ConnectionDetailRequest target, ConnectionRequest request) {
        // The same object is passed as both the simple target and the options target, so
        // ConnectionDetailRequest has to implement both interfaces.
        converter.fillRequest(target, target, request);

        if (request.getJourney() != null) {
            target.setJourneyId(request.getJourneyData());
            target.setView(ConnectionView2.JI);
            // The journey's stop list must not be empty; get(0) throws on an empty list.
            Stop2 stop = request.getJourney().getStops().get(0);
            // The stop list's departure date is combined with the first stop's departure time.
            // This gives the full departure moment sent with the DEP location data.
            DateTimeValue depTime = request.getJourney().getStops().getDepDate().withTime(stop.getDepartureTime());
            HCILocation locRef = LocationConverter.toLocationRef(stop.getLocation());
            target.setLocationData(new HCILocationData(locRef,
                    HciConvertersKt.toHciDate(depTime),
                    HciConvertersKt.toHciTime(depTime),
                    HCILocationDataType.DEP));
        }

        target.setJourneyDates(ReconstructionHandler2.buildJourneyDates(request, false));

    }

}
