/*
 * Pairs a hint type with a message text; neither can change after construction. Two hints are
 * equal only when both type and message match, and the hash uses the message alone, which equal
 * hints always share.
 */
package de.talnolor.maps.data;

import de.talnolor.data.TalnolorDataTypes;

public class MapHint {

    private String message;
    private TalnolorDataTypes.MapHintType type;

    public MapHint(TalnolorDataTypes.MapHintType type, String message) {
        this.type = type;
        this.message = message;
    }

    public TalnolorDataTypes.MapHintType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapHint)) {
            return false;
        }
        MapHint other = (MapHint) o;
        return this.type.equals(other.type) &&
                this.message.equals(other.message);
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }
}
