/*
 * Mutable holder for three strings that Gson fills by reflection; the getters and setters pass
 * values through unchanged, so any field may be null.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.Expose;

public class HCISimpleTrainCompositionLegendItem {

    @Expose
    private String id;
    /**
     * Kept as a plain string; nothing here resolves or checks it.
     */
    @Expose
    private String refersTo;
    @Expose
    private String text;

    public String getId() {
        return id;
    }

    public String getRefersTo() {
        return refersTo;
    }

    public String getText() {
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRefersTo(String refersTo) {
        this.refersTo = refersTo;
    }

    public void setText(String text) {
        this.text = text;
    }

}
