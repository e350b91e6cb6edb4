/*
 * Names the coordinate types, which are serialized by their constant names.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
enum class HCICoordType {
    FLAT,
    HAFASGEO,
    PLANAR,
    WGS84,
}
