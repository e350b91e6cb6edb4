/*
 * Holds a one-field search request: a request type plus three integer lists, arrLocRefL,
 * depLocRefL and viaLocRefL, as plain bean properties with no checks between them.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiField;

public class HCIOneFieldSearchRequest {

    @ApiField
    private HCIOneFieldSearchRequestType type;
    /**
     * Each list starts empty, so a fresh request reports no references instead of null; setters
     * swap the whole list and can put null back.
     */
    @ApiField
    private List<Integer> arrLocRefL = new ArrayList<>();
    @ApiField
    private List<Integer> depLocRefL = new ArrayList<>();
    @ApiField
    private List<Integer> viaLocRefL = new ArrayList<>();

    /**
     * Returns the live list, so adding to it changes the request itself.
     */
    public List<Integer> getArrLocRefL() {
        return arrLocRefL;
    }

    public List<Integer> getDepLocRefL() {
        return depLocRefL;
    }

    public HCIOneFieldSearchRequestType getType() {
        return type;
    }

    public List<Integer> getViaLocRefL() {
        return viaLocRefL;
    }

    public void setArrLocRefL(List<Integer> arrLocRefL) {
        this.arrLocRefL = arrLocRefL;
    }

    public void setDepLocRefL(List<Integer> depLocRefL) {
        this.depLocRefL = depLocRefL;
    }

    public void setType(HCIOneFieldSearchRequestType type) {
        this.type = type;
    }

    public void setViaLocRefL(List<Integer> viaLocRefL) {
        this.viaLocRefL = viaLocRefL;
    }

}
