/*
 * Immutable record that pairs a location with its revitalisation state and an ete id. All three
 * are set once in the constructor and are only read through getters.
 */
package de.talnolor.data;

public class RevitalisedLocation {
    private TalnolorDataTypes.RevitalisationState state;
    private Location location;
    private String eteId;

    public RevitalisedLocation(String eteId, TalnolorDataTypes.RevitalisationState state, Location location) {
        this.eteId = eteId;
        this.state = state;
        this.location = location;
    }

    public String getEteID() {
        return eteId;
    }

    public TalnolorDataTypes.RevitalisationState getState() {
        return state;
    }

    public Location getLocation() {
        return location;
    }

}
