/*
 * Builds an HCI LINE_DETAILS request for one line, identified by a line id or a pid, and gives an
 * HciLineParser to parse the answer. The request body is wrapped in a single frame and passed to
 * the inherited createRequest.
 */
package de.talnolor.hci.handler;

import android.text.TextUtils;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_LineDetails;
import de.talnolor.hci.parser.HciLineParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;

public class HciLineHandler extends HciHandler
{
    private HciLineParser lineParser = new HciLineParser();

    public HciLineHandler(String baseURL, String aid, HciInterfaceAuthentication auth, HciInterfaceConfiguration config, HciInterfaceClient client)
    {
        // This handler passes null as the tariff wrapper.
        super(baseURL, aid, auth, config, client, null);
    }

    @Override
    public HciLineParser getParser()
    {
        return lineParser;
    }

    public HCIRequest createLineDetailRequest(String lid, String pid, boolean resolveHIM)
    {
        // The call fails only when both ids are null or empty, so one of the two is enough.
        if (TextUtils.isEmpty(lid) && TextUtils.isEmpty(pid))
        {
            throw new IllegalArgumentException();
        }

        List<HCIServiceRequestFrame> frames = new LinkedList<HCIServiceRequestFrame>();

        // create service frame
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        // Unlike the journey handler's frames, this frame gets no config from createConfig.
        frame.setMeth(HCIServiceMethod.LINE_DETAILS);

        HCIServiceRequest_LineDetails req = new HCIServiceRequest_LineDetails();
        req.setReslvHimMsgs(resolveHIM);
        // Both ids are set as given, including one that is null or empty.
        req.setPid(pid);
        req.setLineId(lid);

        frame.setReq(req);

        frames.add(frame);

        return this.createRequest(frames);
    }
}
