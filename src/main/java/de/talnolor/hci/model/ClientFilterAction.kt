/*
 * Models a serializable client filter action: a list of changes, a list of conditions, and a
 * condition mode defaulting to AND.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so fields absent from the input decode to empty lists and AND.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIClientFilterAction")
public open class ClientFilterAction(
    @SerialName("chgFltrL")
    public var chgFltrL: List<HCIClientFilterActionChange> = emptyList(),
    @SerialName("condFltrL")
    public var condFltrL: List<HCIClientFilterActionCondition> = emptyList(),
    @SerialName("condMode")
    public var condMode: HCIClientFilterActionConditionMode = HCIClientFilterActionConditionMode.AND,
)
