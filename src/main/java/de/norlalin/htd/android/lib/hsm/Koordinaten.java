/*
 * Holds a pair of x and y coordinates from XML, kept as strings without parsing, so any number
 * format passes through unchanged.
 */
package de.norlalin.htd.android.lib.hsm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;

@Root(name = "koordinaten", strict = false)
public final class Koordinaten extends SerializableModel {

    /* Attributes & Elements */

    @Element(name = "x", required = false)
    public String x;

    @Element(name = "y", required = false)
    public String y;

    /* Constructor */

    public Koordinaten() {
        // Do nothing
    }

    /**
     * Stores both values as given, with no check of their format.
     */
    public Koordinaten(final String x, final String y) {
        this.x = x;
        this.y = y;
    }

    /* Getters */

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

}
