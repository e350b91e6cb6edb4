package de.talnolor.data.request.connection.groups;

/**
 * An entry of the group selection. A group is shown under this selection when bit bitIndex is set
 * in its selection mask.
 */
public class SelectionGroupConfiguration {

    private int bitIndex;
    private String name;
    private String icon;

    public int getBitIndex() {
        return bitIndex;
    }

    public void setBitIndex(int bitIndex) {
        this.bitIndex = bitIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
