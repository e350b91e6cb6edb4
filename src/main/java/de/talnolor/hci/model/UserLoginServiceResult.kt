/*
 * HCIServiceResult subtype holding a techMsgL string list and a nullable userId stored under the
 * key uId; absent fields take their defaults.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_UserLogin")
public open class UserLoginServiceResult(
	public var techMsgL: List<String> = emptyList(),
	@SerialName("uId")
	public var userId: String? = null,
) : HCIServiceResult()
