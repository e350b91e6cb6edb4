/*
 * Gson holder of a string id and two boxed Integer fields, fromNodeX and toNodeX, all carrying the
 * same extension tag; the accessors copy values unchanged.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.Expose;
import unnamed.Extension;

public class HCIStructGraphEdge {

    /**
     * Boxed, so an absent value stays null; nothing here bounds or checks the number.
     */
    @Expose
    @Extension("SMARTVMS.1")
    private Integer fromNodeX;
    @Expose
    @Extension("SMARTVMS.1")
    private String id;
    @Expose
    @Extension("SMARTVMS.1")
    private Integer toNodeX;

    public Integer getFromNodeX() {
        return fromNodeX;
    }

    public String getId() {
        return id;
    }

    public Integer getToNodeX() {
        return toNodeX;
    }

    public void setFromNodeX(Integer fromNodeX) {
        this.fromNodeX = fromNodeX;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToNodeX(Integer toNodeX) {
        this.toNodeX = toNodeX;
    }

}
