/*
 * Models one parsed tracking element as a tree node. It holds the element name as its type, its
 * attributes by name, its nested elements in document order, and an optional parent link set from
 * within the same package.
 */
package de.talnolor.app.config.tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagConfiguration {

    private String type;
    private TagConfiguration parent;
    private Map<String, String> attributes;

    private List<TagConfiguration> subTags;

    public TagConfiguration(String type) {
        this.type = type;
        attributes = new HashMap<>();
        subTags = new ArrayList<>();
    }

    public void addAttribute(String name, String value) {
        // A repeated attribute name overwrites the earlier value.
        attributes.put(name, value);
    }

    public String getAttributeValue(String attributeName) {
        return attributes.get(attributeName);
    }

    public void addSubTag(TagConfiguration sub) {
        subTags.add(sub);
    }

    public String getType() {
        return type;
    }

    public List<TagConfiguration> getSubTags() {
        // Returns the live list, not a copy.
        return subTags;
    }

    public TagConfiguration getParent() {
        return parent;
    }

    protected void setParent(TagConfiguration parent) {
        this.parent = parent;
    }
}
