/*
 * Builds HCI service requests for journey searches and gives one HciJourneyParser to parse their
 * answers. Each create method reads a TalnolorJourneyRequestParams and fills a single
 * HCIServiceRequestFrame with the config from createConfig, a service method and a typed request
 * body. It then passes a one-element frame list to the inherited createRequest. The match request
 * searches by train name, with optional date, start station and filters. The two geo-position
 * requests search either a ring around the start location or a rectangle, and the rectangle form
 * adds journey filters, an interval and a train position mode.
 */
package de.talnolor.hci.handler;

import android.text.TextUtils;

import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.journey.TalnolorJourneyRequestParams;
import de.talnolor.hci.delegate.HciTariffRequestWrapper;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.TrainPosMode;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_JourneyGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_JourneyMatch;
import de.talnolor.hci.parser.HciJourneyParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;

public class HciJourneyHandler extends HciHandler
{
    /**
     * One parser per handler instance, handed out by getParser for the responses to the requests
     * built here.
     */
    private HciJourneyParser journeyParser = new HciJourneyParser();

    public HciJourneyHandler(String baseURL, String aid, HciInterfaceAuthentication auth, HciInterfaceConfiguration config, HciInterfaceClient client, HciTariffRequestWrapper tariffWrapper)
    {
        super(baseURL, aid, auth, config, client, tariffWrapper);
    }

    @Override
    public HciJourneyParser getParser()
    {
        return journeyParser;
    }

    /**
     * calls method journey match with set of given params
     */
    public HCIRequest createJourneyMatchRequest(TalnolorJourneyRequestParams params)
    {
        // Only the train name is required; the other fields are optional and are skipped when
        // null.
        if (params.getTrainName() == null)
        {
            throw new IllegalArgumentException("parameter may not be null");
        }

        // create service frame
        List<HCIServiceRequestFrame> frames = new LinkedList<HCIServiceRequestFrame>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());
        frame.setMeth(HCIServiceMethod.JOURNEY_MATCH);

        HCIServiceRequest_JourneyMatch req = new HCIServiceRequest_JourneyMatch();
        req.setInput(params.getTrainName());

        if (params.getDate() != null)
        {
            // Time and date both come from the same calendar, but each flag drops its own part on
            // its own, so a request may carry a date without a time or the reverse.
            if (!params.isTimeIgnored())
            {
                req.setTime(HciUtils.getHCITimeFormat(params.getDate()));
            }
            if (!params.isDateIgnore())
            {
                req.setDate(HciUtils.getHCIDateFormat(params.getDate()));
            }
        }

        if (params.getStart() != null && !TextUtils.isEmpty(params.getStart().getName()))
        {
            // The start location is used only if its name is non-empty, yet the value sent is its
            // station number, turned into text by the concatenation (123 becomes "123").
            req.setExtId(params.getStart().getStationNumber() + "");
        }

        if (params.getUICFilter() != null)
        {
            HCIJourneyFilter uicfilter = new HCIJourneyFilter();
            // UIC codes are sent as an include filter of type UIC, while products below use BIT
            // mode; when both are present the UIC filter comes first in the list.
            uicfilter.setMode(HCIJourneyFilterMode.INC);
            uicfilter.setType(HCIJourneyFilterType.UIC);
            uicfilter.setValue(params.getUICFilter());

            req.getJnyFltrL().add(uicfilter);
        }

        // An empty product string counts as no product filter.
        if (params.getProducts() != null && params.getProducts().length() > 0)
        {
            HCIJourneyFilter prodfilter = new HCIJourneyFilter();
            prodfilter.setType(HCIJourneyFilterType.PROD);
            prodfilter.setMode(HCIJourneyFilterMode.BIT);
            prodfilter.setValue(params.getProducts());

            req.getJnyFltrL().add(prodfilter);
        }

        frame.setReq(req);

        frames.add(frame);

        return this.createRequest(frames);
    }

    /**
     * journey geoPos around the start location, returns up to 15 journeys
     */
    public HCIRequest createJourneyGeoPosCenterRequest(TalnolorJourneyRequestParams params)
    {
        Location center = params.getStart();

        if (center == null)
        {
            throw new IllegalArgumentException("parameter may not be null");
        }

        List<HCIServiceRequestFrame> frames = new LinkedList<HCIServiceRequestFrame>();

        // create service frame
        HCIGeoRing ring = new HCIGeoRing();
        // The ring keeps -1 as its maximum distance unless the params give a positive radius, so a
        // radius of 0 or less leaves -1.
        ring.setMaxDist(-1);

        HCICoord centerCoord = new HCICoord();
        centerCoord.setX(center.getX());
        centerCoord.setY(center.getY());
        ring.setCCrd(centerCoord);

        int radius = params.getRadius();
        if (radius > 0)
        {
            ring.setMaxDist(radius);
        }

        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());
        frame.setMeth(HCIServiceMethod.JOURNEY_GEO_POS);

        HCIServiceRequest_JourneyGeoPos req = new HCIServiceRequest_JourneyGeoPos();
        // The number of journeys is fixed at 15 here and is not taken from params.
        req.setMaxJny(15);

        req.setRing(ring);

        frame.setReq(req);
        frames.add(frame);

        return this.createRequest(frames);
    }

    /**
     * journey geoPos for given BoundingBox,
     * filtered by given journey or connection, optional interval
     */
    public HCIRequest createJourneyGeoPosBoundingBoxRequest(TalnolorJourneyRequestParams params)
    {
        List<HCIServiceRequestFrame> frames = new LinkedList<HCIServiceRequestFrame>();

        HCIGeoRect rect = new HCIGeoRect();

        HCICoord llCoordCount = null;
        HCICoord urCoordCount = null;

        // create service frame
        llCoordCount = new HCICoord();
        urCoordCount = new HCICoord();

        // The array must hold at least four entries, ordered lowX, highX, lowY, highY rather than
        // as x,y pairs. For example {10, 20, 30, 40} gives lower-left (10,30) and upper-right
        // (20,40).
        int boundingBox[] = params.getBoundingBox();
        int llcrdCountX = boundingBox[0];
        int urcrdCountX = boundingBox[1];
        int llcrdCountY = boundingBox[2];
        int urcrdCountY = boundingBox[3];

        llCoordCount.setX(llcrdCountX);
        llCoordCount.setY(llcrdCountY);
        rect.setLlCrd(llCoordCount);

        urCoordCount.setX(urcrdCountX);
        urCoordCount.setY(urcrdCountY);
        rect.setUrCrd(urCoordCount);

        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());
        frame.setMeth(HCIServiceMethod.JOURNEY_GEO_POS);

        HCIServiceRequest_JourneyGeoPos req = new HCIServiceRequest_JourneyGeoPos();
        req.setRect(rect);

        // date & time
        MyCalendar date = params.getDate();
        if (date != null)
        {
            // Unlike the match request, there are no ignore flags here, so a given date always
            // sends both time and date.
            req.setTime(HciUtils.getHCITimeFormat(date));
            req.setDate(HciUtils.getHCIDateFormat(date));
        }

        int maxTrains = params.getMaxTrains();
        // A count of 0 or less leaves the journey limit unset.
        if (maxTrains > 0)
        {
            req.setMaxJny(maxTrains);
        }

        // create filter for JID/CTX_RECON/STATIONS
        // and PROD and ATTRJ
        Journey j = params.getJourneyFiltered();
        Connection jctx = params.getConnectionFiltered();
        String prodfilter = params.getProducts();
        String stations = params.getStationFilter();

        // The list is built only if a journey, a connection, products or stations are given. A UIC
        // filter on its own does not open this block, so without one of those four no ATTRJ filter
        // is sent.
        if (jctx != null || j != null || !TextUtils.isEmpty(prodfilter) || !TextUtils.isEmpty(stations))
        {
            List<HCIJourneyFilter> jfL = new LinkedList<HCIJourneyFilter>();

            // product filter only applies without journey or connection filter
            boolean addProd = false;

            // filter for jid - only if a journey is given
            if (j != null)
            {
                // A journey takes precedence over a connection, and its handle data is the JID
                // value. When both are given, only the JID filter is added.
                HCIJourneyFilter jidfilter = new HCIJourneyFilter();
                jidfilter.setType(HCIJourneyFilterType.JID);
                jidfilter.setMode(HCIJourneyFilterMode.INC);
                jidfilter.setValue(j.getHandle().getData());

                jfL.add(jidfilter);
            }
            else if (jctx != null)
            {
                // Reached only when no journey is given; the connection's reconstruction key is
                // the value.
                HCIJourneyFilter ctxfilter = new HCIJourneyFilter();
                ctxfilter.setType(HCIJourneyFilterType.CTX_RECON);
                ctxfilter.setMode(HCIJourneyFilterMode.INC);
                ctxfilter.setValue(jctx.getReconstructionKey());

                jfL.add(ctxfilter);
            }
            else
            {
                // filter for STATIONS (only if neither journey nor connection is given)
                if (!TextUtils.isEmpty(stations))
                {
                    // Stations are used only when neither a journey nor a connection is given.
                    HCIJourneyFilter stationfilter = new HCIJourneyFilter();
                    stationfilter.setType(HCIJourneyFilterType.STATIONS);
                    stationfilter.setMode(HCIJourneyFilterMode.INC);
                    stationfilter.setValue(stations);

                    jfL.add(stationfilter);
                }

                // Set in this branch whether or not a station filter was added, so products apply
                // whenever no journey or connection is given.
                addProd = true;
            }

            if (addProd && !TextUtils.isEmpty(prodfilter))
            {
                HCIJourneyFilter prodfilterobj = new HCIJourneyFilter();
                prodfilterobj.setType(HCIJourneyFilterType.PROD);
                prodfilterobj.setMode(HCIJourneyFilterMode.BIT);
                prodfilterobj.setValue(prodfilter);

                jfL.add(prodfilterobj);
            }

            // Here the UIC value is sent with type ATTRJ, whereas the match request sends the same
            // value with type UIC.
            if (!TextUtils.isEmpty(params.getUICFilter()))
            {
                HCIJourneyFilter attr = new HCIJourneyFilter();
                attr.setType(HCIJourneyFilterType.ATTRJ);
                attr.setMode(HCIJourneyFilterMode.INC);
                attr.setValue(params.getUICFilter());

                jfL.add(attr);
            }

            // The new list is set on the request as a whole rather than appended to its existing
            // one.
            req.setJnyFltrL(jfL);
        }

        // interval mode
        int index = params.getInterval();
        int count = params.getIntervalStep();
        // Both values must be positive or neither is sent; for example interval 60 and step 10
        // give perSize 60 and perStep 10, while step 0 sends neither.
        if (index > 0 && count > 0)
        {
            req.setPerSize(index);
            req.setPerStep(count);
        }

        TalnolorDataTypes.ZugPosMode mode = params.getZugposmode();
        // Each ZugPosMode maps to the TrainPosMode of the same name; null or any other mode leaves
        // the train position mode unset.
        if (mode == TalnolorDataTypes.ZugPosMode.CALC)
        {
            req.setTrainPosMode(TrainPosMode.CALC);
        }
        else if (mode == TalnolorDataTypes.ZugPosMode.CALC_REPORT)
        {
            req.setTrainPosMode(TrainPosMode.CALC_REPORT);
        }
        else if (mode == TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT)
        {
            req.setTrainPosMode(TrainPosMode.CALC_FOR_REPORT);
        }
        else if (mode == TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START)
        {
            req.setTrainPosMode(TrainPosMode.CALC_FOR_REPORT_START);
        }
        else if (mode == TalnolorDataTypes.ZugPosMode.CALC_ONLY)
        {
            req.setTrainPosMode(TrainPosMode.CALC_ONLY);
        }
        else if (mode == TalnolorDataTypes.ZugPosMode.REPORT_ONLY)
        {
            req.setTrainPosMode(TrainPosMode.REPORT_ONLY);
        }
        else if (mode == TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS)
        {
            req.setTrainPosMode(TrainPosMode.REPORT_ONLY_WITH_STOPS);
        }

        // The realtime-only flag is always written, including when it is false.
        req.setOnlyRT(params.isOnlyRT());

        frame.setReq(req);
        frames.add(frame);

        return this.createRequest(frames);
    }
}
