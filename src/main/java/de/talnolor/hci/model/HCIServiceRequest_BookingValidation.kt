/*
 * Serializable booking-validation request that keeps date, path and time in private fields
 * serialized under those plain names, and exposes them through delegated public properties.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
open class HCIServiceRequest_BookingValidation(
    var obj: BookingData? = null,
    @SerialName("date")
    private var _date: String? = null,

    @SerialName("path")
    private var _path: String? = null,

    @SerialName("time")
    private var _time: String? = null
) : HCIServiceRequest() {

    /**
     * Marked transient so the delegates stay out of the serialized form; each wraps a reference to
     * its backing field.
     */
    @Transient
    private val dateDelegate = LazyProvider.nullable(::_date, "EOS.1")
    @Transient
    private val pathDelegate = LazyProvider.nullable(::_path, "EOS.1")
    @Transient
    private val timeDelegate = LazyProvider.nullable(::_time, "EOS.1")
    var date: String? by dateDelegate
    var path: String? by pathDelegate
    var time: String? by timeDelegate
}
