package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Covers the leg's polyline from index polyS to polyE. Absent messages and references become empty
 * lists, never null.
 */
@Serializable
public open class HCIAnnotationSegment(
    /** Index in the leg's polyline referring to the endpoint of the part of the geometry. */
    @JvmField public var polyE: Int,
    /** Index in the leg's polyline referring to the starting point of the part of the geometry. */
    @JvmField public var polyS: Int,
    /** More information on the part of the route. */
    @JvmField public var msgL: List<HciMessage> = emptyList(),
    /** Index references to further data for this part of the route. */
    @JvmField public var rRefL: List<Int> = emptyList()
)
