/*
 * Models a decoded response whose version comes from the JSON key "ver" and whose service result
 * frames each go through HCIServiceResultFrameSerializer.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only version must be supplied; every other field has a default, so input that omits them yields
 * ErrorCode.OK, empty lists and nulls.
 */
@Serializable
public open class HCIResult(
    @SerialName("ver")
    public var version: VersionInfo,
    public var cInfo: HCIClientInfo? = null,
    public var graph: Graph? = null,
    public var subGraph: HCISubGraph? = null,
    public var svcResL: List<@Serializable(with = HCIServiceResultFrameSerializer::class) ServiceResultFrame> = emptyList(),
    public var techMsgL: List<String> = emptyList(),
    public var view: HCIView? = null,
    public var country: String? = null,
    public var err: ErrorCode = ErrorCode.OK,
    public var errTxt: String? = null,
    public var ext: ExtInfo? = null,
    public var `get`: String? = null,
    public var hammError: String? = null,
    public var id: String? = null,
    public var lang: String? = null,
)
