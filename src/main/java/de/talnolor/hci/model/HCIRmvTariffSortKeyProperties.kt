package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Eigenschaften für Datenobjekt
 * [min: 0, max: 1]
 */
@Serializable
class HCIRmvTariffSortKeyProperties(
    /**
     * Context (Beschreibung), gibt an für welche Anfrage die Sortierung gilt
     * [min: 0, max: 1]
     */
    @SerialName("description")
    private var _description: String? = null,
    /**
     * Eindeutiger Schlüssel für den sortierten Leistungsumfang.
     * [min: 0, max: 1]
     */
    @SerialName("sortKey")
    private var _sortKey: Int? = null
) {
    /**
     * Wraps the private field, which keeps the JSON name "description".
     */
    var description: String? by ValueDelegates.nullable(
        ::_description,
        "RMV.10", "RMV.11", "RMV.12"
    )

    /**
     * Exposed as a non-null Int although the serialized field is nullable, so null handling rests
     * with the delegate.
     */
    var sortKey: Int by ValueDelegates.nonNull(
        ::_sortKey,
        "RMV.10", "RMV.11", "RMV.12"
    )
}
