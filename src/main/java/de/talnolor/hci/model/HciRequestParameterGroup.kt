/*
 * Serializable pairing of a service method with a parameter type, plus an optional elmX.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIRequestParameterGroup")
open class HciRequestParameterGroup(
        var meth: HCIServiceMethod,
        var type: ParameterType,
        var elmX: Int? = null
)
