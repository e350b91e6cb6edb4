package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Ausgabeformat fuer eine Uhrzeit/Datum.
 */
@Serializable
public class HCITimeFormat(
    /**
    * Darstellungsart
    */
    public var styleX: Int? = null,
            
    public var txt: kotlin.String? = null,
            
    public var txtA: kotlin.String? = null
            
)
