package de.talnolor.data.request.connection.groups;

import de.talnolor.data.TalnolorDataTypes;

/**
 * A way of sorting the connections of a group that the server offers, with its label and icon.
 */
public class ConnectionSortMode {

    private final TalnolorDataTypes.ConnectionSortType type;
    private final String name;
    private final String icon;

    public ConnectionSortMode(TalnolorDataTypes.ConnectionSortType type) {
        this(type, null, null);
    }

    public ConnectionSortMode(TalnolorDataTypes.ConnectionSortType type, String name, String icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public TalnolorDataTypes.ConnectionSortType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The spinner of the sort modes shows this text.
     */
    @Override
    public String toString() {
        return name != null ? name : String.valueOf(type);
    }
}
