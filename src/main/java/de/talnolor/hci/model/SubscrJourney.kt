package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Describes a subscribed journey.
 *
 * @property serviceDays Schedule days covered by the journey.
 * @property jid Identifier of the journey.
 * @property aLoc Arrival location.
 * @property dLoc Departure location.
 * @property hysteresis Hysteresis settings of the subscription.
 * @property monitorFlags List of monitor flags.
 * @property triggerPt Trigger point of the subscription.
 * @property aTime Arrival time.
 * @property dTime Departure time.
 * @property data Additional data.
 * @property eventCount Event counter.
 * @property prodName Product name of the journey.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrJourney")
class SubscrJourney(
    var serviceDays: ServiceDays,
    var jid: String,
    var aLoc: HCILocation? = null,
    var dLoc: HCILocation? = null,
    var hysteresis: HCISubscrHysteresisCon? = null,
    var monitorFlags: List<MonitorFlag> = emptyList(),
    var triggerPt: HCISubscrTriggerPoint? = null,
    var aTime: String? = null,
    var dTime: String? = null,
    var data: String? = null,
    var eventCount: Int = 0,
    var prodName: String? = null
)
