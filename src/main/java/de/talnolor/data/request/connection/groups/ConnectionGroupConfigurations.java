package de.talnolor.data.request.connection.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection groups that the server configures, the requests they are made of and the
 * selections that show them. Empty until the server info has been read.
 */
public class ConnectionGroupConfigurations {

    private List<ConnectionGroupConfiguration> groups = new ArrayList<>();
    private List<RequestConfiguration> requests = new ArrayList<>();
    private List<SelectionGroupConfiguration> selections = new ArrayList<>();

    public List<ConnectionGroupConfiguration> getGroups() {
        return groups;
    }

    public void setGroups(List<ConnectionGroupConfiguration> groups) {
        this.groups = groups;
    }

    public List<RequestConfiguration> getRequests() {
        return requests;
    }

    public void setRequests(List<RequestConfiguration> requests) {
        this.requests = requests;
    }

    public List<SelectionGroupConfiguration> getSelections() {
        return selections;
    }

    public void setSelections(List<SelectionGroupConfiguration> selections) {
        this.selections = selections;
    }

    /**
     * True if a group or a sub-group has this id.
     */
    public boolean containsGroup(String groupId) {
        return containsGroup(groups, groupId);
    }

    private static boolean containsGroup(List<ConnectionGroupConfiguration> groups, String groupId) {
        if (groups == null || groupId == null) {
            return false;
        }
        for (ConnectionGroupConfiguration group : groups) {
            if (groupId.equals(group.getId()) || containsGroup(group.getChildren(), groupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For servers that send no selections: one selection per group, named and drawn like the
     * group, whose bit is the only one in that group's selection mask.
     */
    public void setupDefaultSelectionGroups() {
        List<SelectionGroupConfiguration> defaults = new ArrayList<>(groups.size());
        for (int i = 0; i < groups.size() && i < Integer.SIZE; i++) {
            ConnectionGroupConfiguration group = groups.get(i);
            SelectionGroupConfiguration selection = new SelectionGroupConfiguration();
            selection.setBitIndex(i);
            selection.setName(group.getName());
            selection.setIcon(group.getIcon());
            group.setSelectionMask(1 << i);
            defaults.add(selection);
        }
        selections = defaults;
    }
}
