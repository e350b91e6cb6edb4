/*
 * Wraps one service request with the method that names it, plus an optional config, context and
 * id, all sent under short JSON keys.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable()
open class HCIServiceRequestFrame @JvmOverloads constructor(
    @SerialName(value = "req")
    var req: HCIServiceRequest,
    @SerialName(value = "meth")
    var meth: HCIServiceMethod,
    @SerialName(value = "cfg")
    var config: HCIRequestConfig? = null,
    @SerialName(value = "ctx")
    var context: String? = null,
    @SerialName(value = "id")
    var id: String? = null
)
