/*
 * Turns HCI GIS route results into app data: routes built from polyline segments, attributes,
 * traffic messages and traffic information, navigation elements and altitude figures. Most entry
 * points that take an HCIResult read only the first service result, cast to
 * HCIServiceResult_GisRoute, and the gis object of its first connection's first section. Polylines
 * are referenced by index into the polyline list in HCICommon, and poly-point locations by index
 * into its location list, so common must come from the same result as the route. Many lookups are
 * wrapped so that a missing or mistyped part yields null instead of an exception.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.Attribute;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GisRoute;
import de.talnolor.data.GisRouteSegment;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.NavigationElement;
import de.talnolor.data.StyledLine;
import de.talnolor.data.TrafficInformation;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericStyledLine;
import de.talnolor.data.hci.HciNavigationElement;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.ConnectionSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIGisRouteSegment;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyPath;
import de.talnolor.hci.model.HCIPolyPointLocationRef;
import de.talnolor.hci.model.HCIPolyline;
import de.talnolor.hci.model.HCIPolylineGroup;
import de.talnolor.hci.model.HCIProductGraph;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.ServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_GisRoute;
import de.talnolor.hci.model.HCITrafficMessage;
import de.talnolor.utils.GooglePolylineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HciGisParser implements HciParser {

    /**
     * Prefers the gis route of the first section and builds one from that section's child sections
     * only when the first attempt yields null. A gis route that builds with zero segments is still
     * non-null and is returned as it is. Any exception, such as a wrong result type or an empty
     * list, gives null.
     */
    public GisRoute parseGisRoute(HCIResult result) {
        try {
            HCIServiceResult_GisRoute serviceResult = (HCIServiceResult_GisRoute) result.getSvcResL().get(0).getRes();

            // try the GIS route of the first section
            GisRoute routeFromGis = parseGisRoute(serviceResult.getCommon(), extractGisRoute(result));
            if (routeFromGis != null) {
                return routeFromGis;
            }

            // otherwise fall back to the child sections of the first section
            ConnectionSection section = serviceResult.getConL().get(0).getSecL().get(0);
            return parseGisRoute(serviceResult.getCommon(), section.getChildSecL());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks svcResL[0], conL[0], secL[0] and then gis; catching Throwable turns an empty list, a
     * null link or a result of another type into null, which each caller below treats as no route.
     */
    private HCIGisRoute extractGisRoute(HCIResult result) {
        try {
            HCIServiceResult_GisRoute serviceResult = (HCIServiceResult_GisRoute) result.getSvcResL().get(0).getRes();
            ConnectionSection section = serviceResult.getConL().get(0).getSecL().get(0);
            return section.getGis();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns the common block that the result's indices point into, or null on any failure.
     */
    private HCICommon extractCommon(HCIResult result) {
        try {
            HCIServiceResult_GisRoute serviceResult = (HCIServiceResult_GisRoute) result.getSvcResL().get(0).getRes();
            return serviceResult.getCommon();
        } catch (Throwable t) {
            return null;
        }
    }

    public List<Attribute> parseAttributes(HCIResult result) {
        return parseAttributes(extractGisRoute(result));
    }

    /**
     * Returns an empty list, never null, for a missing route. Each duration attribute is added
     * only when its value is present, and the zone attribute only when AZId is non-empty, carrying
     * AZUrl and AZName. The list therefore holds zero to four entries in this fixed order.
     */
    public List<Attribute> parseAttributes(HCIGisRoute route) {
        List<Attribute> attributes = new ArrayList<>();

        if (route == null) {
            return attributes;
        }

        if (route.getDurW2C() != null) {
            attributes.add(new GenericAttribute("$DUR_W2C", "",
                    0, "$DUR_W2C", route.getDurW2C()));
        }
        if (route.getDurST() != null) {
            attributes.add(new GenericAttribute("$DUR_ST", "",
                    0, "$DUR_ST", route.getDurST()));
        }
        if (route.getDurW2D() != null) {
            attributes.add(new GenericAttribute("$DUR_W2D", "",
                    0, "$DUR_W2D", route.getDurW2D()));
        }

        if (route.getAZId() != null && route.getAZId().length() > 0) {
            attributes.add(new GenericAttribute("$ZONE_ARR", "",
                    0, "$ZONE_ARR", route.getAZUrl(),
                    route.getAZName()));
        }
        return attributes;
    }

    /**
     * Returns null when no gis route can be extracted, whereas a found route with a missing common
     * yields an empty list through the overload below.
     */
    public List<Message> parseTrafficMessages(HCIResult result) {
        HCIGisRoute route = extractGisRoute(result);
        if (route != null) {
            return parseTrafficMessages(route.getTrffMsgL(), extractCommon(result));
        }
        return null;
    }


    public List<Message> parseTrafficMessages(List<HCITrafficMessage> hciTrffList, HCICommon common) {
        List<Message> messages = new ArrayList<>();

        if (hciTrffList != null && common != null) {
            // Builds one message per input item, in the same order, with the shared common used
            // for its index lookups.
            for (int i = 0; i < hciTrffList.size(); i++) {
                messages.add(HciUtils.getTrafficMessage(hciTrffList.get(i), common));
            }
        }
        return messages;
    }

    /**
     * Merges all traffic messages into one TrafficInformation: one marker location per message,
     * and the polylines of every message combined into a single route. Returns null for a null or
     * empty list or a missing common.
     */
    public TrafficInformation parseTrafficInformation(List<HCITrafficMessage> gisTrffList, HCICommon common) {
        if (gisTrffList == null || gisTrffList.isEmpty() || common == null) {
            return null;
        }
        HciLocationParser locationParser = new HciLocationParser();
        TrafficInformation.Builder builder = new TrafficInformation.Builder();
        GisRoute.Builder routeBuilder = new GisRoute.Builder();

        for (HCITrafficMessage gisTrff : gisTrffList) {
            // The location comes from common's location list at the message's locX; a non-null
            // message name replaces the location's own name.
            Location talnolorLocation = locationParser.getTalnolorLocation(
                    HciUtils.getAssertedListItem(common.getLocL(), gisTrff.getLocX()), common);
            if (talnolorLocation != null && gisTrff.getName() != null)
                talnolorLocation.setName(gisTrff.getName());
            builder.addMarkerLocation(talnolorLocation);
            // When an icon exists at icoX, its background colour goes onto every segment of this
            // message's route; otherwise the segments keep only their own style.
            HCIIcon ic = HciUtils.getListItem(common.getIcoL(), gisTrff.getIcoX());
            Integer color = null;
            if (ic != null) {
                color = HciUtils.getColor(ic.getBg());
            }
            GisRoute gisRoute = buildGisRoute(common, gisTrff.getPolyG());
            // A route that fails to build drops only this message's polylines; its marker, if
            // any, is already added.
            if (gisRoute != null && !gisRoute.getSegments().isEmpty()) {
                for (GisRouteSegment segment : gisRoute.getSegments()) {
                    // Each segment is rebuilt around a new styled line constructed from its style,
                    // so the colour is set on that new line and the segment from buildGisRoute is
                    // not modified.
                    GenericStyledLine styledLine = new GenericStyledLine(
                            segment.getStyle());
                    if (color != null) {
                        styledLine.setBackgroundColor(color);
                    }
                    GisRouteSegment newSegment = new GisRouteSegment(
                            segment.getGisRoute(), styledLine);
                    routeBuilder.addRouteSegment(newSegment);
                }
            }
        }
        // The combined route is set even when no message contributed a segment.
        builder.setGisRoute(routeBuilder.create());
        return builder.create();
    }

    /**
     * The four single-path overloads differ only in the path type. Each returns null unless the
     * path and its polyG exist, and otherwise delegates to buildGisRoute, which resolves the
     * polyline indices against common.
     */
    public GisRoute parseGisRoute(HCICommon common, HCIJourneyPath journeyPath) {
        if (journeyPath != null && journeyPath.getPolyG() != null) {
            return buildGisRoute(common, journeyPath.getPolyG());
        }
        return null;
    }


    public GisRoute parseGisRoute(HCICommon common, HCIProductGraph journeyPath) {
        if (journeyPath != null && journeyPath.getPolyG() != null) {
            return buildGisRoute(common, journeyPath.getPolyG());
        }
        return null;
    }

    public GisRoute parseGisRoute(HCICommon common, HCIGisRoute journeyPath) {
        if (journeyPath != null && journeyPath.getPolyG() != null) {
            return buildGisRoute(common, journeyPath.getPolyG());
        }
        return null;
    }

    public GisRoute parseGisRoute(HCICommon common, HCIJourney journeyPath) {
        if (journeyPath != null && journeyPath.getPolyG() != null) {
            return buildGisRoute(common, journeyPath.getPolyG());
        }
        return null;
    }

    /**
     * All or nothing: if any section lacks a gis, a polyG or a non-empty polyXL, the whole result
     * is null. Segments are appended in section order, then in polyXL order within each section.
     * Unlike buildGisRoute, this method catches nothing and sets no alternatives, so an index
     * outside common's polyline list throws to the caller.
     */
    public GisRoute parseGisRoute(HCICommon common, List<ConnectionSection> consections) {
        if (consections == null || consections.size() == 0) {
            return null;
        }

        GisRoute.Builder builder = new GisRoute.Builder();
        for (ConnectionSection section : consections) {
            if (section.getGis() == null || section.getGis().getPolyG() == null || section.getGis().getPolyG().getPolyXL().isEmpty()) {
                return null;
            }

            HCIPolylineGroup polyG = section.getGis().getPolyG();
            for (int idx : polyG.getPolyXL()) {
                HCIPolyline polyline = common.getPolyL().get((int) idx);
                GisRouteSegment segment = buildRouteSegment(common, polyline);
                builder.addRouteSegment(segment);
            }
        }
        return builder.create();
    }

    /**
     * Each index in polyXL picks a polyline from common's list, so polyXL [2, 0] yields the
     * segment of polyline 2 and then that of polyline 0. A polyline that cannot become a segment
     * is skipped, while any exception, including an index out of range, discards the whole route
     * as null.
     */
    private GisRoute buildGisRoute(HCICommon common, HCIPolylineGroup polyG) {
        try {
            GisRoute.Builder builder = new GisRoute.Builder();
            for (int idx : polyG.getPolyXL()) {
                HCIPolyline polyline = common.getPolyL().get((int) idx);
                GisRouteSegment segment = buildRouteSegment(common, polyline);
                if (segment != null) {
                    builder.addRouteSegment(segment);
                }
            }
            // Alternatives are parsed from the group's view alternatives, using the same common as
            // the segments.
            builder.setAlternatives(HciAlternativesParser.parseAlternatives(polyG.getViewAlternatives(), common));
            return builder.create();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for a missing polyline or a missing encoded coordinate string, and any failure
     * while decoding or resolving locations also gives null for this segment only. The segment
     * carries no style; parseTrafficInformation, for one, wraps it in a new styled line.
     */
    private GisRouteSegment buildRouteSegment(HCICommon common, HCIPolyline polyline) {
        try {
            if (polyline == null || polyline.getCrdEncYX() == null) {
                return null;
            }

            List<GeoPoint> crdList = GooglePolylineUtils.decode(polyline.getCrdEncYX());

            List<HCIPolyPointLocationRef> ppLocRefL = polyline.getPpLocRefL();
            // Keys are poly-point indices into crdList. References with no ppIdx or no resolvable
            // location are left out, and when a ppIdx repeats, the later reference wins.
            Map<Integer, Location> mapLocationMap = new HashMap<>();

            // map poly point indices to their locations
            HciLocationParser locationParser = new HciLocationParser();
            for (HCIPolyPointLocationRef loc : ppLocRefL) {
                Location location = locationParser.getTalnolorLocation(HciUtils.getListItem(common.getLocL(), loc.getLocX()), common);
                if (location != null && loc.getPpIdx() != null) {
                    mapLocationMap.put(loc.getPpIdx(), location);
                }
            }

            GisRouteSegment segment = new GisRouteSegment(crdList, (StyledLine) null);
            segment.setLocations(mapLocationMap);
            return segment;
        } catch (Throwable exc) {
            return null;
        }
    }

    /**
     * Follows the same first-section path as extractGisRoute. A missing gis throws inside the try
     * and gives null, and a null segment list also gives null.
     */
    public Vector<NavigationElement> parseNavigation(HCIResult result) {
        try {
            HCIServiceResult_GisRoute serviceResult = (HCIServiceResult_GisRoute) result.getSvcResL().get(0).getRes();
            ConnectionSection section = serviceResult.getConL().get(0).getSecL().get(0);
            if (section.getGis().getSegL() != null) {
                return parseNavigation(section.getGis().getSegL(), serviceResult.getCommon());
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Creates one HciNavigationElement per gis segment, in order. A null or empty list gives null
     * rather than an empty Vector, and an exception from any element discards the whole list.
     */
    public Vector<NavigationElement> parseNavigation(List<HCIGisRouteSegment> gisSegments, HCICommon common) {
        try {
            if (gisSegments != null && gisSegments.size() > 0) {
                Vector<NavigationElement> navElements = new Vector<>();
                for (HCIGisRouteSegment segment : gisSegments) {
                    NavigationElement navElement = new HciNavigationElement(segment, common);
                    navElements.addElement(navElement);
                }
                return navElements;
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns -1 when no gis route can be extracted.
     */
    public int parsePositiveAltitude(HCIResult result) {
        HCIGisRoute gisRoute = extractGisRoute(result);
        if (gisRoute != null) {
            return gisRoute.getPosAlt();
        }

        return -1;
    }

    public int parseNegativeAltitude(HCIResult result) {
        HCIGisRoute gisRoute = extractGisRoute(result);
        if (gisRoute != null) {
            return gisRoute.getNegAlt();
        }

        return -1;
    }

    /**
     * Unlike the positive and negative figures, min and max are null-checked before unboxing and
     * fall back to -1 when absent.
     */
    public int parseMinAltitude(HCIResult result) {
        HCIGisRoute gisRoute = extractGisRoute(result);
        if (gisRoute != null && gisRoute.getMinAlt() != null) {
            return gisRoute.getMinAlt();
        }

        return -1;
    }

    public int parseMaxAltitude(HCIResult result) {
        HCIGisRoute gisRoute = extractGisRoute(result);
        if (gisRoute != null && gisRoute.getMaxAlt() != null) {
            return gisRoute.getMaxAlt();
        }

        return -1;
    }

}
