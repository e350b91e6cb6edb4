/*
 * Builds an HCI GIS route request for a given GIS context string as a single-frame body. Its
 * description, polyline and eco flags come from the configuration. The handler passes no tariff
 * wrapper to the base handler.
 */
package de.talnolor.hci.handler;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.GisRouteRequest;
import de.talnolor.hci.parser.HciGisParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;

public class HciGisHandler extends HciHandler {

    private HciGisParser gisParser = new HciGisParser();

    public HciGisHandler(String version, String language,
                         HciInterfaceAuthentication authentication,
                         HciInterfaceConfiguration configuration,
                         HciInterfaceClient client) {
        super(version, language, authentication, configuration, client, null);
    }

    @Override
    public HciGisParser getParser() {
        return gisParser;

    }

    public HCIRequest createGisRequest(String gisContext) {
        // A null context is rejected before any request object is built.
        if (gisContext == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIRequest hciRequest = createRequest();

        List<HCIServiceRequestFrame> frames = new LinkedList<>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        // Uses the base config, which sets GPA polyline encoding; no realtime mode is set here,
        // unlike the connection requests.
        frame.setCfg(createConfig());

        frame.setMeth(HCIServiceMethod.GIS_ROUTE);

        GisRouteRequest request = new GisRouteRequest();
        request.setGisCtx(gisContext);
        // Each flag mirrors a configuration switch, so a feature switched off in the configuration
        // is simply not requested.
        request.setGetDescription(configuration.isGisDescriptionRequestAvailable());
        request.setGetPolyline(configuration.isPolylineRequestAvailable());
        request.setGetEco(configuration.isEcoRequestAvailable());
        frame.setReq(request);

        frames.add(frame);
        hciRequest.setSvcReqL(frames);

        return hciRequest;
    }

}
