/*
 * Holds one navigation step: an icon id, a name, a manoeuvre, start and end indices, a distance
 * and an orientation. The constructor fixes all of these, since the class has no setters. A step
 * carries no attributes or messages of its own. The shortcut constructor builds a step from just a
 * manoeuvre and leaves the rest null or zero.
 */
package de.talnolor.data.generic;

import de.talnolor.data.Attribute;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message2;
import de.talnolor.data.NavigationElement;

public class GenericNavigationElement implements NavigationElement {

    private String iconId;
    private String name;
    private String manoeuvre;
    private int idxStart;
    private int idxEnd;
    private int distance;
    private TalnolorDataTypes.GisOrientation orientation;

    public GenericNavigationElement(String iconId, String name, String manoeuvre, int idxStart, int idxEnd,
            int distance, TalnolorDataTypes.GisOrientation orientation) {
        this.iconId = iconId;
        this.name = name;
        this.manoeuvre = manoeuvre;
        this.idxStart = idxStart;
        this.idxEnd = idxEnd;
        this.distance = distance;
        this.orientation = orientation;

    }

    public GenericNavigationElement(String manoeuvre) {
        this(null, null, manoeuvre, 0, 0, 0, null);
    }

    @Override
    public String getIconId() {
        return iconId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getManoeuvre() {
        return manoeuvre;
    }

    @Override
    public int getIdxStart() {
        return idxStart;
    }

    @Override
    public int getIdxEnd() {
        return idxEnd;
    }

    @Override
    public int getDistance() {
        return distance;
    }

    @Override
    public TalnolorDataTypes.GisOrientation getOrientation() {
        return orientation;
    }

    /**
     * Returns a fresh empty list on each call, so anything a caller adds is gone at the next call.
     */
    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        return new GenericJourneyPropertyList<>();
    }

    /**
     * Returns null for any index, matching a message count of 0.
     */
    @Override
    public Message2 getMessage(int index) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

}
