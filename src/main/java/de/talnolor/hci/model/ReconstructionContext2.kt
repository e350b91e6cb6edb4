/*
 * Serializable result holding lists of contexts, storage ids, boolean flags and technical
 * messages, each of which decodes to an empty list when its key is absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_ReconstructionContextConverter")
class ReconstructionContext2(

	var baimL: List<Boolean> = listOf(),

	var ctxL: List<String> = listOf(),

	var storageIdL: List<String> = listOf(),

	var techMsgL: List<String> = listOf()

) : HCIServiceResult()
