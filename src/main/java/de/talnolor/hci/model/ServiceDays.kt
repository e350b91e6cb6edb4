package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Days on which a subscription is served: [pattern] marks each day from [startDate] on with '1'
 * (served) or '0'.
 */
@Serializable
open class ServiceDays(
    var startDate: String? = null,
    var pattern: String? = null
)
