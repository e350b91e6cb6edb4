/*
 * Builds a single-frame OneFieldSearch request from free text, asking for at most two results and,
 * when a GeoPoint is given, sending its E6 coordinates as the search position.
 */
package de.talnolor.hci.handler;

import de.talnolor.data.GeoPoint;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_OneFieldSearch;
import de.talnolor.hci.parser.HciOneFieldSearchParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * HCI OneFieldSearch Handler
 */
public class HciOneFieldSearchHandler extends HciHandler {

    public HciOneFieldSearchHandler(String aid, String version, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        super(aid, version, authentication, configuration, client, null);

    }

    @Override
    public HciOneFieldSearchParser getParser() {
        // A new parser is created on each call instead of a cached one.
        return new HciOneFieldSearchParser();
    }

    /**
     * Builds a OneFieldSearch request from the clients given parameters
     *
     * @param strInput  the input string
     * @param geoCenter the geocenter for filtering the server requests scope
     * @return {@link HCIRequest}
     */
    public HCIRequest createJourneyDetailRequest(String strInput, GeoPoint geoCenter) {
        // Only the input text is required; the position is optional.
        if (strInput == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        // The request is created empty, and the frame list is attached through setSvcReqL below.
        HCIRequest request = createRequest();

        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        HCIServiceRequestFrame oneFieldSearchFrame = new HCIServiceRequestFrame();
        oneFieldSearchFrame.setConfig(createConfig());
        oneFieldSearchFrame.setMeth(HCIServiceMethod.ONE_FIELD_SEARCH);

        HCIServiceRequest_OneFieldSearch oneFieldSearchReq = new HCIServiceRequest_OneFieldSearch();
        oneFieldSearchReq.setInput(strInput);
        // The result count is fixed at 2 and is not read from configuration.
        oneFieldSearchReq.setMaxLoc(2);
        // Without a center no position is sent; with one, X is the longitude and Y the latitude in
        // E6 units.
        if (geoCenter != null) {
            HCICoord coord = new HCICoord();
            coord.setX(geoCenter.getLongitudeE6());
            coord.setY(geoCenter.getLatitudeE6());
            oneFieldSearchReq.setPos(coord);
        }

        oneFieldSearchFrame.setReq(oneFieldSearchReq);

        frameLList.add(oneFieldSearchFrame);

        request.setSvcReqL(frameLList);

        return request;
    }

}
