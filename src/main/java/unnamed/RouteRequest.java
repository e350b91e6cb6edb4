/*
 * Simple XML model for element "aa" with a start point, a destination read from element "ziel" and
 * an arrival flag. strict = false skips unknown elements, and each field may be absent, leaving it
 * null or false.
 */
package unnamed;

import de.norlalin.htd.android.lib.dbobj.Point;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Modell für einen Reise-Request
 */

@Root(name="aa", strict = false)
public class RouteRequest extends SerializableModel {
    @Element(name="start", required = false) public Point start;
    @Element(name="ziel", required = false)  public Point destination;
    @Element(name="ankunft", required = false) public boolean arrival;

    public Point getStart() {
        return start;
    }

    public Point getZiel() {
        return destination;
    }

    public boolean isArrival() {
        return arrival;
    }
}
