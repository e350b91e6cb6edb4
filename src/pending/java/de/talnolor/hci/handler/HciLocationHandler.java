/*
 * Builds HCI request objects for location services: station details, refreshing stored locations,
 * name matching, geographic searches by center or bounding box, station graphs, events and plain
 * location searches. Each public builder creates one or more service frames, each with a fresh
 * createConfig() and a service method, and wraps them with the inherited createRequest. Geographic
 * searches share private helpers that split work into POI frames and stop frames according to the
 * locating type. POI categories are turned into filters through Android string resources that hold
 * JSON, which is why the handler keeps the application context and a resource package. The parser
 * is created once and returned for every request this handler builds.
 */
package de.talnolor.hci.handler;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.gson.GsonBuilder;
import de.talnolor.hci.handler.converter.LocationConverter;
import de.talnolor.hci.model.HCIClient;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCILocMatchDataSource;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationField;
import de.talnolor.hci.model.HCILocationFilter;
import de.talnolor.hci.model.HCILocationFilterMode;
import de.talnolor.hci.model.HCILocationFilterType;
import de.talnolor.hci.model.HCILocationInput;
import de.talnolor.hci.model.HCILocationNGrammFilter;
import de.talnolor.hci.model.HCILocationNGrammFilterMode;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_LocDetails;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_LocGraph;
import de.talnolor.hci.model.HCIServiceRequest_LocMatch;
import de.talnolor.hci.model.HCIServiceRequest_LocSearch;
import de.talnolor.hci.parser.HciLocationParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * HCI LocationRequest Handler
 */
public class HciLocationHandler extends HciHandler {
    /**
     * One parser instance per handler; getParser hands out this same object on every call.
     */
    private HciLocationParser parser = new HciLocationParser();
    private Context appContext;
    private String resourcePackage;

    public HciLocationHandler(String aid, String version, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client, Context context, String resourcePackage) {
        // The last super argument is null here, whereas HciReconstructionHandler passes a tariff
        // request wrapper in that position.
        super(aid, version, authentication, configuration, client, null);
        // The application context is kept instead of the passed one, and context must be non-null.
        // It is only used to resolve POI category resources in createPoiGeoPosFrames.
        this.appContext = context.getApplicationContext();
        // Package name handed to Resources.getIdentifier when POI category filters are looked up.
        this.resourcePackage = resourcePackage;
    }

    @Override
    public HciLocationParser getParser() {
        return parser;
    }

    /**
     * Creates a new locationInfo Request, which should contain all attributes necessary for the application to work<br>
     * The order of parsing should be the order of requests,
     * so you don't need to look up a specific response to save charge cycles.
     *
     * @return HCIRequest
     */
    public HCIRequest createLocationRevitalisationRequest(Map<String, Location> locations) {
        // Produces exactly one LocDetails frame that carries every location that could be
        // converted.
        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        //LocDetails
        HCIServiceRequestFrame locDetail = new HCIServiceRequestFrame();
        locDetail.setConfig(createConfig());
        locDetail.setMeth(HCIServiceMethod.LOC_DETAILS);

        HCIServiceRequest_LocDetails locDetailReq = new HCIServiceRequest_LocDetails();
        List<HCILocation> locLList = new LinkedList<HCILocation>();
        // Each map key is passed to the converter together with its location, and entries the
        // converter returns null for are dropped. A null map fails here with a
        // NullPointerException.
        Iterator<Entry<String, Location>> it = locations.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, Location> entry = it.next();
            HCILocation hciLocation = LocationConverter.getHCILocationForRevitalisation(entry.getKey(), entry.getValue());
            if (hciLocation != null) {
                locLList.add(hciLocation);
            }
        }

        locDetailReq.setLocL(locLList);
        // Thrown for an empty map and also when every entry was dropped by the converter.
        if (locLList.size() == 0) {
            throw new IllegalArgumentException("no locations given");
        }

        // Only products and icons are requested; attributes, info texts and HIM messages are
        // switched off.
        locDetailReq.setGetAttributes(false);
        locDetailReq.setGetInfotexts(false);
        locDetailReq.setGetHIM(false);
        locDetailReq.setGetProducts(true);
        locDetailReq.setGetIcons(true);

        locDetail.setReq(locDetailReq);
        // LocDetails END
        frameLList.add(locDetail);

        // createRequest from HciHandler wraps the frame list into the outgoing request.
        return createRequest(frameLList);
    }

    /**
     * Creates a new locationInfo Request, which should contain all attributes necessary for the application to work<br>
     * The order of parsing should be the order of requests,
     * so you don't need to look up a specific response to save charge cycles.
     *
     * @return HCIRequest
     */
    public HCIRequest createLocDetailRequest(Location station) {
        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        //LocDetails
        HCIServiceRequestFrame locDetail = new HCIServiceRequestFrame();
        locDetail.setConfig(createConfig());
        locDetail.setMeth(HCIServiceMethod.LOC_DETAILS);

        HCIServiceRequest_LocDetails locDetailReq = new HCIServiceRequest_LocDetails();
        List<HCILocation> locLList = new LinkedList<HCILocation>();
        // Unlike the refresh request, the converted location is added without a null check.
        HCILocation hciLocation = LocationConverter.getHCILocation(station);
        locLList.add(hciLocation);
        locDetailReq.setLocL(locLList);

        String tarifMode = SimpleConfig.getInstance().getString("LOCATIONINFO_TARIFF_LIST_MODE");

        // Tariff data is requested for any setting other than exactly "OFF", so a null value or
        // "off" in lower case still enables it.
        locDetailReq.setGetTariff(!"OFF".equals(tarifMode));

        locDetail.setReq(locDetailReq);
        // LocDetails END
        frameLList.add(locDetail);

        return createRequest(frameLList);
    }

    /**
     * Builds a LocMatch request from the clients given parameters<br>
     * It requests stations from the server, which match the clients request token
     *
     * @param talnolorLocationRequestParams {@link TalnolorLocationRequestParams} parameter for the request
     * @return {@link HCIRequest}
     */
    public HCIRequest createLocMatchRequest(TalnolorLocationRequestParams talnolorLocationRequestParams, boolean createAutocompleteRequest) {
        // Both the parameter object and its location are required; everything below reads the
        // location repeatedly.
        if (talnolorLocationRequestParams == null || talnolorLocationRequestParams.getLocation() == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        HCIServiceRequestFrame locMatch = new HCIServiceRequestFrame();
        locMatch.setConfig(createConfig());
        locMatch.setMeth(HCIServiceMethod.LOC_MATCH);

        HCIServiceRequest_LocMatch locMatchRequest = new HCIServiceRequest_LocMatch();
        HCILocationInput locInput = new HCILocationInput();

        // The field defaults to S; only DESTINATION maps to D and VIA to V, every other role stays
        // S.
        HCILocationField r = HCILocationField.S;
        switch (talnolorLocationRequestParams.getRole()) {
            case DESTINATION:
                r = HCILocationField.D;
                break;

            case VIA:
                r = HCILocationField.V;
                break;
            default:
                break;
        }

        locInput.setField(r);

        HCILocation locS = LocationConverter.getHCILocation(talnolorLocationRequestParams.getLocation());

        locInput.setLoc(locS);
        // Result count comes from configuration and falls back to 25 when unset.
        locInput.setMaxLoc(SimpleConfig.getInstance().getInt("LOCATION_SEARCH_MAX_RESULT_COUNT", 25));

        // Filters below are appended to the list that getLocFltrL returns; nothing is set back on
        // locInput afterwards.
        List<HCILocationFilter> locFltrLList = locInput.getLocFltrL();

        // A station number range filter is built only when no country is set and both bounds
        // differ from -1. For example begin 8000000 and end 8099999 become start id "8000000" and
        // end id "8099999".
        if (talnolorLocationRequestParams.getLocation().getCountry() == null && talnolorLocationRequestParams.getLocation().getStationNumnerFilterBegin() != -1
                && talnolorLocationRequestParams.getLocation().getStationNumnerFilterEnd() != -1) {
            //Generate Stationnumberfilter
            HCILocationFilter stationnumberFilter = new HCILocationFilter();
            stationnumberFilter.setType(HCILocationFilterType.NGR);
            HCILocationNGrammFilter nGrammFilter = new HCILocationNGrammFilter();
            nGrammFilter.setType(HCILocationNGrammFilterMode.SLCT_STNR);
            nGrammFilter.setStartIds(String.valueOf(talnolorLocationRequestParams.getLocation().getStationNumnerFilterBegin()));
            nGrammFilter.setEndIds(String.valueOf(talnolorLocationRequestParams.getLocation().getStationNumnerFilterEnd()));
            stationnumberFilter.setNgramm(nGrammFilter);
            locFltrLList.add(stationnumberFilter);
        }

        // The filter type string, when present, is mapped with HCILocationFilterType.fromValue;
        // otherwise ATTRL is used. The mode is always INC.
        if (talnolorLocationRequestParams.getLocation().getFilterAttribute() != null) {
            HCILocationFilter attribFilter = new HCILocationFilter();
            HCILocationFilterType filterType = HCILocationFilterType.ATTRL;

            attribFilter.setType(talnolorLocationRequestParams.getLocation().getFilterType() != null
                    ? HCILocationFilterType.fromValue(talnolorLocationRequestParams.getLocation().getFilterType()) : filterType);
            attribFilter.setMode(HCILocationFilterMode.INC);
            attribFilter.setValue(talnolorLocationRequestParams.getLocation().getFilterAttribute());
            locFltrLList.add(attribFilter);
        }

        // A zero mask means no product restriction; any other mask is sent as its decimal text,
        // e.g. 12 becomes "12".
        if (talnolorLocationRequestParams.getProductMask() != 0) {
            HCILocationFilter productsFilter = new HCILocationFilter();
            productsFilter.setType(HCILocationFilterType.PROD);
            productsFilter.setMode(HCILocationFilterMode.INC);
            productsFilter.setValue(talnolorLocationRequestParams.getProductMask() + "");
            locFltrLList.add(productsFilter);
        }

        locMatchRequest.setInput(locInput);
        // The country test mirrors the station number filter above: with a country the match uses
        // data source PSF and the station range is skipped.
        if (talnolorLocationRequestParams.getLocation().getCountry() != null) {
            locMatchRequest.setCntry(talnolorLocationRequestParams.getLocation().getCountry());
            locMatchRequest.setDts(HCILocMatchDataSource.PSF);
        }
        locMatch.setReq(locMatchRequest);

        frameLList.add(locMatch);
        HCIRequest hciRequest = createRequest(frameLList);
        // The perimeter position goes onto the request's client object, not the frame, and only
        // when the configuration flag (default true) allows it. X takes the longitude and Y the
        // latitude, both in E6 units.
        if (SimpleConfig.getInstance().getBool("LOCATION_SEARCH_WITH_POSITION", true)
                && talnolorLocationRequestParams.getPerimeterFilterCoordinate() != null) {
            HCIClient hciClient = hciRequest.getClient();
            HCICoord coord = new HCICoord();
            coord.setX(talnolorLocationRequestParams.getPerimeterFilterCoordinate().getLongitudeE6());
            coord.setY(talnolorLocationRequestParams.getPerimeterFilterCoordinate().getLatitudeE6());
            hciClient.setPos(coord);
        }
        return hciRequest;
    }

    /**
     * Creates a new location-LocGeoPos Request based on a coordinate center
     *
     * @param talnolorLocationRequestParams {@link TalnolorLocationRequestParams} parameter for the request
     * @return {@link HCIRequest}
     */
    public HCIRequest createLocGeoPosCenterRequest(TalnolorLocationRequestParams talnolorLocationRequestParams) {
        // talnolorLocationRequestParams itself must be non-null; only its location is checked here.
        if (talnolorLocationRequestParams.getLocation() == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        HCIGeoRing ring = new HCIGeoRing();

        // -1 is the default distance; it is replaced only when a non-zero maximum radius is given.
        ring.setMaxDist(-1);

        HCICoord coord = new HCICoord();
        // The center uses the location's raw x and y values, not E6 values of a GeoPoint as the
        // bounding box request does.
        coord.setX(talnolorLocationRequestParams.getLocation().getX());
        coord.setY(talnolorLocationRequestParams.getLocation().getY());
        ring.setCCrd(coord);

        if (talnolorLocationRequestParams.getMaxRadius() != 0) {
            ring.setMaxDist(talnolorLocationRequestParams.getMaxRadius());
        }

        // A locating type of 4 gives POI frames, 2 gives one stop frame, and 6 (since 6 - 4 == 2)
        // gives both, POI frames first. Any other value leaves the frame list empty.
        if (talnolorLocationRequestParams.getLocatingType() == 4
                || talnolorLocationRequestParams.getLocatingType() - 4 == 2) {
            frameLList.addAll(createPoiGeoPosFrames(ring, null, talnolorLocationRequestParams));
        }

        if (talnolorLocationRequestParams.getLocatingType() == 2
                || talnolorLocationRequestParams.getLocatingType() - 4 == 2) {
            frameLList.add(createGeoPosFrame(ring, null, talnolorLocationRequestParams));
        }

        return createRequest(frameLList);
    }

    /**
     * Creates a new LocGraph Request for the given station
     *
     * @param station {@link Location} parameter for the request
     * @return {@link HCIRequest}
     */
    public HCIRequest createLocGraph(Location station) {
        // Only a null station is rejected; conversion happens below without further checks.
        if (station == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        HCIServiceRequestFrame locGraph = new HCIServiceRequestFrame();
        locGraph.setConfig(createConfig());
        locGraph.setMeth(HCIServiceMethod.LOC_GRAPH);

        HCIServiceRequest_LocGraph locPos = new HCIServiceRequest_LocGraph();

        List<HCILocation> locLList = new LinkedList<HCILocation>();
        locLList.add(LocationConverter.getHCILocation(station));
        locPos.setLocL(locLList);

        // Equivalent stations and pass lists are always requested for the graph.
        locPos.setFindAequivalent(true);
        locPos.setGetPasslist(true);

        //prepare JnyFltr
        List<HCIJourneyFilter> jnyFltrLList = new LinkedList<HCIJourneyFilter>();
        // A single product journey filter in BIT mode with a fixed bit string is attached to every
        // graph request.
        HCIJourneyFilter jnyFltr = new HCIJourneyFilter();
        jnyFltr.setType(HCIJourneyFilterType.PROD);
        jnyFltr.setMode(HCIJourneyFilterMode.BIT);
        jnyFltr.setValue("000011111111");
        jnyFltrLList.add(jnyFltr);
        locPos.setJnyFltrL(jnyFltrLList);

        locGraph.setReq(locPos);

        frameLList.add(locGraph);

        return createRequest(frameLList);
    }

    /**
     * Builds one LocGeoPos frame that asks for events and POIs across the whole globe for the
     * given date.
     */
    public HCIRequest createEventRequest(MyCalendar date) {
        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        HCIServiceRequestFrame locGeoPosFrame = new HCIServiceRequestFrame();
        locGeoPosFrame.setConfig(createConfig());
        locGeoPosFrame.setMeth(HCIServiceMethod.LOC_GEO_POS);

        HCIServiceRequest_LocGeoPos eventPos = new HCIServiceRequest_LocGeoPos();
        HCIGeoRect rect = new HCIGeoRect();
        HCICoord lowerleft = new HCICoord();
        // The rectangle spans -180 to 180 degrees longitude and -90 to 90 degrees latitude in E6
        // units, i.e. the whole earth.
        lowerleft.setX(-180000000);
        lowerleft.setY(-90000000);
        rect.setLlCrd(lowerleft);

        HCICoord upperright = new HCICoord();
        upperright.setX(180000000);
        upperright.setY(90000000);
        rect.setUrCrd(upperright);

        eventPos.setRect(rect);
        // The date comes from the argument, while the time is taken from a separate MyCalendar(0),
        // not from date.
        eventPos.setDate(HciUtils.getHCIDateFormat(date));
        eventPos.setTime(HciUtils.getHCITimeFormat(new MyCalendar(0)));

        // 24 * 60 gives a period of 1440.
        eventPos.setPeriod(24*60);

        // Events and POIs are requested; stops are not set on this frame.
        eventPos.setGetEvents(true);
        eventPos.setGetPOIs(true);

        locGeoPosFrame.setReq(eventPos);

        frameLList.add(locGeoPosFrame);

        HCIRequest request = createRequest(frameLList);
        return request;
    }

    /**
     * Creates a new location-LocGeoPos Request based on a bounding box
     *
     * @param talnolorLocationRequestParams {@link TalnolorLocationRequestParams} parameter for the request
     * @return {@link HCIRequest}
     */
    public HCIRequest createLocGeoPosBoundingBoxRequest(TalnolorLocationRequestParams talnolorLocationRequestParams) {
        // No null checks are made; the parameters and both bounding box corners must be non-null.
        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        HCIGeoRect rect = new HCIGeoRect();

        HCICoord lowerleft = new HCICoord();
        // X takes the longitude and Y the latitude of each corner, both in E6 units.
        lowerleft.setX(talnolorLocationRequestParams.getBoundingBoxLL().getLongitudeE6());
        lowerleft.setY(talnolorLocationRequestParams.getBoundingBoxLL().getLatitudeE6());
        rect.setLlCrd(lowerleft);

        HCICoord upperright = new HCICoord();
        upperright.setX(talnolorLocationRequestParams.getBoundingBoxUR().getLongitudeE6());
        upperright.setY(talnolorLocationRequestParams.getBoundingBoxUR().getLatitudeE6());
        rect.setUrCrd(upperright);

        // Same locating type rules as the center request: 4 for POIs, 2 for stops, 6 for both,
        // with the rectangle passed instead of a ring. The frames are then wrapped with the graph,
        // sub-graph and view indices from the parameters.
        if (talnolorLocationRequestParams.getLocatingType() == 4
                || talnolorLocationRequestParams.getLocatingType() - 4 == 2) {
            frameLList.addAll(createPoiGeoPosFrames(null, rect, talnolorLocationRequestParams));
        }

        if (talnolorLocationRequestParams.getLocatingType() == 2
                || talnolorLocationRequestParams.getLocatingType() - 4 == 2) {
            frameLList.add(createGeoPosFrame(null, rect, talnolorLocationRequestParams));
        }

        //returning indexed request
        return createIndexedRequest(frameLList, talnolorLocationRequestParams.getGraphIndex(), talnolorLocationRequestParams.getSubGraphIndex(), talnolorLocationRequestParams.getViewIndex());
    }


    /**
     * Builds one LocSearch frame with no geo reference; the two flags decide whether POIs and
     * stops are returned.
     */
    public HCIRequest createLocSearchRequest(TalnolorLocationRequestParams talnolorLocationRequestParams, boolean poi, boolean stations) {

        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        HCIServiceRequestFrame locSearchFrame = new HCIServiceRequestFrame();
        locSearchFrame.setConfig(createConfig());
        locSearchFrame.setMeth(HCIServiceMethod.LOC_SEARCH);

        HCIServiceRequest_LocSearch serviceRequest = new HCIServiceRequest_LocSearch();
        // The maximum count is sent only when positive, so 0 or a negative value leaves the server
        // default.
        if (talnolorLocationRequestParams.getMaxLocations() > 0) {
            serviceRequest.setMaxLoc(talnolorLocationRequestParams.getMaxLocations());
        }
        serviceRequest.setGetPOIs(poi);
        serviceRequest.setGetStops(stations);

        locSearchFrame.setReq(serviceRequest);

        frameLList.add(locSearchFrame);

        return createRequest(frameLList);
    }

    /**
     * Creates new POI LocGeoPos frames from the given parameter sets:<br>
     * one frame per meta filter, plus one frame for the remaining attribute filters
     *
     * @param center the geoCenter reference for this request
     * @param rect   the geoRect reference for this request
     */
    private List<HCIServiceRequestFrame> createPoiGeoPosFrames(HCIGeoRing center, HCIGeoRect rect, TalnolorLocationRequestParams talnolorLocationRequestParams) {
        // Exactly one of center and rect must be given; both null or both set is rejected.
        if ((center == null && rect == null) || (center != null && rect != null)) {
            throw new IllegalArgumentException("illegal combination of geo-references");
        }

        List<HCIServiceRequestFrame> frameLList = new ArrayList<HCIServiceRequestFrame>();

        List<HCILocationFilter> metaFilterList = new ArrayList<HCILocationFilter>();
        List<HCILocationFilter> attribFilterList = new ArrayList<HCILocationFilter>();
        // getPoiCategories must not be null, as size() is called on it directly.
        if (talnolorLocationRequestParams.getPoiCategories().size()>0){
            Resources res = appContext.getResources();
            for (String poicategory : talnolorLocationRequestParams.getPoiCategories()) {
                // Each category is looked up as a string resource named "haf_map_server_filter_"
                // plus the category, e.g. "bank" becomes "haf_map_server_filter_bank". A result of
                // 0 means no such resource, and the category itself is sent as an ATTRP include
                // filter.
                int resourceId = res.getIdentifier("haf_map_server_filter_"+poicategory, "string", resourcePackage);
                if (resourceId == 0){
                    HCILocationFilter attribFilter = new HCILocationFilter();
                    attribFilter.setType(HCILocationFilterType.ATTRP);
                    attribFilter.setMode(HCILocationFilterMode.INC);
                    attribFilter.setValue(poicategory);
                    attribFilterList.add(attribFilter);
                    continue;
                }
                try {
                    // The resource text is parsed as JSON into a filter; META filters are kept
                    // apart because each one gets its own frame below.
                    String resourceFilter = res.getString(resourceId);
                    HCILocationFilter filter = new GsonBuilder().create().fromJson(resourceFilter, HCILocationFilter.class);
                    if (filter.getType() == HCILocationFilterType.META) {
                        metaFilterList.add(filter);
                    } else {
                        attribFilterList.add(filter);
                    }
                } catch (Exception ex) {
                    // Any failure while reading or parsing, including a null filter from an empty
                    // JSON result, skips that category without a filter.
                    continue;
                }
            }
        }

        //build locGeoPos Frames
        for (HCILocationFilter poiFilter : metaFilterList) {
            HCIServiceRequestFrame locGeoPosPOIFrame = new HCIServiceRequestFrame();
            locGeoPosPOIFrame.setConfig(createConfig());
            locGeoPosPOIFrame.setMeth(HCIServiceMethod.LOC_GEO_POS);
            HCIServiceRequest_LocGeoPos serviceRequestPOI = createPoiGeoPos(center, rect, talnolorLocationRequestParams);
            serviceRequestPOI.getLocFltrL().add(poiFilter);
            locGeoPosPOIFrame.setReq(serviceRequestPOI);
            frameLList.add(locGeoPosPOIFrame);
        }
        // The condition reduces to "no meta filters, or some attribute filters". Two meta and one
        // attribute filter give three frames; two meta and none give two; no meta filters give one
        // frame, even without any filters.
        if (metaFilterList.size() == 0 || (metaFilterList.size() > 0 && attribFilterList.size() > 0)) {
            HCIServiceRequestFrame locGeoPosPOIFrame = new HCIServiceRequestFrame();
            locGeoPosPOIFrame.setConfig(createConfig());
            locGeoPosPOIFrame.setMeth(HCIServiceMethod.LOC_GEO_POS);
            HCIServiceRequest_LocGeoPos serviceRequestPOI = createPoiGeoPos(center, rect, talnolorLocationRequestParams);
            if (attribFilterList.size() > 0) {
                serviceRequestPOI.getLocFltrL().addAll(attribFilterList);
            }
            locGeoPosPOIFrame.setReq(serviceRequestPOI);
            frameLList.add(locGeoPosPOIFrame);
        }
        return frameLList;
    }

    /**
     * Creates a new stops LocGeoPos frame from the given parameter sets
     *
     * @param center the geoCenter reference for this request
     * @param rect   the geoRect reference for this request
     */
    private HCIServiceRequestFrame createGeoPosFrame(HCIGeoRing center, HCIGeoRect rect, TalnolorLocationRequestParams talnolorLocationRequestParams) {
        // Same rule as for POI frames: exactly one geo reference must be given.
        if ((center == null && rect == null) || (center != null && rect != null)) {
            throw new IllegalArgumentException("illegal combination of geo-references");
        }

        HCIServiceRequestFrame locGeoPosFrame = new HCIServiceRequestFrame();
        locGeoPosFrame.setConfig(createConfig());
        locGeoPosFrame.setMeth(HCIServiceMethod.LOC_GEO_POS);

        HCIServiceRequest_LocGeoPos serviceRequest = createBaseGeoPos(center, rect, talnolorLocationRequestParams);

        // A non-zero product mask becomes a PROD include filter with the mask as decimal text.
        if (talnolorLocationRequestParams.getProductMask() != 0) {
            HCILocationFilter filter = new HCILocationFilter();
            filter.setType(HCILocationFilterType.PROD);
            filter.setMode(HCILocationFilterMode.INC);
            filter.setValue(talnolorLocationRequestParams.getProductMask() + "");
            serviceRequest.getLocFltrL().add(filter);
        }

        // Each station attribute becomes its own ATTRL include filter.
        if (talnolorLocationRequestParams.getStationAttributeFilter() != null) {
            for (String attrib : talnolorLocationRequestParams.getStationAttributeFilter()) {
                HCILocationFilter attribFilter = new HCILocationFilter();
                attribFilter.setType(HCILocationFilterType.ATTRL);
                attribFilter.setMode(HCILocationFilterMode.INC);
                attribFilter.setValue(attrib);
                serviceRequest.getLocFltrL().add(attribFilter);
            }
        }

        // Meta filters get a type and value but no mode, unlike the other filters here.
        if (talnolorLocationRequestParams.getStationMetaFilter() != null) {
            for (String meta : talnolorLocationRequestParams.getStationMetaFilter()) {
                HCILocationFilter metaFilter = new HCILocationFilter();
                metaFilter.setType(HCILocationFilterType.META);
                metaFilter.setValue(meta);
                serviceRequest.getLocFltrL().add(metaFilter);
            }
        }

        // The maximum count is set only when positive.
        if (talnolorLocationRequestParams.getMaxLocations() > 0) {
            serviceRequest.setMaxLoc(talnolorLocationRequestParams.getMaxLocations());
        }

        // This frame asks only for stops; POIs come from the separate POI frames.
        serviceRequest.setGetStops(true);
        serviceRequest.setGetPOIs(false);

        locGeoPosFrame.setReq(serviceRequest);

        return locGeoPosFrame;
    }

    /**
     * Creates a base for a geoRequest with several parameters<br>
     * which are not available during poiRequests<br>
     * Each parameter which is set, will be included to the returned <code>HCIServiceRequest_LocGeoPos</code>
     *
     * @param center the center of the geoRequest, if it is center related
     * @param rect   the rect of the geoRequest, if it is rect related
     * @return a servicereq-base object for further geoPos-requests
     */
    private HCIServiceRequest_LocGeoPos createBaseGeoPos(HCIGeoRing center, HCIGeoRect rect, TalnolorLocationRequestParams talnolorLocationRequestParams) {
        HCIServiceRequest_LocGeoPos geoPosRequest = new HCIServiceRequest_LocGeoPos();

        // Callers have already rejected passing both; if both were set, the ring would win.
        if (center != null) {
            geoPosRequest.setRing(center);
        } else if (rect != null) {
            geoPosRequest.setRect(rect);
        }

        // Date and time are both derived from the same parameter date; without a date neither
        // field is sent.
        if (talnolorLocationRequestParams.getDate() != null) {
            geoPosRequest.setDate(HciUtils.getHCIDateFormat(talnolorLocationRequestParams.getDate()));
            geoPosRequest.setTime(HciUtils.getHCITimeFormat(talnolorLocationRequestParams.getDate()));
        }

        // Zoom 0 is sent; only negative values are left out.
        if (talnolorLocationRequestParams.getZoom() >= 0) {
            geoPosRequest.setZoom(talnolorLocationRequestParams.getZoom());
        }

        return geoPosRequest;
    }

    /**
     * Fills a base for a geoRequest with several parameters<br>
     * which are available only during poiRequests<br>
     * Each parameter which is set, will be included to the returned <code>HCIServiceRequest_LocGeoPos</code>
     *
     * @param center the center of the geoRequest, if it is center related
     * @param rect   the rect of the geoRequest, if it is rect related
     * @return a servicereq-base object for further geoPos-requests
     */
    private HCIServiceRequest_LocGeoPos createPoiGeoPos(HCIGeoRing center, HCIGeoRect rect, TalnolorLocationRequestParams talnolorLocationRequestParams) {
        // Starts from the shared base (geo reference, date, time, zoom) and then switches the
        // request to POIs only.
        HCIServiceRequest_LocGeoPos geoPosRequest = createBaseGeoPos(center, rect, talnolorLocationRequestParams);

        geoPosRequest.setGetStops(false);

        geoPosRequest.setGetPOIs(true);

        if (talnolorLocationRequestParams.getMaxLocations() > 0) {
            geoPosRequest.setMaxLoc(talnolorLocationRequestParams.getMaxLocations());
        }

        // Because this runs for each POI frame, every POI frame, meta or attribute, carries the
        // same ATTRL POI attribute filters.
        if (talnolorLocationRequestParams.getPoiAttributeFilter() != null) {
            for (String attrib : talnolorLocationRequestParams.getPoiAttributeFilter()) {
                HCILocationFilter attribFilter = new HCILocationFilter();
                attribFilter.setType(HCILocationFilterType.ATTRL);
                attribFilter.setMode(HCILocationFilterMode.INC);
                attribFilter.setValue(attrib);
                geoPosRequest.getLocFltrL().add(attribFilter);
            }
        }

        return geoPosRequest;
    }

    /**
     * Creates a new request with special view indices
     *
     * @param frameLList {@link HCIServiceRequestFrame} list of Frames to attach to the request
     * @param graphIdx   Group Index
     * @param subGraphIdx Sub Group Index
     * @param viewIdx          index of the view to request
     * @return {@link HCIRequest}
     */
    private HCIRequest createIndexedRequest(List<HCIServiceRequestFrame> frameLList, int graphIdx, int subGraphIdx, int viewIdx) {
        // Indices are set after createRequest has built the request from the frames.
        HCIRequest request = createRequest(frameLList);
        request.setGraphIdx(graphIdx);
        request.setSubGraphIdx(subGraphIdx);
        request.setViewIdx(viewIdx);
        return request;
    }
}
