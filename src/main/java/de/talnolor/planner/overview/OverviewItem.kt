/*
 * Read-only overview entry whose @JvmField fields are also returned by plain getter methods.
 */
package de.talnolor.planner.overview

class OverviewItem(
        @JvmField val id: String,
        @JvmField val isHighlighted: Boolean,
        @JvmField val label: String?,
        @JvmField val description: String?
) {
    fun getLabel() = label
    fun getId() = id
    fun getDescription() = description
    fun isHighlighted() = isHighlighted
}
