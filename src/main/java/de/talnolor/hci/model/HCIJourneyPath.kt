/*
 * Holds one journey path as a serializable record of integer lists, an optional polyline group and
 * path states, each defaulting to empty or null so missing keys still decode. The two
 * structure-graph edge lists sit in private fields carrying the wire names, while same-named
 * public properties reach them through ValueDelegates.withDefault.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class HCIJourneyPath(
    var dirGeo: List<Int> = listOf(),
    var fLocX: List<Int> = listOf(),
    var mSec: List<Int> = listOf(),
    var polyG: PolylineGroup? = null,
    var proc: List<Int> = listOf(),
    var procAbs: List<Int> = listOf(),
    var state: List<HCIJourneyPathState> = listOf(),
    var stcOutputX: List<Int> = listOf(),
    @SerialName("structGraphEdgeProc")
    private var _structGraphEdgeProc: List<Int> = listOf(),
    @SerialName("structGraphEdgeX")
    private var _structGraphEdgeX: List<Int> = listOf(),
    var tLocX: List<Int> = listOf(),
) {
    @Transient
    var structGraphEdgeProc by ValueDelegates.withDefault(
        listOf(),
        ::_structGraphEdgeProc,
        "SMARTVMS.1",
        "SMARTVMS.2",
        "SMARTVMS.3",
        "SMARTVMS.4",
    )

    /**
     * Same delegation as structGraphEdgeProc, bound to _structGraphEdgeX.
     */
    @Transient
    var structGraphEdgeX by ValueDelegates.withDefault(
        listOf(),
        ::_structGraphEdgeX,
        "SMARTVMS.1",
        "SMARTVMS.2",
        "SMARTVMS.3",
        "SMARTVMS.4",
    )
}
