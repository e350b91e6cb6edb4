package de.norlalin.htd.android.lib.dbobj;

import org.simpleframework.xml.Root;

/**
 * The start point of a connection search, written as {@code <start>}.
 */
@Root(name = "start", strict = false)
public class StartPoint extends Point {

    public StartPoint() {
        super();
    }

    public StartPoint(Point point) {
        super(point);
    }
}
