/*
 * Holds an ordered list of child definitions, which may be elements or further groups, together
 * with a display style read from the JSON key "gui", a tracking key and a flag to hide the option
 * description.
 */
package de.talnolor.data.request.options.ui;

import com.google.gson.annotations.SerializedName;

import de.talnolor.data.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Grouping of different {@link OptionUiDefinition} with a {@link GroupType}.
 */
public class OptionUiGroup extends OptionUiDefinition {

    public enum GroupType {
        INLINE,
        FRAME,
        SUBSCREEN
    }

    /**
     * Stays INLINE when Gson builds the object through the implicit constructor and the JSON has
     * no "gui" value.
     */
    @SerializedName("gui")
    private GroupType groupType = GroupType.INLINE;
    private String trackingKey;
    private boolean hideOptionDescription;

    /**
     * Starts as an empty list, so a group with no children in the JSON has size 0 and is dropped
     * by OptionUiGroupParser.
     */
    private List<OptionUiDefinition> children = new ArrayList<>();

    public List<OptionUiDefinition> getChildren() {
        return children;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    @Override
    public Type getType() {
        return Type.GROUP;
    }

    @Override
    public boolean isActive(BaseRequest request) {
        // Stops at the first active child and recurses into nested groups; an empty group is never
        // active.
        for (OptionUiDefinition definition : children) {
            if (definition.isActive(request)) {
                return true;
            }
        }
        return false;
    }

    public void setChildren(List<OptionUiDefinition> children) {
        this.children = children;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    public void setTrackingKey(String trackingKey) {
        this.trackingKey = trackingKey;
    }

    public boolean isHideOptionDescription() {
        return hideOptionDescription;
    }
}
