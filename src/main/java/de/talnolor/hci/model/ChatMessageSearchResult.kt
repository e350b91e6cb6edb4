/*
 * Result of a chat message search with the found messages, technical messages and users.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every list defaults to empty, so input that lacks a field still deserializes.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_ChatMessageSearch")
open class ChatMessageSearchResult(

	var msgL: List<ChatMessage> = listOf(),

	/**
	 *  Liste der technischen Auskunftsmeldungen
	 */
	var techMsgL: List<String> = listOf(),

	/**
	 *  Benutzerliste
	 */
	var userL: List<User> = listOf()

) : HCIServiceResult()
