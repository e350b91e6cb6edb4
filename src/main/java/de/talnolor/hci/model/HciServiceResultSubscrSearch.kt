/*
 * Models the decoded reply to a subscription search: a required status and user id, one list per
 * subscription kind, tags and technical messages, registered under a fixed serial name as a
 * subtype of HCIServiceResult.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * List keys missing from the input decode to their empty defaults instead of failing, and the
 * short wire keys ending in L map to the longer property names.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrSearch")
public open class HciServiceResultSubscrSearch(
    public var result: HCISubscrResultStatus,
    public var userId: String,
    @SerialName("conSubscrL")
    public var conSubscrList: List<HciSubscrResultCon> = emptyList(),
    @SerialName("idSubscrL")
    public var idSubscrList: List<HCISubscrResultId> = emptyList(),
    @SerialName("intvlSubscrL")
    public var intvlSubscrList: List<HCISubscrResultIntvl> = emptyList(),
    @SerialName("jnySubscrL")
    public var jnySubscrList: List<HCISubscrResultJourney> = emptyList(),
    @SerialName("rssSubscrL")
    public var rssSubscrList: List<SubscrResultRss> = emptyList(),
    @SerialName("statSubscrL")
    public var statSubscrList: List<HCISubscrResultStatistics> = emptyList(),
    @SerialName("tagL")
    public var tagList: List<String> = emptyList(),
    @SerialName("techMsgL")
    public var techMsgList: List<String> = emptyList(),
    public var name: String? = null,
) : HCIServiceResult()
