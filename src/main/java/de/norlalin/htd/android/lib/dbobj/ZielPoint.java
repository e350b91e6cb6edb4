package de.norlalin.htd.android.lib.dbobj;

import org.simpleframework.xml.Root;

/**
 * The destination of a connection search, written as {@code <ziel>}.
 */
@Root(name = "ziel", strict = false)
public class ZielPoint extends Point {

    public ZielPoint() {
        super();
    }

    public ZielPoint(Point point) {
        super(point);
    }
}
