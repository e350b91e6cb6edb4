/*
 * Declares a serializable service result with a required user and technical messages. Its serial
 * name drops the class name's trailing 2.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_UserStore")
open class UserStore2(
    var user: User,
    var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
