/*
 * Result of a user search, carrying technical messages and the found users.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * userL has no default, so input without it fails to deserialize.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_UserSearch")
open class UserSearchResult(

	/**
	 *  Liste der technischen Auskunftsmeldungen
	 */
	var techMsgL: List<String> = listOf(),

	/**
	 *  Benutzerliste
	 */
	var userL: List<User>

) : HCIServiceResult()
