/*
 * Serializable request envelope holding auth, client, language and version data plus service
 * request frames, each encoded through ServiceRequestFrameSerializer rather than the default
 * serializer.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * The frame list, ext and index fields are var, so callers can change them after construction.
 */
@Serializable
open class HCIRequest(

    val auth: HCIAuth,
    val client: HCIClient,
    val lang: String,
    val ver: VersionInfo,
    var svcReqL: List<@Serializable(with = ServiceRequestFrameSerializer::class) HCIServiceRequestFrame>,

    val usr: HCIRequestUser? = null,
    val country: String? = null,
    var ext: ExtInfo? = null,

    val formatted: Boolean = false,
    var graphIdx: Int = 0,
    var id: String? = null,
    var subGraphIdx: Int = 0,
    var viewIdx: Int = 0

    )
