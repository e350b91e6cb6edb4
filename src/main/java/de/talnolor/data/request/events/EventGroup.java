package de.talnolor.data.request.events;

import de.talnolor.proguard.KeepFields;

/**
 * A group (category) of events as the server's configuration names it: its id, its display name
 * and its icon (resource name).
 */
@KeepFields
public class EventGroup {

    private String groupId;
    private String groupName;
    private String icon;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** The group id, under the name that the event screens read it by. */
    public String getId() {
        return groupId;
    }

    /** The group name, under the name that the event screens read it by. */
    public String getName() {
        return groupName;
    }
}
