/*
 * Models one service response frame: a polymorphic result plus error, warning, context, request
 * id, method and statistics fields, all renamed to their short wire keys.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * err defaults to ErrorCode3.OK, so a frame without an err key decodes as a success. errorCode
 * only reads err, so changes to err show up there at once.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResultFrame")
open class ServiceResultFrame(
    @SerialName("errSubjectL")
    var errSubjectL: List<HCIErrorSubject> = emptyList(),

    @SerialName("res")
    var result: HCIServiceResult? = null,

    @SerialName("warnL")
    var warnL: List<HciServiceWarningData> = emptyList(),

    @SerialName("ctx")
    var context: String? = null,

    @SerialName("err")
    var err: ErrorCode3 = ErrorCode3.OK,

    @SerialName("errTxt")
    var errorText: String? = null,

    @SerialName("errTxtOut")
    var errorTextOut: String? = null,

    @SerialName("id")
    var requestId: String? = null,

    @SerialName("meth")
    var method: HCIServiceMethod? = null,

    @SerialName("statist")
    var statistics: String? = null,
) {
    /** The frame's error code, under the name the result parsers read. */
    val errorCode: ErrorCode3 get() = err
}
