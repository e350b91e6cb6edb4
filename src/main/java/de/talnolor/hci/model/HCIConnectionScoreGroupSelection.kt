package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Data model representing a connection score group selection
 */
@Serializable
class HCIConnectionScoreGroupSelection(
        var bitIdx: Int? = null,
        var icoX: Int? = null,
        var name: String? = null
)
