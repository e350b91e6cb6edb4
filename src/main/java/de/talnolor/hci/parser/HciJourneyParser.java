/*
 * Builds a three-level tree of graphs, subgraphs and views from index nodes that point into the
 * lists held in the common data. buildJourneys resolves each graph and calls buildSections, which
 * resolves subgraphs and calls buildStops for the views. The graph index and subgraph index are
 * passed down so that every view records its parents. All three methods return an empty list when
 * common data is null.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.DataGraph;
import de.talnolor.data.DataSubGraph;
import de.talnolor.data.DataView;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.HCICoordType;
import de.talnolor.hci.model.Graph;
import de.talnolor.hci.model.GraphNode;
import de.talnolor.hci.model.HCISubGraph;
import de.talnolor.hci.model.HCIView;
import de.talnolor.hci.model.HCIViewNode;
import de.talnolor.hci.model.SubGraphNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses objects returned by the HCI interface.
 */
public class HciJourneyParser {

    /**
     * Maps the coordinate type to a numeric code: HAFASGEO gives 0, PLANAR 1, WGS84 2, and any
     * other value -1.
     */
    public static int toGeoCode(HCICoordType coordType) {
        switch (coordType) {
            case HAFASGEO:
                return 0;
            case PLANAR:
                return 1;
            case WGS84:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Each graph node's graphX is an index into the common graph list. The produced list keeps the
     * node order, one DataGraph per node.
     */
    public static List<DataGraph> buildJourneys(final List<GraphNode> graphNodes, final CommonInfo common) {
        final List<DataGraph> dataGraphs = new ArrayList<>();
        if (common != null) {
            final List<Graph> graphs = common.getGraphs();
            for (final GraphNode graphNode : graphNodes) {
                final int graphX = graphNode.getGraphX();
                final Graph graph = graphs.get(graphX);
                final List<SubGraphNode> subGraphNodes = graphNode.getSubGraphNodes();
                // The graph's own index, not its position in the list, is handed down as the
                // parent reference for its sections.
                List<DataSubGraph> dataSubGraphs = buildSections(subGraphNodes, common, graph.getIndex());
                final DataGraph dataGraph = new DataGraph(graph.getId(), graph.getIndex(), graph.getName(),
                        dataSubGraphs);

                dataGraphs.add(dataGraph);
            }
        }
        return dataGraphs;
    }

    /**
     * Resolves each subgraph node through subGraphX and tags the result with the parent graph
     * index received from buildJourneys.
     */
    public static List<DataSubGraph> buildSections(final List<SubGraphNode> subGraphNodes, final CommonInfo common,
                                                   int dataGraph) {
        final List<DataSubGraph> dataSubGraphs = new ArrayList<>();
        if (common != null) {
            final List<HCISubGraph> subGraphs = common.getSubGraphs();
            for (final SubGraphNode viewNode : subGraphNodes) {
                final int subGraphX = viewNode.getSubGraphX();
                final HCISubGraph subGraph = subGraphs.get(subGraphX);
                final List<HCIViewNode> viewNodes = viewNode.getViewNodes();
                List<DataView> dataViews = buildStops(viewNodes, common, dataGraph, subGraph.getIndex());
                final DataSubGraph dataViewNode = new DataSubGraph(subGraph.getId(), subGraph.getIndex(),
                        subGraph.getName(), dataViews, dataGraph);

                dataSubGraphs.add(dataViewNode);
            }
        }
        return dataSubGraphs;
    }

    /**
     * Resolves each view node through viewX into the common view list. The view's coordinate type
     * is converted with toGeoCode, and both parent indices are attached.
     */
    public static List<DataView> buildStops(final List<HCIViewNode> viewNodes, final CommonInfo common, int dataGraph,
                                            int dataSubGraph) {
        final List<DataView> views = new ArrayList<>();
        if (common != null) {
            final List<HCIView> hciViews = common.getViews();
            for (final HCIViewNode childNode : viewNodes) {
                final HCIView viewNode = hciViews.get(childNode.getViewX());
                final DataView view = new DataView(viewNode.getId(), viewNode.getIndex(), viewNode.getName(),
                        viewNode.getTile(), toGeoCode(viewNode.getType()), dataGraph, dataSubGraph);
                views.add(view);
            }
        }
        return views;
    }

}
