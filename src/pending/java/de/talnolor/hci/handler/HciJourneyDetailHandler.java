/*
 * Builds HCI journey detail requests from journey handles. It can build one for a single journey,
 * with optional reference date, time and stop, or one for several journeys, with one frame per
 * handle. Both paths start from the base envelope and give each frame its own base config. Results
 * are read with the handler's journey detail parser.
 */
package de.talnolor.hci.handler;

import de.talnolor.data.JourneyHandle;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.hci.handler.converter.LocationConverter;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails;
import de.talnolor.hci.parser.HciJourneyDetailParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HciJourneyDetailHandler extends HciHandler {

    private HciJourneyDetailParser journeyDetailParser;

    public HciJourneyDetailHandler(String version, String language,
                                   HciInterfaceAuthentication authentication,
                                   HciInterfaceConfiguration configuration,
                                   HciInterfaceClient client) {
        super(version, language, authentication, configuration, client, null);

        this.journeyDetailParser = new HciJourneyDetailParser();
    }

    @Override
    public HciJourneyDetailParser getParser() {
        return this.journeyDetailParser;

    }

    /**
     * The journey id comes from the handle's data; date, time and location are added only when the
     * handle provides them.
     */
    public HCIRequest createJourneyDetailRequest(JourneyHandle handle) {
        if (handle == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIRequest hciRequest = createRequest();

        List<HCIServiceRequestFrame> frames = new LinkedList<>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());

        frame.setMeth(HCIServiceMethod.JOURNEY_DETAILS);

        HCIServiceRequest_JourneyDetails request = new HCIServiceRequest_JourneyDetails();
        request.setJid(handle.getData());

        if (handle.getReferenceDate() != null) {
            request.setDDate(HciUtils.getHCIDateFormat(handle.getReferenceDate()));
        }

        if (handle.getReferenceStop() != null) {
            // A negative departure time leaves the time unset, while the stop location is still
            // sent.
            final int referenceStopDepTime = handle.getReferenceStop().getDepartureTime();
            if (referenceStopDepTime >= 0) {
                // The time is converted with a date argument of 0 and formatted as HCI time; the
                // date is set separately via setDDate.
                request.setDTime(HciUtils.getHCITimeFormat(MyCalendar.convIntDateTimeToMyCalendar(0, referenceStopDepTime)));
            }
            request.setDLoc(LocationConverter.getHCILocation(handle.getReferenceStop().getLocation()));
        }

        frame.setReq(request);

        frames.add(frame);
        hciRequest.setSvcReqL(frames);

        return hciRequest;
    }

    /**
     * Unlike the single-journey variant, only each handle's journey id is sent; reference date and
     * stop are not used.
     */
    public HCIRequest createMultiJourneyDetailsRequest(List<JourneyHandle> journeyHandles) {

        // Null and empty lists are both rejected, so the request always has at least one frame.
        if (journeyHandles == null || journeyHandles.size() == 0) {
            throw new IllegalArgumentException("No JourneyHandles provided");
        }


        HCIRequest hciRequest = createRequest();

        List<HCIServiceRequestFrame> frames = new ArrayList<>();

        for (int i = 0; i < journeyHandles.size(); i++) {
            HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
            frame.setConfig(createConfig());
            frame.setMeth(HCIServiceMethod.JOURNEY_DETAILS);
            // Frame ids are the list positions, so three handles give the ids "0", "1" and "2" in
            // input order.
            frame.setId(String.valueOf(i));

            HCIServiceRequest_JourneyDetails request = new HCIServiceRequest_JourneyDetails();

            request.setJid(journeyHandles.get(i).getData());
            frame.setReq(request);
            frames.add(frame);
        }

        hciRequest.setSvcReqL(frames);

        return hciRequest;
    }
}
