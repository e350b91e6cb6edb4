package de.talnolor.hci.handler;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.hci.HciConvertersKt;
import de.talnolor.data.hci.HciCoordValuesKt;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.OneFieldSearchRequest;
import de.talnolor.hci.parser.HciRequestParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

/**
 * An HCI request handler to execute one field search requests.
 */
public class OneFieldSearchHandler extends BaseHciHandler {

    /**
     * Creates a new one field search handler.
     *
     * @param endpoint         Endpoint with version information
     * @param language         The language for this request
     * @param auth             Authentication data
     * @param configuration    Interface configuration
     * @param client           Information about the client
     */
    public OneFieldSearchHandler(String endpoint, String language, HciInterfaceAuthentication auth,
                          HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        // One field searches use no call delegate.
        super(endpoint, language, auth, configuration, client, null);
    }

    /**
     * Creates the request
     *
     * @param input       The input as string
     * @param geoPos      The geo position to filter the results, set to null to skip
     * @param geoPosAccuracy  The accuracy of the geoPos to filter results
     */
    public HCIRequest queryOneField(String input, GeoPoint geoPos, Integer geoPosAccuracy) {

        // Input must be non-null but may be empty.
        if (input == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        OneFieldSearchRequest req = new OneFieldSearchRequest(input);
        // At most 2 locations are asked for.
        req.setMaxLoc(2);

        // Without a position, geoPosAccuracy is ignored.
        if (geoPos != null) {
            // Longitude first, then latitude, in E6 units. The accuracy is applied to the
            // coordinate before it is set on the request.
            HCICoord center = HciConvertersKt.toHciCoord(geoPos);
            HciCoordValuesKt.applyAccuracy(center, geoPosAccuracy);
            req.setPos(center);
        }

        return buildSingleRequest(req, HCIServiceMethod.ONE_FIELD_SEARCH);
    }

    /**
     * Returns the parser that should be used to parse this request.
     *
     * @return the parser instance used to parse that request
     */
    public HciRequestParser getParser() {
        // Unlike the other handlers, this returns a new parser on every call.
        return new HciRequestParser();
    }

}
