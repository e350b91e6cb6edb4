package de.talnolor.hci.model;

import unnamed.ux0;

/**
 * All three fields start null and stay null until set, so callers must check them before use.
 */
public class HCISimpleTrainCompositionLegendItem {

    @ux0
    private String id;
    @ux0
    private String refersTo;
    @ux0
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
