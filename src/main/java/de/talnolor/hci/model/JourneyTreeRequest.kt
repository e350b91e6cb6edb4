package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * journey tree request
 *
 * @property himFltrL list of filters for hints and notices
 * @property jnyFltrL journey filter list
 * @property rect rectangular filter region
 * @property ring ring filter region
 * @property childs requested children count, -1 if unset
 * @property him whether hints and notices should be returned
 * @property parent whether parent nodes should be returned
 * @property status whether status should be returned
 * @property pid id of starting node
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyTree")
public class JourneyTreeRequest(
    public var himFltrL: List<HCIHimFilter> = listOf(),
    public var jnyFltrL: List<JourneyFilter> = listOf(),
    public var rect: HCIGeoRect? = null,
    public var ring: HCIGeoRing? = null,
    @SerialName("getChilds") public var childs: Int = -1,
    @SerialName("getHIM") public var him: Boolean = true,
    @SerialName("getParent") public var parent: Boolean = false,
    @SerialName("getStatus") public var status: Boolean = true,
    public var pid: String? = null,
) : HCIServiceRequest()
