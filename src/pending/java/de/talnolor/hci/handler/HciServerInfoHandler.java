/*
 * Builds the request for a server-info service call and exposes the parser that reads its result.
 * createServerInfoRequest starts from the base request and configuration provided by HciHandler.
 * It wraps a single SERVER_INFO frame in the service request list. It fills that frame from the
 * request parameters: the property keys to fetch, and whether regions and connection groups are
 * wanted. No tariff wrapper is passed to the superclass.
 */
package de.talnolor.hci.handler;

import de.talnolor.data.request.information.TalnolorServerInfoRequestParams;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo;
import de.talnolor.hci.parser.HciServerInfoParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HciServerInfoHandler extends HciHandler {

    private HciServerInfoParser parser = new HciServerInfoParser();

    public HciServerInfoHandler(String aid, String authType, HciInterfaceAuthentication authentication, HciInterfaceConfiguration hciConfiguration,
                                HciInterfaceClient hciClient) {
        super(aid, authType, authentication, hciConfiguration, hciClient, null);
    }

    @Override
    public HciServerInfoParser getParser() {
        return parser;
    }

    public HCIRequest createServerInfoRequest(TalnolorServerInfoRequestParams requestParams) {
        HCIRequest request = createRequest();
        List<HCIServiceRequestFrame> svcReqList = new LinkedList<>();
        HCIServiceRequestFrame requestFrame = new HCIServiceRequestFrame();
        requestFrame.setCfg(createConfig());

        requestFrame.setMeth(HCIServiceMethod.SERVER_INFO);
        HCIServiceRequest_ServerInfo innerRequest = new HCIServiceRequest_ServerInfo();
        // The keys are copied into a new ArrayList, so later changes to the parameters' collection
        // do not reach the built request.
        innerRequest.setGetProperties(new ArrayList<>(requestParams.getKeys()));
        innerRequest.setGetRegions(requestParams.isGetRegions());
        innerRequest.setGetConGroups(requestParams.isGetConGroups());
        requestFrame.setReq(innerRequest);
        svcReqList.add(requestFrame);
        request.setSvcReqL(svcReqList);
        return request;
    }
}
