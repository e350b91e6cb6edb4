package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized data, so renaming
 * the class alone keeps the format. Every list defaults to empty and every string to null, so keys
 * missing from the input still decode; type falls back to DEP.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_StationBoard")
open class HCIServiceResultStationBoard(
	/**
	 * dictionary of arrays of all common data (StaticData)
	 */
	var common: CommonData? = null,

	@SerialName("globMsgL")
	/**
	 * global messages, including alternative stations
	 */
	var globMsgL: List<FilterIndexHolder> = emptyList(),

	@SerialName("jnyGrpL")
	/**
	 * groups of stops of the same train (definition <- is optional)
	 */
	var jnyGrpL: List<HCIJourneyGroup> = emptyList(),

	@SerialName("jnyL")
	/**
	 *  list of dep/arr pairs
	 */
	var jnyL: List<HCIJourney> = emptyList(),

	@SerialName("locRefL")
	/**
	 * list of location references
	 */
	var locRefL: List<Int> = emptyList(),

	@SerialName("techMsgL")
	/**
	 * technical messages (like 'newer results exist')
	 */
	var techMsgL: List<String> = emptyList(),

	@SerialName("fpB")
	/**
	 * update time for previous entries (earlier or later in time)
	 */
	var fpBegin: String? = null,

	@SerialName("fpE")
	/**
	 * Update time for earlier departures
	 */
	var fpEnd: String? = null,

	@SerialName("planrtTS")
	/**
	 * planned timestamp	opt
	 */
	var planrtTimestamp: String? = null,

	@SerialName("sD")
	/**
	 * station: start date
	 */
	var startDate: String? = null,

	@SerialName("sT")
	/**
	 * station: start time
	 */
	var startTime: String? = null,

	var type: StationBoardType = StationBoardType.DEP,

	) : HCIServiceResult()
