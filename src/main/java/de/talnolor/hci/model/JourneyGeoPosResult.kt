/*
 * Serializable result of a journey geo-position request, where absent fields decode to null or
 * empty lists; the delay summary is decoded into _summary and exposed through summary.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyGeoPos")
class JourneyGeoPosResult(

	var common: CommonData? = null,

	var jnyL: List<HCIJourney> = listOf(),

	@SerialName("summary")
	private var _summary: List<HCIJourneyDelaySummary> = listOf(),

	var techMsgL: List<String> = listOf(),

	var date: String? = null,

	var fpB: String? = null,

	var fpE: String? = null,

	var planrtTS: String? = null,

	var time: String? = null

) : HCIServiceResult() {

	/**
	 * Not serialized itself; reads and writes go through ValueDelegates.withDefault, which is
	 * bound to the serialized _summary field.
	 */
	@Transient
	var summary by ValueDelegates.withDefault(listOf(), ::_summary, "SNCF.1")

}
