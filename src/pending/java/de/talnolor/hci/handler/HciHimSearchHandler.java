/*
 * Builds an HCI HIM search request that asks for messages by id. Each id becomes one include
 * filter of type HIMID, and all filters go into a single HIM_SEARCH frame. The frame list is
 * passed to the base createRequest overload, which wraps it in the shared envelope. Results are
 * read with the handler's HIM parser.
 */
package de.talnolor.hci.handler;

import de.talnolor.hci.model.HCIHimFilter;
import de.talnolor.hci.model.HCIHimFilterMode;
import de.talnolor.hci.model.HCIHimFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_HimSearch;
import de.talnolor.hci.parser.HciHimParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HciHimSearchHandler extends HciHandler {

    private HciHimParser himParser;

    public HciHimSearchHandler(String version, String language,
                               HciInterfaceAuthentication authentication,
                               HciInterfaceConfiguration configuration,
                               HciInterfaceClient client) {
        super(version, language, authentication, configuration, client, null);

        this.himParser = new HciHimParser();
    }

    @Override
    public HciHimParser getParser() {
        return himParser;

    }

    /**
     * Filters follow the order of the id list and duplicates are kept; an empty list gives a
     * request with an empty filter list.
     */
    public HCIRequest createHciRequest(List<String> himIDList) {
        List<HCIServiceRequestFrame> frames = new LinkedList<>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());

        frame.setMeth(HCIServiceMethod.HIM_SEARCH);

        HCIServiceRequest_HimSearch request = new HCIServiceRequest_HimSearch();
        List<HCIHimFilter> hciHimFilterList = new ArrayList<>();

        for (String himId : himIDList) {
            HCIHimFilter hciHimFilter = new HCIHimFilter();
            hciHimFilter.setType(HCIHimFilterType.HIMID);
            // Every filter uses the same type and mode; only the value differs per id.
            hciHimFilter.setMode(HCIHimFilterMode.INC);
            hciHimFilter.setValue(himId);
            hciHimFilterList.add(hciHimFilter);
        }

        request.setHimFltrL(hciHimFilterList);

        frame.setReq(request);
        frames.add(frame);
        // This overload puts the frames on a new envelope, so no separate setSvcReqL call is
        // needed here.
        return createRequest(frames);
    }
}
