/*
 * Gson holder of one node: a coordinate, a string id and name, an Integer locX, a node type and an
 * Integer mainNodeX, all tagged with the same extension marker. Every field starts null except
 * mainNodeX, which the initializer sets to -1 to match its @DefaultValue text.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import com.google.gson.annotations.Expose;
import unnamed.Extension;

public class HCIStructGraphNode {

    @Expose
    @Extension("SMARTVMS.1")
    private HCICoord coord;
    @Expose
    @Extension("SMARTVMS.1")
    private String id;
    @Expose
    @Extension("SMARTVMS.1")
    private Integer locX;
    @Expose
    @Extension("SMARTVMS.1")
    private String name;
    /**
     * Available types: STATION, INTERMEDIATE, UNDEF
     */
    @Expose
    @Extension("SMARTVMS.1")
    private HCIStructGraphNodeType type;
    @DefaultValue("-1")
    @Expose
    @Extension("SMARTVMS.1")
    private Integer mainNodeX = -1;

    public HCICoord getCoord() {
        return coord;
    }

    public String getId() {
        return id;
    }

    public Integer getLocX() {
        return locX;
    }

    public Integer getMainNodeX() {
        return mainNodeX;
    }

    public String getName() {
        return name;
    }

    /**
     * Available types: STATION, INTERMEDIATE, UNDEF
     */
    public HCIStructGraphNodeType getType() {
        // Unlike mainNodeX, type has no initializer and stays null until set.
        return type;
    }

    public void setCoord(HCICoord coord) {
        this.coord = coord;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public void setMainNodeX(Integer mainNodeX) {
        this.mainNodeX = mainNodeX;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Available types: STATION, INTERMEDIATE, UNDEF
     */
    public void setType(HCIStructGraphNodeType type) {
        this.type = type;
    }

}
