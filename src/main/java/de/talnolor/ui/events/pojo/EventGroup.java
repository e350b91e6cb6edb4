package de.talnolor.ui.events.pojo;

import de.talnolor.proguard.KeepFields;

import java.util.ArrayList;
import java.util.List;

/**
 * One event group of the app's own event configuration (raw haf_events): the resource names of
 * its name, icon and filter icon, and the event categories it gathers.
 */
@KeepFields
public class EventGroup {

    /** Name of the string resource with the group's name. */
    private String nameKey;
    /** Name of the drawable with the group's icon. */
    private String iconKey;
    /** Name of the theme attribute holding the group's filter icon. */
    private String iconFilterKey;
    private List<String> categories = new ArrayList<>();

    public String getNameKey() {
        return nameKey;
    }

    public String getIconKey() {
        return iconKey;
    }

    public String getIconFilterKey() {
        return iconFilterKey;
    }

    /**
     * The event categories of this group; empty if none are configured.
     */
    public List<String> getCategories() {
        return categories != null ? categories : new ArrayList<String>();
    }
}
