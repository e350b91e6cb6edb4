package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Anti-Via-Haltestelle
 */
@Serializable
public class HCIAntiViaLocation @JvmOverloads constructor(
    /**
    * Ort der Anti-Via-Haltestelle
    */
    public  var loc: HCILocation,
            
    /**
    * Anti-Via-Status
    */
    public var stat: HCIAntiViaStatus = HCIAntiViaStatus.NCAVM
            
)
