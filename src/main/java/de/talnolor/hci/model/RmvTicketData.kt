/*
 * Holds RMV ticket zone numbers, a sort key and a validity begin date as serializable private
 * backing fields, each under its plain JSON name, and exposes them through delegated public
 * properties.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every backing field defaults to null, so a key missing from the input decodes to null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIRmvTicketData")
public open class RmvTicketData(
    @SerialName("destZone")
    private var _destZone: Int? = null,
    @SerialName("sortKey")
    private var _sortKey: Int? = null,
    @SerialName("startZone")
    private var _startZone: Int? = null,
    @SerialName("validityBeginDate")
    private var _validityBeginDate: String? = null,
    @SerialName("viaZone")
    private var _viaZone: Int? = null
) {
    // Public accessors delegate to the serialized backing values, limited to the listed RMV versions.
    public var destZone: Int? by PropertyDelegates.delegate(::_destZone, "RMV.10", "RMV.11", "RMV.12")
    public var sortKey: Int? by PropertyDelegates.delegate(::_sortKey, "RMV.10", "RMV.11", "RMV.12")
    public var startZone: Int? by PropertyDelegates.delegate(::_startZone, "RMV.10", "RMV.11", "RMV.12")
    /**
     * The validity begin date stays a raw String, and this class does no date parsing or checking.
     */
    public var validityBeginDate: String? by PropertyDelegates.delegate(::_validityBeginDate, "RMV.10", "RMV.11", "RMV.12")
    public var viaZone: Int? by PropertyDelegates.delegate(::_viaZone, "RMV.10", "RMV.11", "RMV.12")
}
