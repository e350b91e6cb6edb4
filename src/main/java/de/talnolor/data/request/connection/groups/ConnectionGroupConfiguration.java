/*
 * Holds the settings of one connection group as plain mutable fields set through setters; children
 * are full configurations themselves, so groups nest to any depth. The list fields start empty,
 * their setters keep the given list as is, and the getters return the live lists, so callers can
 * change them in place.
 */
package de.talnolor.data.request.connection.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the connection overview: the requests whose results it shows, its sort modes, the
 * selections it belongs to (selectionMask) and its sub-groups.
 */
public class ConnectionGroupConfiguration {

    private String id;
    private String name;
    private String icon;
    private boolean scrollable;
    /**
     * A bit set of the selections that show this group; setupDefaultSelectionGroups gives the
     * group at index i the mask 1 << i, so the third group gets 4.
     */
    private int selectionMask;
    private boolean firstLastAllowed;
    private boolean viaAddressAllowed;
    private List<String> requestIds = new ArrayList<>();
    /**
     * Stays null until set; nothing here checks that it is one of the available sort modes.
     */
    private ConnectionSortMode initialSortMode;
    private List<ConnectionSortMode> availableSortModes = new ArrayList<>();
    /**
     * containsGroup in ConnectionGroupConfigurations searches these recursively, so a sub-group's
     * id counts as configured.
     */
    private List<ConnectionGroupConfiguration> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public int getSelectionMask() {
        return selectionMask;
    }

    public void setSelectionMask(int selectionMask) {
        this.selectionMask = selectionMask;
    }

    public boolean isFirstLastAllowed() {
        return firstLastAllowed;
    }

    public boolean isViaAddressAllowed() {
        return viaAddressAllowed;
    }

    public List<String> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<String> requestIds) {
        this.requestIds = requestIds;
    }

    public ConnectionSortMode getInitialSortMode() {
        return initialSortMode;
    }

    public void setInitialSortMode(ConnectionSortMode initialSortMode) {
        this.initialSortMode = initialSortMode;
    }

    public List<ConnectionSortMode> getAvailableSortModes() {
        return availableSortModes;
    }

    public void setAvailableSortModes(List<ConnectionSortMode> availableSortModes) {
        this.availableSortModes = availableSortModes;
    }

    public List<ConnectionGroupConfiguration> getChildren() {
        return children;
    }

    public void setChildren(List<ConnectionGroupConfiguration> children) {
        this.children = children;
    }
}
