package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.ux0;

public class HCISubGraphNode {

    @ux0
    private Integer subGraphX;
    /**
     * This list starts empty, not null. getViewNodes returns this same list, not a copy.
     */
    @ux0
    private List<HCIViewNode> viewNodes = new ArrayList<HCIViewNode>();

    /**
     * This is null until set.
     */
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
