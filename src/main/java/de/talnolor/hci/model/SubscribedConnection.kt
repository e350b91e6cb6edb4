package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Connection monitored by HCI direct subscription/notification.
 *
 * @property connectionInfo Service requested with build direct request.
 * @property ctxRecon Context of monitored connection.
 * @property data Service-dependent data.
 * @property hysteresis Allows the filtering of connection information updates based on the specific changes.
 * @property monitorFlags Selection switches for the determination of the update relevant status changes.
 * @property negativeAttributes Selection switches for the determination of the update relevant status changes concerning removed attributes.
 * @property notifyArrival Indicates that a notification should be sent as the connection approaches the end of the route.
 * @property notifyArrivalPreviewTime Duration in minutes before the final station, from which it is notified.
 * @property notifyDeparture Indicates that a notification should be sent as the connection leaves the starting stop.
 * @property positiveAttributes Selection switches for the determination of the update relevant status changes concerning added attributes.
 * @property serviceDays Determined service days of recognized connection.
 * @property withIStops Whether the connection should be characterized in the response with IStops or not.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrCon")
public open class SubscribedConnection(
    public var serviceDays: ServiceDays,
    public var ctxRecon: String,
    public var connectionInfo: List<HCIServiceRequestFrame> = emptyList(),
    public var hysteresis: HCISubscrHysteresisCon? = null,
    public var monitorFlags: List<MonitorFlag> = emptyList(),
    public var data: String? = null,
    public var negativeAttributes: String? = null,
    @SerialName("notifyArrival")
    private var _notifyArrival: Boolean = false,
    @SerialName("notifyArrivalPreviewTime")
    private var _notifyArrivalPreviewTime: Int = 10,
    @SerialName("notifyDeparture")
    private var _notifyDeparture: Boolean = false,
    public var positiveAttributes: String? = null,
    public var withIStops: Boolean = false
){
    /**
     * Indicates that a notification should be sent as the connection approaches the end of the route.
     * Available since HCSS.1.10.
     */
    public var notifyArrival: Boolean by ValueDelegates.withDefault(false, this::_notifyArrival, "HCSS.1.10")

    /**
     * Duration in minutes before the final station, from which it is notified.
     * Available since HCSS.1.10.
     */
    public var notifyArrivalPreviewTime: Int by ValueDelegates.withDefault(10, this::_notifyArrivalPreviewTime, "HCSS.1.10")

    /**
     * Indicates that a notification should be sent as the connection leaves the starting stop.
     * Available since HCSS.1.10.
     */
    public var notifyDeparture: Boolean by ValueDelegates.withDefault(false, this::_notifyDeparture, "HCSS.1.10")
}
