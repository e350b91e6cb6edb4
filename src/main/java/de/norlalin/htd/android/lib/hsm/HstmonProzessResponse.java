/*
 * Maps a stop-monitor response whose only content is an optional departure monitor element,
 * returned as parsed and possibly null.
 */
package de.norlalin.htd.android.lib.hsm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "hstmonProzessResponse", strict = false)
public class HstmonProzessResponse extends SerializableModel {
    /* Attributes & Elements */

    @Element(name = "abfahrtsmonitor", required = false)
    public AbfahrtsMonitor abfahrtsmonitor;

    /* Getters */

    public AbfahrtsMonitor getAbfahrtsmonitor() {
        return abfahrtsmonitor;
    }

    /* Builder */

    public static final class Builder {
    }

}
