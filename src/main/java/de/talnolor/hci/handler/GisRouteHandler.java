package de.talnolor.hci.handler;

import de.talnolor.hci.model.GisRouteRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

/**
 * An HCI request handler for retrieving the GIS route.
 */
public class GisRouteHandler extends BaseHciHandler {


    /**
     * Creates a new GIS route handler.
     *
     * @param endpoint         Endpoint with version information
     * @param language         The language for this request
     * @param auth             Authentication data
     * @param configuration    Interface configuration
     * @param client           Information about the client
     */
    public GisRouteHandler(String endpoint, String language, HciInterfaceAuthentication auth,
                    HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        // GIS route requests use no call delegate.
        super(endpoint, language, auth, configuration, client, null);
    }

    /**
     * Creates an HCI search gis route request.
     *
     * @param gisContext     The context of the selected route
     * @param fromDest       True if route origin, otherwise false
     * @param returnGeomOnly Return additional geometry data only
     */
    public HCIRequest searchGisRoute(String gisContext, boolean fromDest, boolean returnGeomOnly) {
        // gisContext is required; the two flags are passed on unchanged.
        if (gisContext == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        GisRouteRequest action = new GisRouteRequest(fromDest, returnGeomOnly);
        action.setGisCtx(gisContext);
        // Eco data is asked for only when the interface configuration offers it.
        action.setGetEco(configuration.isEcoRequestAvailable());

        return buildSingleRequest(action, HCIServiceMethod.GIS_ROUTE);
    }


}
