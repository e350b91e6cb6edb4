package de.talnolor.data

/**
 * Returns the section of this connection that the selector points to: by its index if that index is in range,
 * otherwise by its id.
 */
internal fun Connection.selectNode(selector: SectionSelector): ConSection? {
    val secInCount = sections.size
    // A negative or too-large index falls back to the id lookup instead of throwing.
    if (selector.secIndex in 0..<secInCount) return sections[selector.secIndex]
    return findSectionById(selector.secId)
}
