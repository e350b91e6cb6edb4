/*
 * Presents one journey of a station board as a Stop, reading most values from the journey's
 * station-table stop on each getter call instead of copying them. The constructor resolves the
 * stop's location through the index lists in the shared common object and gathers messages in a
 * fixed order: location messages, then HIM messages referenced by the journey, then the journey's
 * own messages. The departure flag chooses which side is exposed, and getters for the other side
 * return -1, 0, null or false. A journey without a station-table stop ends construction with an
 * AssertionError.
 */
package de.talnolor.data.hci;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.data.generic.GenericAttribute;
import de.talnolor.data.generic.GenericJourneyPropertyList;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.parser.HciLocationParser;

import java.util.ArrayList;
import java.util.List;

public class HciStationTableStop implements Stop {
    private HCIJourney journey;
    private HCICommon common;
    /**
     * True for a departure board entry, false for an arrival entry; every side-specific getter
     * checks it before reading the stop.
     */
    private boolean departure;
    private HCIJourneyStop journeyStop;
    private Location location;
    private List<Message> messages;

    HciStationTableStop(HCICommon common, HCIJourney journey, boolean departure) {
        this.journey = journey;
        this.common = common;
        this.departure = departure;

        // The stop is kept because most getters read it lazily; without it nothing can be
        // answered, so a missing stop ends construction here.
        journeyStop = journey.getStbStop();
        if (journeyStop == null) {
            throw new AssertionError("stbStop == null");
        }

        HciLocationParser locParser = new HciLocationParser();
        // The stop's locX is an index into the common location list, resolved to a Location whose
        // name is passed to addMessages below.
        location = locParser.getTalnolorLocation(HciUtils.getAssertedListItem(common.getLocL(), journeyStop.getLocX()), common);

        messages = new ArrayList<Message>();
        HciUtils.addMessages(messages, HciUtils.getAssertedListItem(common.getLocL(), journeyStop.getLocX()).getMsgL(), common, false, location.getName());
        // Each HIM reference holds an index into the common HIM list; the resolved message is
        // converted with the journey's product name, found through prodX in the common product
        // list.
        for (HCIJourneyHimMsg HimX : journey.getHimL()) {
            HCIHimMessage himMsg = common.getHimL().get(HimX.getHimX());
            messages.add(HciUtils.getTalnolorHimMessage(himMsg, common, false, null, HciUtils.getAssertedListItem(common.getProdL(), journey.getProdX()).getName()));
        }
        // Journey messages are appended last, after location and HIM messages, so getMessage
        // indices follow that order.
        HciUtils.addMessages(messages, journey.getMsgL(), common, false, HciUtils.getAssertedListItem(common.getProdL(), journey.getProdX()).getName());
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public Platform getArrivalPlatform() {
        // The real-time platform wins over the scheduled one; if it is null the scheduled value is
        // used even when that is null too. Only arrival entries get a platform, so a departure
        // entry returns null here.
        Platform arrPlatf = null;
        if (!departure) {
            if (journeyStop.getAPlatfR() != null) {
                arrPlatf = new Platform(journeyStop.getAPlatfR());
            } else {
                arrPlatf = new Platform(journeyStop.getAPlatfS());
            }
        }
        return arrPlatf;
    }

    @Override
    public Platform getDeparturePlatform() {
        Platform depPlatf = null;
        if (departure) {
            if (journeyStop.getDPlatfR() != null) {
                depPlatf = new Platform(journeyStop.getDPlatfR());
            } else {
                depPlatf = new Platform(journeyStop.getDPlatfS());
            }
        }
        return depPlatf;
    }


    @Override
    public boolean hasArrivalPlatformChange() {
        // A change is reported only when both platforms exist and differ: real "5" against
        // scheduled "3" gives true, and a null on either side gives false.
        if (departure != true) {
            if (journeyStop.getAPlatfR() == null || journeyStop.getAPlatfS() == null) {
                return false;
            } else {
                return !journeyStop.getAPlatfR().equals(journeyStop.getAPlatfS());
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        if (departure) {
            if (journeyStop.getDPlatfR() == null || journeyStop.getDPlatfS() == null) {
                return false;
            } else {
                return !journeyStop.getDPlatfR().equals(journeyStop.getDPlatfS());
            }
        } else {
            return false;
        }
    }

    @Override
    public int getArrivalTime() {
        // -1 means no time, either because this is a departure entry or because the scheduled
        // arrival is absent; otherwise the service time is converted by HciUtils.
        if (departure || journeyStop.getATimeS() == null) {
            return -1;
        } else {
            return HciUtils.getTALNOLORTimeFormat(journeyStop.getATimeS());
        }
    }

    @Override
    public int getDepartureTime() {
        if (!departure || journeyStop.getDTimeS() == null) {
            return -1;
        } else {
            return HciUtils.getTALNOLORTimeFormat(journeyStop.getDTimeS());
        }
    }

    /**
     * Same rule as the scheduled time but on the real-time value, so a stop without live data
     * returns -1 here while still having a scheduled time.
     */
    @Override
    public int getRtArrivalTime() {
        if (departure || journeyStop.getATimeR() == null) {
            return -1;
        } else {
            return HciUtils.getTALNOLORTimeFormat(journeyStop.getATimeR());
        }
    }

    @Override
    public int getRtDepartureTime() {
        if (!departure || journeyStop.getDTimeR() == null) {
            return -1;
        } else {
            return HciUtils.getTALNOLORTimeFormat(journeyStop.getDTimeR());
        }
    }

    /**
     * The flag is journey-wide, so both sides report the same value regardless of the departure
     * flag.
     */
    @Override
    public boolean hasArrivalApproxDelay() {
        return journey.getApproxDelay();
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return journey.getApproxDelay();
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        JourneyPropertyList<Attribute> attrL = new GenericJourneyPropertyList<Attribute>();
        // Built fresh on every call from the remarks referenced by the stop's location; only type
        // A remarks become attributes, in reference order.
        for (Integer remX : HciUtils.getAssertedListItem(common.getLocL(), journeyStop.getLocX()).getRRefL()) {
            HCIRemark remark = common.getRemL().get(remX);
            if (remark.getType() == HCIRemarkType.A) {
                attrL.add(new GenericAttribute(remark.getCode(), remark.getTxtN(), remark.getPrio()));
            }
        }
        return attrL;
    }

    @Override
    public boolean isDepartureCanceled() {
        // A departure counts as canceled when getDInR() is false or getDCncl() is true; for
        // arrival entries it is always false.
        return departure ? !journeyStop.getDInR() || journeyStop.getDCncl() : false;
    }

    @Override
    public boolean isArrivalCanceled() {
        return !departure ? !journeyStop.getAOutR() || journeyStop.getACncl() : false;
    }

    @Override
    public boolean isAdditionalStop() {
        return journeyStop.getIsAdd();
    }

    /**
     * Station board entries carry no indoor routing locations.
     */
    @Override
    public Location getIndoorStart() {
        return null;
    }

    @Override
    public Location getIndoorTarget() {
        return null;
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        // 0 when this is an arrival entry or the offset is absent.
        if (!departure || journeyStop.getDTZOffset() == null) {
            return 0;
        } else {
            return journeyStop.getDTZOffset();
        }
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        if (departure || journeyStop.getATZOffset() == null) {
            return 0;
        } else {
            return journeyStop.getATZOffset();
        }
    }

    @Override
    public int getArrivalDelayColor() {
        // The colour comes from the arrival icon index of the station-table stop via HciUtils; it
        // is returned whatever the departure flag is, and is 0 only if the stop is missing.
        return journey.getStbStop() != null ? HciUtils.getIconFgColor(common, journey.getStbStop().getAIconRX()) : 0;
    }

    @Override
    public int getDepartureDelayColor() {
        return journey.getStbStop() != null ? HciUtils.getIconFgColor(common, journey.getStbStop().getDIconRX()) : 0;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int index) {
        // Indices follow the order built in the constructor; an out-of-range index throws
        // IndexOutOfBoundsException from the list.
        return messages.get(index);
    }

    @Override
    public boolean isArrivalHideTime() {
        // Station board entries never ask for their times to be hidden.
        return false;
    }

    @Override
    public boolean isDepartureHideTime() {
        return false;
    }

}
