/*
 * Gson data holder of five boxed Integer fields and one Integer list; its getters and setters copy
 * references and apply no range checks.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class HCISpatialFareValidity {

    /**
     * Boxed Integer rather than int, so each of these five fields stays null until set, and
     * callers must check before unboxing.
     */
    @Expose
    private Integer DL;
    @Expose
    private Integer DS;
    @Expose
    private Integer OL;
    @Expose
    private Integer OS;
    @Expose
    private Integer RI;
    /**
     * Initialized to an empty list; setVL swaps the reference, and getVL returns the live list
     * rather than a copy.
     */
    @Expose
    private List<Integer> VL = new ArrayList<Integer>();

    public Integer getDL() {
        return DL;
    }

    public Integer getDS() {
        return DS;
    }

    public Integer getOL() {
        return OL;
    }

    public Integer getOS() {
        return OS;
    }

    public Integer getRI() {
        return RI;
    }

    public List<Integer> getVL() {
        return VL;
    }

    public void setDL(Integer DL) {
        this.DL = DL;
    }

    public void setDS(Integer DS) {
        this.DS = DS;
    }

    public void setOL(Integer OL) {
        this.OL = OL;
    }

    public void setOS(Integer OS) {
        this.OS = OS;
    }

    public void setRI(Integer RI) {
        this.RI = RI;
    }

    public void setVL(List<Integer> VL) {
        this.VL = VL;
    }

}
