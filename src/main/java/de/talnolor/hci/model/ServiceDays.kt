package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Days on which a subscription is served: [pattern] marks each day from [startDate] on with '1'
 * (served) or '0'; [weekdays] holds one such mark per weekday for subscriptions
 * that repeat weekly. [endDate] is the last served day, [pauseLimit] the time until which the
 * subscription is paused, [startTime]/[endTime] the daily time window (HCI times).
 */
@Serializable
open class ServiceDays(
    var startDate: String? = null,
    var pattern: String? = null,
    var weekdays: String? = null,
    var endDate: String? = null,
    var pauseLimit: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
)
