/*
 * Serializable fare set with fare and message lists and optional section, stop-reference and text
 * fields; the price is kept in private _prc, which is serialized under the name prc, while the
 * public prc property delegates to versionCodes.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
public open class HCITariffFareSet (

  public var fareL : List<de.talnolor.hci.model.HCITariffFare> = emptyList(),

  public var msgL : List<de.talnolor.hci.model.HciMessage> = emptyList(),

  public var addData : String? = null,

  public var desc : String? = null,

  public var fSecId : String? = null,

  public var fStopRefX : Int? = null,

  public var icoX : Int? = null,

  public var name : String? = null,

  // serialized backing value of prc
  @SerialName("prc")
  private var _prc : Int? = null,

  public var tSecId : String? = null,

  public var tStopRefX : Int? = null

) {
  /**
   * Excluded from serialization; built from a reference to _prc together with the listed version
   * labels.
   */
  @Transient
  internal val versionCodes: Delegate<Int?> = ValueDelegates.nullable(::_prc, "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

  public var prc : Int? by versionCodes
}
