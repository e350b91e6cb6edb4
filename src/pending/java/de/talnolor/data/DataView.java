package de.talnolor.data;

import androidx.annotation.NonNull;

/**
 * Invariable data class describing a parking view.
 */
public class DataView implements Comparable<DataView> {
    /**
     * Talnolor coordinate type
     */
    public static final int COORD_TYPE_HAFASGEO = 0;

    /**
     * planar coordinates.
     */
    public static final int COORD_TYPE_PLANAR = 1;

    /**
     * WGS84
     */
    public static final int COORD_TYPE_WGS_84 = 2;


    /**
     * All fields are final and set once in the constructor.
     */
    private final String tileUrl;
    private final String id;
    private final String name;
    private final int index;
    private final int coordType;
    private final int groupIndex;
    private final int subGroupIndex;

    /**
     * Constructor.
     *
     * @param id      the internal id
     * @param index   an index for sorting the view (lower values will have higher priority/overlap later)
     * @param name    the name
     * @param tileUrl the base url for the tile, need to add char lvl in front of the last index character (reverse!),
     *                sub-index and type in extension: lvl0-layer1.jpg - also
     *                contains a placeholder '{dir}' which can be replaced with '0' or '1' to choose an image for
     *                daylight or nighttime.<br>
     *                Might use fixed size tiles of 480x360 px with stripes in the last line and column.
     *                Images for neigbouring tiles must be accessed via subIndex +-1<br>
     *                example: http://localhost:8080/hcidata/graphicsParkTac/level/gebhhbf/entrance/lvl0-leve0-entrance.png<br>
     *                index szhould be zero for heighest resolutions.<br>
     *                Views with the same index belong together and may have different levels (jpl file w/ svg with layers)<br>
     *                - contains a placeholder '{coords}' which should be replaced with one of the following &C=xx,yy,x2,y2
     *                x2 and y2 usually are x+480 and y+360
     *
     * @param coordType how to treat x, y
     * @param groupIndex the index of the group this view belongs to
     * @param subGroupIndex the index of the subgroup this view belongs to within the group
     */
    public DataView(String id, int index, String name, String tileUrl, int coordType, int groupIndex, int subGroupIndex) {
        this.id = id;
        this.index = index;
        this.name = name;
        this.tileUrl = tileUrl;
        this.coordType = coordType;
        this.groupIndex = groupIndex;
        this.subGroupIndex = subGroupIndex;
    }

    /**
     * The (hopefully) unique internal id.
     *
     * @return the id, never <code>null</code>
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the index, see constructor.
     *
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the name of the view.
     *
     * @return never <code>null</code> but may be "Ebene 1"
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the base url. It is not necessarily an url but might start with "file://...
     *
     * @return the url
     */
    public String getTileUrl() {
        return tileUrl;
    }

    /**
     * How to treat x, y.
     *
     * @return one of the COORD_TYPE_ settings
     */
    public int getCoordType() {
        return coordType;
    }

    /**
     * The index of the group, this view belongs to. Starts with 0.
     *
     * @return the index
     */
    public int getGroupIndex() {
        return groupIndex;
    }

    /**
     * The index of the subgroup, this view belongs to. Starts with 0. Comparable to the index.
     *
     * @return the index
     */
    public int getSubGroupIndex() {
        return subGroupIndex;
    }

    @Override
    public int compareTo(@NonNull DataView another) {
        // Ascending by index alone. Views with equal index compare as 0 even when id, name or
        // groups differ.
        return this.index - another.getIndex();
    }

    /**
     * Utility method to calculate a combined id of groupindex,subgroupindex and index.
     */
    public String getUniqueId() {
        // Example: group 1, subgroup 2, index 0 gives "1,2,0".
        return groupIndex + "," + subGroupIndex + "," + index;
    }
}
