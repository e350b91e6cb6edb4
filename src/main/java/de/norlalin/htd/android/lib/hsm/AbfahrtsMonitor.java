/*
 * Maps a departure monitor XML element: an optional start point, a list of departures and an
 * optional disturbance message. Fields are filled by the XML parser and read through plain
 * getters.
 */
package de.norlalin.htd.android.lib.hsm;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import unnamed.Departure;
import unnamed.SerializableModel;

@Root(name = "abfahrtsmonitor", strict = false)
public class AbfahrtsMonitor extends SerializableModel {

    /* Attributes & Elements */

    @Element(name = "start", required = false)
    public AuskunftPoint start;

    /**
     * inline = true means the abfahrt elements sit directly under the root with no wrapping
     * element. getAbfahrt returns null if none were present.
     */
    @ElementList(entry = "abfahrt", inline = true, required = false, name = "abfahrt")
    public List<Departure> abfahrten;

    @Element(name = "disturbanceMessage", required = false)
    public String disturbanceMessage;

    /* Getters */

    public List<Departure> getAbfahrt() {
        return abfahrten;
    }

    public String getDisturbanceMessage() {
        return disturbanceMessage;
    }

    public AuskunftPoint getStart() {
        return start;
    }

    /* Builder */

    public static final class Builder {
    }

}
