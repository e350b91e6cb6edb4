/*
 * Serializable model holding a code, activation and deactivation flags, and an optional name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public open class HCISubscrRTAttribute (

  public var code : String,

  public var isActivated : Boolean,

  public var isDeactivated : Boolean,

  public var name : String? = null

)
