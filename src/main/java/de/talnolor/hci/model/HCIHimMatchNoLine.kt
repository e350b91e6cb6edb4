/*
 * Serializable record of direction references, HIM ids, an optional name and a count.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Absent lists decode as empty, and numAffJrn decodes as 0.
 */
@Serializable
public open class HCIHimMatchNoLine(
    var dirRefL: List<Int> = emptyList(),

    var himIdL: List<String> = emptyList(),
    var name: String? = null,

    var numAffJrn: Int = 0
)
