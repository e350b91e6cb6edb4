/*
 * Adapts one HCI route segment to a PlaceInfo. Description, name, target name and polyline indices
 * are read straight from the segment, and the icon is resolved through the icon list of the shared
 * common info. Messages are converted only once, in the constructor; getMessage and
 * getMessageCount then read that list.
 */
package de.talnolor.data.hci;

import de.talnolor.data.Message2;
import de.talnolor.data.PlaceInfo;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.HCIGisRouteSegment;

import java.util.ArrayList;
import java.util.List;

public class HciLocationInfo implements PlaceInfo {

    public final HCIGisRouteSegment response;
    public final CommonInfo common;
    public final List<Message2> messages;

    public HciLocationInfo(HCIGisRouteSegment response, CommonInfo common) {
        this.response = response;
        this.common = common;
        this.messages = new ArrayList<>();

        // Messages are converted once, here, into the list; getMessage and getMessageCount read
        // only that list.
        HciConvertersKt.addMessages(messages, response.getMessages(), common, false, null);
    }

    @Override
    public String getDescription() {
        return response.getManoeuvreText();
    }

    @Override
    public int getStartIndex() {
        // A missing polyline start reads as -1. getEndIndex and getDistance use the same -1 for an
        // absent value.
        Integer tmp = response.getPolylineStart();
        if (tmp == null) {
            return -1;
        } else {
            return tmp;
        }
    }

    @Override
    public int getEndIndex() {
        Integer tmp = response.getPolylineEnd();
        if (tmp == null) {
            return -1;
        } else {
            return tmp;
        }
    }

    @Override
    public int getDistance() {
        // Returning -1 for a missing distance keeps a real distance of 0 distinguishable from no
        // value.
        Integer tmp = response.getDistance();
        if (tmp == null) {
            return -1;
        } else {
            return tmp;
        }
    }

    @Override
    public Message2 getMessage(int i) {
        // List.get throws for an i outside 0 to getMessageCount() - 1.
        return messages.get(i);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public String getName() {
        return response.getName();
    }

    @Override
    public String getIconName() {
        // An icon id must be present, non-negative and inside the common icon list. For example,
        // id 1 yields the res of the second icon, while id 3 with only two icons yields null.
        if ((response == null) || (response.getIconId() == null) || (response.getIconId() < 0)) {
            return null;
        } else {
            return (common.getIcons() != null) && (common.getIcons().size() > response.getIconId()) ? common.getIcons().get(response.getIconId()).getRes() : null;
        }
    }

    /**
     * The place the segment leads to, if the route names one.
     */
    @Override
    public String getCityName() {
        return response.getTargetName();
    }

    /**
     * A route segment carries no priority or rank; -1 marks the value as absent, as for the
     * other fields.
     */
    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public int getRank() {
        return -1;
    }
}
