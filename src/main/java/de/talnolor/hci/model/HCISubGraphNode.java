/*
 * Gson data holder that ties an Integer field to a list of HCIViewNode objects.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class HCISubGraphNode {

    @Expose
    private Integer subGraphX;
    /**
     * Starts empty, so getViewNodes returns an empty list instead of null until setViewNodes
     * replaces it.
     */
    @Expose
    private List<HCIViewNode> viewNodes = new ArrayList<HCIViewNode>();

    public Integer getSubGraphX() {
        return subGraphX;
    }

    public List<HCIViewNode> getViewNodes() {
        return viewNodes;
    }

    public void setSubGraphX(Integer subGraphX) {
        this.subGraphX = subGraphX;
    }

    public void setViewNodes(List<HCIViewNode> viewNodes) {
        this.viewNodes = viewNodes;
    }

}
