/*
 * Adapts one GIS route segment, together with the shared lookup tables, to the navigation element
 * interface. The constructor resolves the segment's remark references into attributes and converts
 * its messages once. The getters then read the segment directly, except that getIconId resolves
 * the segment's icon index against the common icon list.
 */
package de.talnolor.data.hci;

import de.talnolor.data.Attribute;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.NavigationElement;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIGisRouteSegment;
import de.talnolor.hci.model.HCIRemark;

import java.util.ArrayList;
import java.util.List;

/**
 * NavigationElement backed by an HCIGisRouteSegment
 */
public class HciNavigationElement implements NavigationElement {

    private HCIGisRouteSegment segment;
    private JourneyPropertyList<Attribute> attributes;
    /**
     * Shared lookup tables, kept after construction so getIconId can resolve the segment's icon
     * index.
     */
    private final HCICommon common;
    private List<Message> messages;

    public HciNavigationElement(HCIGisRouteSegment segment, HCICommon common) {
        this.attributes = new GenericJourneyPropertyList<>();
        this.segment = segment;
        this.common = common;

        // With no remark references, attributes stays the empty list created above.
        GenericJourneyPropertyList<Attribute> attrlist = new GenericJourneyPropertyList<>();
        // Each reference is an index into the common remark list, so an index outside that list
        // makes List.get throw.
        for (int j : segment.getRRefL()) {
            HCIRemark attr = common.getRemL().get(j);

            // Only the remark's code and priority are carried over, not its text.
            attrlist.add(new GenericAttribute(attr.getCode(), "", attr.getPrio()));
            // The assignment repeats on every pass, but it always refers to the same list, so
            // attributes ends up holding one entry per reference in reference order, e.g.
            // references [3, 0] give remark 3 then remark 0.
            attributes = attrlist;
        }

        // Built once here, so getMessageCount and getMessage read a fixed list.
        messages = new ArrayList<>();
        // Segment messages are attached with no journey name.
        HciUtils.addMessages(messages, segment.getMsgL(), common, false, (String)null);
    }


    @Override
    public String getIconId() {
        // Returns null when the icon index is negative, there is no icon list, or the index is
        // past its end.
        if (segment.getIcoX() >= 0 && common.getIcoL() != null && common.getIcoL().size() > segment.getIcoX()) {
            // With three icons, index 2 returns the third icon's resource, while index 3 falls
            // through to null.
            return common.getIcoL().get(segment.getIcoX()).getRes();
        }
        return null;
    }

    @Override
    public String getName() {
        return segment.getName();
    }

    @Override
    public String getManoeuvre() {
        return segment.getManTx();
    }

    @Override
    public int getIdxStart() {
        // getIdxStart and getIdxEnd are start and end positions taken from the segment's polyline
        // fields.
        return segment.getPolyS();
    }

    @Override
    public int getIdxEnd() {
        return segment.getPolyE();
    }

    @Override
    public int getDistance() {
        return segment.getDist();
    }

    @Override
    public TalnolorDataTypes.GisOrientation getOrientation() {
        switch (segment.getOri()) {
            case N:
                return TalnolorDataTypes.GisOrientation.N;
            case S:
                return TalnolorDataTypes.GisOrientation.S;
            case E:
                return TalnolorDataTypes.GisOrientation.E;
            case W:
                return TalnolorDataTypes.GisOrientation.W;
            case NE:
                return TalnolorDataTypes.GisOrientation.NE;
            case NW:
                return TalnolorDataTypes.GisOrientation.NW;
            case SE:
                return TalnolorDataTypes.GisOrientation.SE;
            case SW:
                return TalnolorDataTypes.GisOrientation.SW;
            // Any orientation not listed maps to U.
            default:
                return TalnolorDataTypes.GisOrientation.U;
        }
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int n) {
        // n must lie between 0 and getMessageCount() - 1, since List.get throws otherwise.
        return messages.get(n);
    }
}
