/*
 * Holds the general config block of an HCI request as an open, serializable class whose
 * constructor gives every field a default. Five fields live in private underscore-prefixed
 * properties that carry the wire names through SerialName. Each of these is exposed by a public
 * property built by LazyProvider, which receives a bound reference to that private property plus
 * key strings. Other fields serialize directly under their own names.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The config element may hold general parameters for the request
 */
@Serializable
open class HCIRequestConfig(
    @SerialName("cfgGrpL")
    private var _cfgGrpL: kotlin.collections.List<de.talnolor.hci.model.CfgGroup> = emptyList(),
    var annoCtx: Int = 0,
    var baimInfo: Boolean = false,
    @SerialName("cfgHash")
    private var _cfgHash: String? = null,
    @SerialName("cfgString")
    private var _cfgString: String? = null,
    @SerialName("fareAuthorityID")
    private var _fareAuthorityID: String? = null,
    var obfusMode: de.talnolor.hci.model.ObfusMode = de.talnolor.hci.model.ObfusMode.SERVER_DEFAULT,
    var planrtTSMin: String? = null,
    var polyEnc: de.talnolor.hci.model.PolyEncryption = de.talnolor.hci.model.PolyEncryption.GPA,
    var rtMode: de.talnolor.hci.model.RtMode = de.talnolor.hci.model.RtMode.SERVER_DEFAULT,
    var statistMode: String? = null,
    var system: de.talnolor.hci.model.SystemType = de.talnolor.hci.model.SystemType.H,
    @SerialName("validDate")
    private var _validDate: String? = null,
) {
    // Public accessors delegating to the private backing fields, tagged with the listed version keys
    var cfgGrpL by LazyProvider.withDefault<List<CfgGroup>>(emptyList(), this::_cfgGrpL, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2",)
    /**
     * Uses the nullable factory, so unlike cfgGrpL no fallback value is passed; the key list
     * matches cfgGrpL's.
     */
    var cfgHash by LazyProvider.nullable(this::_cfgHash, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2",)
    var cfgString by LazyProvider.nullable(this::_cfgString, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2",)
    /**
     * This key list is longer and shares no entry with the list used by the other four delegated
     * properties.
     */
    var fareAuthorityID by LazyProvider.nullable(this::_fareAuthorityID, "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a",)
    var validDate by LazyProvider.nullable(this::_validDate, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2",)
}
