package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Constant names are the serialized values, so renaming one breaks decoding.
 */
@Serializable
enum class HCIDrawableLineStyleType {
    DASH,
    DOT,
    GAP,
    SOLID,
}
