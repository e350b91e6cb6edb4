/*
 * Flattens the floor's graphs into one list of views. getViews goes through the graphs in order,
 * and viewsOfGraph collects the views of each subgraph.
 */
package de.talnolor.data;

import java.util.ArrayList;
import java.util.List;

public class FloorInfo {
    private List<DataGraph> graphs;

    public List<DataGraph> getGraphs() { return graphs; }

    public FloorInfo(List<DataGraph> graphs) {
        this.graphs = graphs;
    }

    public List<DataView> getViews() {
        ArrayList<DataView> views = new ArrayList<>();
        for (DataGraph graph : graphs) {
            views.addAll(viewsOfGraph(graph));
        }
        return views;
    }

    private ArrayList<DataView> viewsOfGraph(DataGraph graph) {
        // The initial capacity is only the subgraph count; the list grows when subgraphs hold more
        // views than that.
        ArrayList<DataView> views = new ArrayList<>(graph.getSubGraphs().size());
        for (DataSubGraph subGraph : graph.getSubGraphs()) {
            views.addAll(subGraph.getViews());
        }
        return views;
    }
}
