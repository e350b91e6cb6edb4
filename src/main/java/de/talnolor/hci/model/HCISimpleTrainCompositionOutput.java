/*
 * Gson data holder that pairs a leaving-direction code with a list of integers, exposed through
 * plain getters and setters.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class HCISimpleTrainCompositionOutput {

    @Expose
    private HCISimpleTrainCompositionLeavingDirection dir;
    /**
     * Starts as an empty list, so a default-constructed object returns an empty list instead of
     * null until setGroupL stores something else. The getter hands out this live list, so edits
     * made through it change the object.
     */
    @Expose
    private List<Integer> groupL = new ArrayList<Integer>();

    public HCISimpleTrainCompositionLeavingDirection getDir() {
        return dir;
    }

    public List<Integer> getGroupL() {
        return groupL;
    }

    public void setDir(HCISimpleTrainCompositionLeavingDirection dir) {
        this.dir = dir;
    }

    public void setGroupL(List<Integer> groupL) {
        this.groupL = groupL;
    }

}
