package de.talnolor.data

interface AreaStyle {
    /**
     * Boxed types, so any of these properties may be null.
     */
    val fillColor: Int?

    val fillOpacity: Double?

    val iconResName: String?

    val strokeColor: Int?

    val strokeOpacity: Double?

    val strokeWidth: Int?

    val zIndex: Int?
}
