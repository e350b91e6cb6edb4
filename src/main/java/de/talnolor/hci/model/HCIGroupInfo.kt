/*
 * Serializable holder of four Group2 lists, each defaulting to empty so that missing fields still
 * decode.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIGroupInfo (
    var fds: List<Group2> = listOf(),
    var fqs: List<Group2> = listOf(),
    var pds: List<Group2> = listOf(),
    var pqs: List<Group2> = listOf()
)
