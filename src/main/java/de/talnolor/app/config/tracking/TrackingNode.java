/*
 * Holds one parsed XML element as a mutable tree node: its element name, its attributes keyed by
 * name, its child nodes in the order added, and a parent link. The parent link stays null until
 * setParent is called.
 */
package de.talnolor.app.config.tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Representing a XML-Element with its name, all attributes, its children Nodes and its parent Node
 */
public class TrackingNode {

    public TrackingNode parent;

    public String name;
    public Map<String, String> attributes;

    public List<TrackingNode> children;

    public TrackingNode(String name) {
        this.name = name;
        this.attributes = new HashMap<>();
        this.children = new ArrayList<>();
    }

    /**
     * A repeated key replaces the earlier value, so the last one put wins.
     */
    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void addChild(TrackingNode node) {
        children.add(node);
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public TrackingNode getParent() {
        return parent;
    }

    public List<TrackingNode> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public void setParent(TrackingNode node) {
        this.parent = node;
    }

}
