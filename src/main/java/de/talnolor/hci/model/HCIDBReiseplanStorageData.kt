/*
 * Holds six reservation-storage values as a serializable class whose encoded form uses the private
 * constructor fields under their SerialName keys, while callers read and write them through public
 * delegated properties. Each public property goes through a Transient delegate built by
 * ValueDelegates from a reference to its backing field, and every delegate receives the same
 * eighteen identifier strings. The class is open, so subclasses inherit both the encoded fields
 * and the delegates.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
open class HCIDBReiseplanStorageData(@SerialName("channel") private var _channel: String? = null, @SerialName("reservation") private var _reservation: String? = null, @SerialName("shortId") private var _shortId: String? = null, @SerialName("type") private var _type: String? = null, @SerialName("vh_amount_travellers") private var _vh_amount_travellers: Int = -1, @SerialName("vr_amount_travellers") private var _vr_amount_travellers: Int = -1) {
    /**
     * Transient keeps each delegate object out of the encoded form, so the same field is never
     * written twice.
     */
    @Transient
    private val channelProperty = ValueDelegates.nullable(this::_channel, "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    @Transient
    private val reservationProperty = ValueDelegates.nullable(this::_reservation, "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    @Transient
    private val shortIdProperty = ValueDelegates.nullable(this::_shortId, "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    @Transient
    private val typeProperty = ValueDelegates.nullable(this::_type, "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    /**
     * The -1 given here matches the constructor default for this field, so the delegate and a
     * freshly built instance use the same value.
     */
    @Transient
    private val vhAmountTravellersProperty = ValueDelegates.withDefault(-1, this::_vh_amount_travellers, "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    @Transient
    private val vrAmountTravellersProperty = ValueDelegates.withDefault(-1, this::_vr_amount_travellers, "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    /**
     * These properties have no backing field of their own, so the serialization plugin skips them
     * and every read or write reaches the private field through its delegate.
     */
    var channel: String? by channelProperty
    var reservation: String? by reservationProperty
    var shortId: String? by shortIdProperty
    var type: String? by typeProperty
    var vh_amount_travellers: Int by vhAmountTravellersProperty
    var vr_amount_travellers: Int by vrAmountTravellersProperty
}
