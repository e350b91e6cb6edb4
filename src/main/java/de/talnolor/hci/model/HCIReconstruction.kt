package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Alle Informationen eines Reconstructiondatenblocks aus einer Trip-/Reconstruction-Antwort
 * [min: 0, max: 1]
 */
@Serializable
class HCIReconstruction(
    /**
     * Liste der Reconstructiondatenblöcke für alle TripSections.
     * [min: 0, max: 1]
     */
    var secDataL : List<ReconstructionSectionData> = emptyList(),
    /**
     * Referenz auf die Verbindung (Trip) statt des Reconstructiondatenblocks.
     * [min: 0, max: 1]
     */
    var conId: String? =null,
    /**
     * Kontext-String
     * [min: 0, max: 1]
     */
    var ctx: String?=null,
    /**
     * Datumsinformation für die Verbindung
     * [min: 0, max: 1]
     */
    var date: String?=null,
    /**
     * Ergebnisfärbungsverhalten
     * [min: 0, max: 1]
     */
    var rBhv: Behavior=Behavior.OC

)
