/*
 * Groups overview items under a main id, with an optional label and tag.
 */
package de.talnolor.planner.overview

class ConnectionGroup(
    val mainId: String,
    val children: List<OverviewItem> = listOf(),
    val label: String? = null,
    val tag: String? = null
)
