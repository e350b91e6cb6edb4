/*
 * Serializable floor data whose computed property rebuilds, on every access, a single list of the
 * views of all sub-graphs in graph order.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class FloorInfo(
    val graphs: List<DataGraph>?
) {
    // All views of all sub-graphs, flattened; null when there are no graphs
    val nodes: List<DataView>?
        get() {
            // Null graphs give null, while an empty graph list gives an empty list.
            val currentGraphs = graphs ?: return null
            val partialViews = arrayListOf<DataView>()
            for (graph in currentGraphs) {
                val subViews = arrayListOf<DataView>()
                for (subGraph in graph.subGraphs) {
                    subViews.addAll(subGraph.views)
                }
                partialViews.addAll(subViews)
            }
            return partialViews
        }
}
