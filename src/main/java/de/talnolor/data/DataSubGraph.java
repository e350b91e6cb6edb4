package de.talnolor.data;

import java.util.Collections;
import java.util.List;

/**
 * Immutable sub-graph that holds an id, an index, a name, its views and a group index. Its data is
 * set once in the constructor and is only read afterwards.
 */
public class DataSubGraph {

    private final String id;
    private final int index;
    private final String name;
    private final List<DataView> views;
    private final int groupIndex;

    public DataSubGraph(String id, int index, String name, List<DataView> views, int groupIndex) {
        this.id = id;
        this.index = index;
        this.name = name;
        // The view list is wrapped, not copied, so changes made through the caller's reference
        // stay visible. A null list fails at once with NullPointerException.
        this.views = Collections.unmodifiableList(views);
        this.groupIndex = groupIndex;
    }

    public String getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public List<DataView> getViews() {
        return this.views;
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }
}
