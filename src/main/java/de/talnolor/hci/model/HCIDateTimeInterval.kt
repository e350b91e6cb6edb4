package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Zeitliches Intervall mit Start und Ende. Datum und Uhrzeit werden jeweils getrennt angegeben.
 *
 */
@Serializable
public open class HCIDateTimeInterval (
    /**
     * Enddatum.
     *
     */
    public var endDate: String? = null,
    /**
     * Endzeit.
     *
     */
    public var endTime: String? = null,
    /**
     * Startdatum.
     *
     */
    public var startDate: String? = null,
    /**
     * Startzeit.
     *
     */
    public var startTime: String? = null,
)
