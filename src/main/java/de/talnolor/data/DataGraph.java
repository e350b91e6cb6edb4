package de.talnolor.data;

import java.util.Collections;
import java.util.List;

/**
 * Immutable node of a graph tree that holds an id, an index, a name and its sub-graphs.
 */
public class DataGraph {

    private final String id;
    private final int index;
    private final String name;
    private final List<DataSubGraph> subGraphs;

    public DataGraph(String id, int index, String name, List<DataSubGraph> subGraphs) {
        this.id = id;
        this.index = index;
        this.name = name;
        // The list is wrapped, not copied, so later changes to the caller's list show through. A
        // null list throws NullPointerException here.
        this.subGraphs = Collections.unmodifiableList(subGraphs);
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

    public List<DataSubGraph> getSubGraphs() {
        return this.subGraphs;
    }
}
