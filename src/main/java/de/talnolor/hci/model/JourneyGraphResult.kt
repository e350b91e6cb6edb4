/*
 * Result of a journey graph request: common data, location references and product graphs.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only common may be null; each list defaults to empty when its field is absent.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyGraph")
open class JourneyGraphResult(

	var common: CommonData? = null,

	var locStartEndRefL: List<Int> = listOf(),
	var locStopRefL: List<Int> = listOf(),
	var prodGraphL: List<HCIProductGraph> = listOf(),

	/**
	 *  Liste der technischen Auskunftsmeldungen
	 */
	var techMsgL: List<String> = listOf()

) : HCIServiceResult()
