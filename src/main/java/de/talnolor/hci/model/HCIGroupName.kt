package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Language-specific name of a group.
 *
 * [lang]:
 * Character string to identify the language.
 * <br>
 *
 * [name]:
 * Name of the group in that language.
 */
@Serializable
open class HCIGroupName(
    var lang: String,
    var name: String
)
