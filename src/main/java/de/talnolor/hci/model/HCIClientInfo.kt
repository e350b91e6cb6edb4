package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Informationen zum Client
 */
@Serializable
public class HCIClientInfo(
    public  var code: HCIClientInfoCode,
            
    /**
    * Meldungstext
    */
    public var  msg: kotlin.String? = null,
            
    public var  url: kotlin.String? = null
            
)
