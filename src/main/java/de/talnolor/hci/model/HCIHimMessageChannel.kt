package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Provides info on one message channel;
 * Includes a list of references and
 * validity info of the messages in the channel
 */
@Serializable
open class HCIHimMessageChannel(
	@SerialName("uRefL")
	var uRefL: List<Int> = emptyList(),
	@SerialName("fDate")
	var fDate: String? = null,
	@SerialName("fTime")
	var fTime: String? = null,
	@SerialName("name")
	var name: String? = null,
	@SerialName("tDate")
	var tDate: String? = null,
	@SerialName("tTime")
	var tTime: String? = null
)
