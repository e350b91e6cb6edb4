/*
 * Declares a share-trip handler that offers no working request here. createShareTripRequest always
 * throws UnsupportedOperationException, and getParser returns null. The constructor only forwards
 * its arguments, tariff wrapper included, to HciHandler.
 */
package de.talnolor.hci.handler;

import de.talnolor.data.ExportMode;
import de.talnolor.hci.delegate.HciTariffRequestWrapper;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.parser.HciShareTripParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

public class HciShareTripHandler extends HciHandler {

    public HciShareTripHandler(String aid, String authType, HciInterfaceAuthentication authentication, HciInterfaceConfiguration hciConfiguration,
                               HciInterfaceClient hciClient, HciTariffRequestWrapper tariffRequest) {
        super(aid, authType, authentication, hciConfiguration, hciClient, tariffRequest);
    }

    public HCIRequest createShareTripRequest(String shareId, ExportMode exportMode) {
        throw new UnsupportedOperationException("Not supported in this HCI version");
    }

    @Override
    public HciShareTripParser getParser() {
        // Callers get no parser from this handler, so any code handling its results must cope with
        // null.
        return null;
    }
}
