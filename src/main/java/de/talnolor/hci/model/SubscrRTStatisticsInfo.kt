/*
 * Serializable holder of HimEvent entries and an optional JourneyFreq; absent fields decode to an
 * empty list or null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrRTStatisticsInfo")
public open class SubscrRTStatisticsInfo(
	public var himEvents: List<HimEvent> = emptyList(),
	public var serviceDensity: JourneyFreq? = null,
)
