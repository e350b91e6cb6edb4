/*
 * A Point that carries two optional inline lists, itemMitOrt entries and ort points. Code can
 * build one from a single OrtPoint or from a list of them.
 */
package de.norlalin.htd.android.lib.hsm;

import de.norlalin.htd.android.lib.dbobj.MitOrtPoint;
import de.norlalin.htd.android.lib.dbobj.OrtPoint;
import de.norlalin.htd.android.lib.dbobj.Point;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AuskunftPoint extends Point {

    /* Attributes & Elements */

    @ElementList(entry = "itemMitOrt", inline = true, required = false, name = "itemMitOrt")
    public List<MitOrtPoint> itemMitOrt;

    @ElementList (inline = true, required = false, name = "ort")
    public List<OrtPoint> ortPoints;

    /* Constructor */

    public AuskunftPoint() {
        super();
    }

    /**
     * Wraps the single point in a new list of its own, so adding more points later does not touch
     * any caller's list.
     */
    public AuskunftPoint(final OrtPoint ortPoint) {
        ortPoints = new ArrayList<>();
        ortPoints.add(ortPoint);
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here; a
     * null list stays null.
     */
    public AuskunftPoint(final List<OrtPoint> ortPoints) {
        this.ortPoints = ortPoints;
    }

    /* Getters */

    public List<MitOrtPoint> getItemMitOrt() {
        return itemMitOrt;
    }

    public List<OrtPoint> getOrtPointList() {
        return ortPoints;
    }

    /* Builder */

    public static final class Builder extends PointBuilder {
    }

}
