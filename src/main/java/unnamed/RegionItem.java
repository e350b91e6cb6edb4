package unnamed;

import de.norlalin.htd.android.lib.util.OrgListEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group node of the region list: a named group of organisations (OrgListEntry). Sorted like
 * OrgListEntry: the entry of the active organisation first, else by name ignoring case.
 */
public class RegionItem<T> implements Comparable<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private String name = "";
    private int activeKvp = -1;
    private final List<OrgListEntry<?>> entries = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The group's title, which is its name. */
    public String getTitle() {
        return name;
    }

    public void setActiveKvp(int activeKvp) {
        this.activeKvp = activeKvp;
    }

    public void addEntry(OrgListEntry<?> entry) {
        entries.add(entry);
    }

    public List<OrgListEntry<?>> getEntries() {
        return entries;
    }

    @Override
    public int compareTo(T other) {
        String otherName = "";
        if (other instanceof OrgListEntry) {
            OrgListEntry<?> entry = (OrgListEntry<?>) other;
            if (entry.getOrgId() == activeKvp) {
                return 1;
            }
            otherName = entry.getName();
        } else if (other instanceof RegionItem) {
            otherName = ((RegionItem<?>) other).getName();
        }
        return name.compareToIgnoreCase(otherName);
    }
}
