/*
 * Converts HCI location records into app Location objects and builds related results (network
 * graph, revitalised locations, event list) from service result frames. Each public entry point
 * picks either the first frame or every frame, accepts a frame only when its error is OK or null,
 * and hands each HCILocation together with that frame's HCICommon to fillLocation. fillLocation
 * resolves the record's index lists (remarks, products, entry locations, icons, main mast) against
 * the lists held in common, and it converts nested locations by calling getTalnolorLocation again.
 * When a geo-position frame takes part, the combined list is sorted with a comparator field that
 * is built from this parser.
 */
package de.talnolor.hci.parser;

import android.text.TextUtils;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.DynamicDataGrid;
import de.talnolor.data.DynamicDataGridEntry;
import de.talnolor.data.EventList;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.InfoText;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.NetworkGraph;
import de.talnolor.data.Product;
import de.talnolor.data.RevitalisedLocation;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericProduct;
import de.talnolor.data.hci.HciEventList;
import de.talnolor.data.hci.HciNetworkGraph;
import de.talnolor.data.hci.HciProduct;
import de.talnolor.data.hci.HciTariff;
import de.talnolor.data.hci.HciUtils;
import com.google.gson.Gson;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGrid;
import de.talnolor.hci.model.HCIGridItem;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationState;
import de.talnolor.hci.model.HCILocationType;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIRevitalizedLocation;
import de.talnolor.hci.model.HCIRevitalizedLocationState;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.ServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_LocDetails;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;
import de.talnolor.hci.model.HCIServiceResult_LocGraph;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_LocSearch;
import de.talnolor.hci.model.HCIServiceResultStationBoard;
import de.talnolor.hci.model.HCIServiceResult_TripSearch;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * HciLocationParser is mainly responsible for converting HciLocation to TalnolorLocation.
 */
public class HciLocationParser implements HciParser {

    /**
     * Defaults to NI when the location or its view mode is null; any HCI value outside the six
     * listed cases also stays NI.
     */
    private TalnolorDataTypes.LocationViewMode toViewMode(HCILocation location) {
        TalnolorDataTypes.LocationViewMode viewMode = TalnolorDataTypes.LocationViewMode.NI;

        if (location != null && location.getVm() != null) {
            switch (location.getVm()) {
                case TI:
                    viewMode = TalnolorDataTypes.LocationViewMode.TI;
                    break;
                case SI:
                    viewMode = TalnolorDataTypes.LocationViewMode.SI;
                    break;
                case LI:
                    viewMode = TalnolorDataTypes.LocationViewMode.LI;
                    break;
                case PO:
                    viewMode = TalnolorDataTypes.LocationViewMode.PO;
                    break;
                case LO:
                    viewMode = TalnolorDataTypes.LocationViewMode.LO;
                    break;
                case SB:
                    viewMode = TalnolorDataTypes.LocationViewMode.SB;
            }

        }

        return viewMode;
    }

    /**
     * Maps UP to UPDATE and BR to BROKEN, and every other state to VALID. The state must be
     * non-null, since switching on a null enum throws NullPointerException.
     */
    private TalnolorDataTypes.RevitalisationState toRevitalisationState(HCIRevitalizedLocationState state) {
        return switch (state) {
            case UP -> TalnolorDataTypes.RevitalisationState.UPDATE;
            case BR -> TalnolorDataTypes.RevitalisationState.BROKEN;
            default -> TalnolorDataTypes.RevitalisationState.VALID;
        };

    }

    /**
     * Encodes the type as an int: S gives 1, A gives 2, P gives 3, C gives 4 and HL gives 8. A
     * null location, a null type or any other type gives 0.
     */
    private int toLocationType(HCILocation location) {
        int type = 0;

        if (location != null && location.getType() != null) {
            switch (location.getType()) {
                case S:
                    type = 1;
                    break;
                case A:
                    type = 2;
                    break;
                case P:
                    type = 3;
                    break;
                case C:
                    type = 4;
                    break;
                case HL:
                    type = 8;
            }
        }
        return type;
    }

    /**
     * Convert HciLocation to TalnolorLocation
     *
     * @param location HCILocation to be converted
     * @param common   HCICommon that holds additional infos
     * @return constructed TalnolorLocation
     */
    public Location getTalnolorLocation(HCILocation location, HCICommon common) {
        // Each call fills a new Location; parse(HCIResult, Location) runs the same fillLocation on
        // a Location the caller supplies.
        Location loc = new Location();
        fillLocation(location, common, loc);
        return loc;
    }

    /**
     * location must be non-null and must return non-null rRefL, pRefL, pSERefL, entryLocL and
     * gridL lists. Each section that resolves indices against common is skipped when common is
     * null.
     */
    private void fillLocation(HCILocation location, HCICommon common, Location loc) {
        // A missing name becomes the empty string, so HciUtils.addMessages below receives a
        // non-null name.
        loc.setName(location.getName() != null ? location.getName() : "");

        loc.setRemoteId(location.getLid());
        // Distance is set only when present, so otherwise the Location keeps its own value.
        if (location.getDist() != null) {
            loc.setDistance(location.getDist());
        }
        loc.setType(toLocationType(location));
        loc.setStationNumberIfValid(location.getExtId());

        HCICoord coord = location.getCrd();
        if (coord != null) {
            loc.setX(coord.getX());
            loc.setY(coord.getY());
            loc.setZ(coord.getZ());
            // Alternatives are resolved only when coordinates exist, and they use the same common.
            loc.setAlternatives(LocationAlternativesParser.getAlternatives(coord.getViewAlternatives(), common));
        }

        // Refinement is requested when the server sent no state or state M; any other state clears
        // the flag.
        loc.setRefine(location.getState() == null || location.getState() == HCILocationState.M);

        // A product class of null or zero counts as absent and leaves the mask unchanged.
        if (location.getPCls() != null && location.getPCls() != 0) {
            loc.setProductMask(location.getPCls());
        }
        loc.setMapSelectable(location.getMapSelectable());

        if (location.getRRefL().size() != 0 && common != null) {
            for (int j = 0; j < location.getRRefL().size(); j++) {
                HCIRemark remark = common.getRemL().get(location.getRRefL().get(j));
                if (remark.getType() == HCIRemarkType.I) {
                    loc.addInfotext(new InfoText(remark.getCode(), remark.getTxtN()));
                }
                if (remark.getType() == HCIRemarkType.W && !TextUtils.isEmpty(remark.getUrl())) {
                    loc.setWebsiteURL(remark.getUrl());
                }

                if (remark.getType() == HCIRemarkType.A) {
                    loc.addAttribute(new GenericAttribute(remark.getCode(), remark.getTxtN(), remark.getPrio() == null ? -1 : remark.getPrio()));
                }
            }
        }

        // After the messages are converted, their remarks are scanned too, so a type W remark with
        // a URL found here overrides a website taken from rRefL above.
        List<HCIMessage> msgL = location.getMsgL();
        if (msgL != null && common != null) {
            List<Message> messages = new ArrayList<>(msgL.size());
            HciUtils.addMessages(messages, msgL, common, false, loc.getName());
            loc.setMessages(messages);
            for (HCIMessage msg : msgL) {
                HCIRemark remark = HciUtils.getListItem(common.getRemL(), msg.getRemX());
                if (remark != null && remark.getType() == HCIRemarkType.W && !TextUtils.isEmpty(remark.getUrl())) {
                    loc.setWebsiteURL(remark.getUrl());
                }
            }
        }

        // Products are resolved by index into common's product list. The existing products are
        // cleared first, so a Location filled again through parse ends up holding only this
        // record's products.
        if (location.getPRefL().size() != 0 && common != null) {
            loc.clearProducts();
            for (int i = 0; i < location.getPRefL().size(); i++) {
                loc.addProduct(parseProduct(common.getProdL().get(location.getPRefL().get(i)), common));
            }
        }

        // End products follow the same pattern as products above, using pSERefL indices into the
        // same product list.
        if (location.getPSERefL().size() != 0 && common != null) {
            loc.getEndProducts().clear();
            for (int i = 0; i < location.getPSERefL().size(); i++) {
                loc.addEndProduct(parseProduct(common.getProdL().get(location.getPSERefL().get(i)), common));
            }
        }

        // Entry points are indices into common's location list, and each is converted by a
        // separate parser instance with the same common.
        if (location.getEntryLocL().size() != 0 && common != null) {
            loc.getEntryPoints().clear();
            HciLocationParser parser = new HciLocationParser();
            for (int i = 0; i < location.getEntryLocL().size(); i++) {
                loc.addEntryPoint(parser.getTalnolorLocation(common.getLocL().get(location.getEntryLocL().get(i)), common));
            }
        }

        // panorama URL from the "PN" and "PU" info texts
        if (loc.getInfotexts().size() == 2 && loc.getInfotexts().get(0).code.equals("PN") && loc.getInfotexts().get(1).code.equals("PU")) {
            // Applies only when exactly two info texts exist, in the order PN then PU. For
            // example, PN text "a1" and PU text "base" give "base/a1.html".
            loc.setPanoramaUrl(loc.getInfotexts().get(1).txtN + "/" + loc.getInfotexts().get(0).txtN + ".html");
        }

        if (location.getMcpData() != null && location.getMcpData().getClickout() != null) {
            loc.setInterAppUrl(location.getMcpData().getClickout());
        }

        if (location.getMcpData() != null && location.getMcpData().getDetails() != null) {
            loc.setDetails(location.getMcpData().getDetails());
        }

        // The icon is looked up by icoX in common's icon list, and it stays null when common is
        // null.
        HCIIcon icon = null;
        if (common != null) {
            icon = HciUtils.getListItem(common.getIcoL(), location.getIcoX());
        }
        if (icon != null && icon.getRes() != null) {
            // With IGNORE_HCI_LOCATION_ICON_NAME set, locations of type S get no icon name while
            // other types are unaffected. getType() is evaluated only when the flag is true, and
            // it must then be non-null. The name is lower-cased with Locale.ROOT, so the result
            // does not depend on the device locale.
            if (!(SimpleConfig.getInstance().getBool("IGNORE_HCI_LOCATION_ICON_NAME", false) && location.getType().equals(HCILocationType.S))) {
                loc.setIconName(icon.getRes().toLowerCase(Locale.ROOT));
                // Type 3, which toLocationType assigns to P, also stores the icon resource in its
                // original case as the POI category.
                if (loc.getType() == 3)
                    loc.setPoiCategory(icon.getRes());
            }
        }

        // Grids are added only when the Location reports neither opening hours nor service
        // information at this point, and each HCIGrid becomes one DynamicDataGrid through
        // toDataGrid.
        if (location.getGridL().size() != 0 && !loc.hasOpeningHours() && !loc.hasServiceInformation()) {
            for (int i = 0; i < location.getGridL().size(); i++) {
                loc.addDataGrid(toDataGrid(location.getGridL().get(i), common));
            }
        }

        // With NAME_PROVIDER enabled, the provider prefixes the raw record name: provider "X" and
        // name "Main St" give "X (Main St)".
        if (SimpleConfig.getInstance().getBool("NAME_PROVIDER", false) && location.getMcpData() != null && location.getMcpData().getProvider() != null) {
            loc.setName(location.getMcpData().getProvider() + " (" + location.getName() + ")");
        }

        if (location.getMcpData() != null && location.getMcpData().getClickout() != null) {
            loc.setInterAppUrl(location.getMcpData().getClickout());
        }

        // Each child is converted recursively with the same common; a null or empty child list
        // leaves child locations unset.
        if (location.getChildLocL() != null && !location.getChildLocL().isEmpty()) {
            List<Location> childLocations = new ArrayList<>(location.getChildLocL().size());
            for (HCILocation childLoc : location.getChildLocL()) {
                childLocations.add(getTalnolorLocation(childLoc, common));
            }
            loc.setChildLocations(childLocations);
        }

        // The view mode is set only when present, so otherwise the Location keeps its own value.
        if (location.getVm() != null) {
            loc.setViewMode(toViewMode(location));
        }
        // A main mast is resolved only for a record marked as not being the main mast whose index
        // lies inside common's location list. A negative index, an index out of range or a null
        // common or list leaves it unset.
        if (location.getIsMainMast() != null && !location.getIsMainMast() && location.getMMastLocX() != null && location.getMMastLocX() >= 0) {
            if (common != null && common.getLocL() != null && location.getMMastLocX() < common.getLocL().size()) {
                loc.setMainMast(getTalnolorLocation(common.getLocL().get(location.getMMastLocX()), common));
            }
        }

        if (location.getTrfRes() != null) {
            loc.setTariff(new HciTariff(location.getTrfRes(), location.getOvwTrfRefL(), null, common));
        }
        loc.setDescription(location.getDescr());
    }

    /**
     * Wraps the product in HciProduct and then in GenericProduct, and copies the HIM message ids
     * when present; a null product gives null.
     */
    public Product parseProduct(HCIProduct product, HCICommon common) {
        if (product == null) {
            return null;
        }
        GenericProduct prod = new GenericProduct(new HciProduct(product, common));
        if (product.getHimIdL() != null) {
            prod.setHimMessageIds(product.getHimIdL());
        }
        return prod;
    }

    /**
     * Fills fillIn in place from the first frame only, and only when that frame holds exactly one
     * location and its error is OK or null; otherwise fillIn is left as it was. A non-null payload
     * is cast to HCIServiceResult_LocDetails, so a payload of another type throws
     * ClassCastException.
     */
    public void parse(HCIResult hciResult, Location fillIn) {
        if (hciResult == null || hciResult.getSvcResL().size() == 0) {
            return;
        }

        ServiceResultFrame serFrame = hciResult.getSvcResL().get(0);
        if (serFrame.getRes() == null) {
            return;
        }
        List<HCILocation> locL = ((HCIServiceResult_LocDetails) serFrame.getRes()).getLocL();
        HCICommon cmn = ((HCIServiceResult_LocDetails) serFrame.getRes()).getCommon();
        if ((locL != null && locL.size() == 1) && ((serFrame.getErr() == HCIServiceError.OK) || (serFrame.getErr() == null))) {
            fillLocation(locL.get(0), cmn, fillIn);

        }
    }

    /**
     * Looks only at the first frame and does not check its error; any payload other than a
     * location graph gives null.
     */
    public NetworkGraph parseLocGraph(HCIResult hciResult) {

        if (hciResult == null || hciResult.getSvcResL().size() == 0) {
            return null;
        }

        ServiceResultFrame serFrame = hciResult.getSvcResL().get(0);

        if (serFrame.getRes() instanceof HCIServiceResult_LocGraph) {
            return new HciNetworkGraph((HCIServiceResult_LocGraph) serFrame.getRes());
        }

        return null;
    }

    /**
     * Each grid item's remark indices become entries at that item's column and row, each holding
     * the remark's text from common. Index -1 is skipped, so one cell gets one entry per valid
     * index. common must be non-null whenever any index other than -1 occurs.
     */
    private DynamicDataGrid toDataGrid(HCIGrid hciGrid, HCICommon common) {
        if (hciGrid == null) {
            return null;
        }

        DynamicDataGrid grid = new DynamicDataGrid(hciGrid.getType().toString(), hciGrid.getTitle(), hciGrid.getNCols(), hciGrid.getNRows());

        for (int i = 0; i < hciGrid.getItemL().size(); i++) {
            HCIGridItem gridItem = hciGrid.getItemL().get(i);
            for (int j = 0; j < gridItem.getRemL().size(); j++) {
                int remarkId = gridItem.getRemL().get(j);
                if (remarkId != -1) {
                    DynamicDataGridEntry entry = new DynamicDataGridEntry.Builder()
                            .setColumn(gridItem.getCol())
                            .setRow(gridItem.getRow())
                            .setValue(common.getRemL().get(remarkId).getTxtN());
                    grid.addEntry(entry);
                }
            }
        }

        return grid;
    }


    /**
     * Comparator used to sort locations.
     */
    private Comparator<Location> locationComparator =
            new LocationComparator(this);

    /**
     * Collects locations in frame order from every frame whose payload is a match, geo-position or
     * search result and whose error is OK or null. The result is never null and is empty when
     * nothing qualifies.
     */
    public Vector<Location> parse(HCIResult hciResult, boolean allowDuplicates) {
        Vector<Location> locations = new Vector<>();

        if (hciResult == null || hciResult.getSvcResL().size() == 0) {
            return locations;
        }

        boolean needSort = false;

        for (int i = 0; i < hciResult.getSvcResL().size(); i++) {
            ServiceResultFrame serFrame = hciResult.getSvcResL().get(i);
            HCICommon cmn = null;
            List<HCILocation> locL = null;

            if (serFrame.getRes() instanceof HCIServiceResult_LocMatch) {
                locL = ((HCIServiceResult_LocMatch) serFrame.getRes()).getMatch().getLocL();
                cmn = ((HCIServiceResult_LocMatch) serFrame.getRes()).getCommon();
            } else if (serFrame.getRes() instanceof HCIServiceResult_LocGeoPos) {
                locL = ((HCIServiceResult_LocGeoPos) serFrame.getRes()).getLocL();
                cmn = ((HCIServiceResult_LocGeoPos) serFrame.getRes()).getCommon();
                // A single geo-position frame causes the whole combined list to be sorted at the
                // end, including locations that came from match or search frames.
                needSort = true;
            } else if (serFrame.getRes() instanceof HCIServiceResult_LocSearch) {
                locL = ((HCIServiceResult_LocSearch) serFrame.getRes()).getLocL();
                cmn = ((HCIServiceResult_LocSearch) serFrame.getRes()).getCommon();
            }

            // Frames with any other payload type, or with a null location list, add nothing.
            if (locL == null) {
                continue;
            }
            if ((serFrame.getErr() == HCIServiceError.OK) || (serFrame.getErr() == null)) {
                for (HCILocation loc : locL) {
                    Location newLocation = getTalnolorLocation(loc, cmn);

                    // Without allowDuplicates, a location is skipped when Vector.contains finds an
                    // equal one already collected, which depends on Location.equals.
                    if (allowDuplicates || !locations.contains(newLocation)) {
                        locations.add(newLocation);
                    }
                }
            }
        }

        if (needSort) {
            sort(locations);
        }

        return locations;
    }


    /**
     * Reads the revitalised-location list from the common data of the first frame only, for
     * location-details, trip-search or station-board payloads. Any other payload, a null common or
     * a null list gives an empty vector.
     */
    public Vector<RevitalisedLocation> parseRevitalisedLocations(HCIResult hciResult) {
        Vector<RevitalisedLocation> revLocL = new Vector<>();

        if (hciResult == null || hciResult.getSvcResL().size() == 0) {
            return revLocL;
        }

        ServiceResultFrame serFrame = hciResult.getSvcResL().get(0);
        HCICommon cmn = null;
        List<HCIRevitalizedLocation> revitalizedLocL = null;

        if (serFrame.getRes() instanceof HCIServiceResult_LocDetails) {
            cmn = ((HCIServiceResult_LocDetails) serFrame.getRes()).getCommon();
        } else if (serFrame.getRes() instanceof HCIServiceResult_TripSearch) {
            cmn = ((HCIServiceResult_TripSearch) serFrame.getRes()).getCommon();
        } else if (serFrame.getRes() instanceof HCIServiceResultStationBoard) {
            cmn = ((HCIServiceResultStationBoard) serFrame.getRes()).getCommon();
        }
        if (cmn != null) {
            revitalizedLocL = cmn.getRevLocL();
        }

        if (revitalizedLocL == null) {
            return revLocL;
        }

        if (serFrame.getErr() == HCIServiceError.OK || (serFrame.getErr() == null)) {
            for (HCIRevitalizedLocation hciRevLoc : revitalizedLocL) {
                Location loc = null;
                // The location is converted only when present, so a RevitalisedLocation may carry
                // a null location alongside its ete id and state.
                if (hciRevLoc.getLoc() != null) {
                    loc = getTalnolorLocation(hciRevLoc.getLoc(), cmn);
                }

                revLocL.add(new RevitalisedLocation(hciRevLoc.getEteId(), toRevitalisationState(hciRevLoc.getState()), loc));
            }
        }

        return revLocL;
    }

    /**
     * Scans all frames and returns an event list for the first geo-position frame whose error is
     * OK or null. A geo-position frame with another error is passed over and the scan continues;
     * the method returns null when no frame qualifies.
     */
    public EventList parseEvents(HCIResult hciResult) {
        if (hciResult == null || hciResult.getSvcResL().size() == 0) {
            return null;
        }

        for (ServiceResultFrame serFrame : hciResult.getSvcResL()) {
            if (serFrame.getRes() instanceof HCIServiceResult_LocGeoPos) {
                if ((serFrame.getErr() == HCIServiceError.OK) || (serFrame.getErr() == null)) {
                    return new HciEventList((HCIServiceResult_LocGeoPos) serFrame.getRes());
                }
            }
        }

        return null;
    }


    /**
     * Sorts the given list of locations with the location comparator.
     */
    public void sort(Vector<Location> locations) {
        // Sorts the vector in place, and a null vector is ignored.
        if (locations != null) {
            Collections.sort(locations, locationComparator);
        }
    }

    /**
     * Parses the reader as one HCICommon JSON object and converts each entry of its location list
     * with that same common. Any exception, including one caused by a null common or a null list,
     * is swallowed, and the method returns the locations converted up to that point. The reader is
     * not closed here.
     */
    public List<Location> getTalnolorLocationsFromJSON(Reader reader, Gson gson) {
        List<Location> locationList = new ArrayList<>();

        try {
            HCICommon common = gson.fromJson(reader, HCICommon.class);
            List<HCILocation> hciLocationList = common.getLocL();

            for (HCILocation hciLocation : hciLocationList) {
                locationList.add(getTalnolorLocation(hciLocation, common));
            }
        } catch (Exception ignored) {
        }

        return locationList;
    }

}
