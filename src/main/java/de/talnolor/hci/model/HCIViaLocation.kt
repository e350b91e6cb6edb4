package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * ViaHaltestelle
 */
@Serializable
public class HCIViaLocation @JvmOverloads constructor(
    /**
    * Ort der Via-Haltestelle
    */
    public var  loc: HCILocation,
            
    public var min: Int = 0,
            
    /**
    * Via-Status
    */
    public var stat: HCIViaStatus = HCIViaStatus.EXR
            
)
