/*
 * Line style values, serialized by kotlinx.serialization under their constant names.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
enum class DrawableLineStyleType {
    DASH,
    DOT,
    GAP,
    SOLID,
}
