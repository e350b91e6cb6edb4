/*
 * Holds a serializable journey-position request: journey filters, locations, an optional rectangle
 * or ring area, date and time, and real-time flags and limits. Three values live in private fields
 * serialized under the public key names and are reached through delegated properties.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class serial name is what kotlinx.serialization records when this is encoded polymorphically
 * as an HCIServiceRequest.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyGeoPos")
class JourneyGeoPos(
  var jnyFltrL: List<JourneyFilter> = emptyList(),
  var locL: List<HCILocation> = emptyList(),
  var rect: HCIGeoRect? = null,
  var ring: HCIGeoRing? = null,
  var ageOfReport: Boolean = false,
  var date: String? = null,
  var getAdditionalRTTrains: Boolean = true,
  var getCancelledTrains: Boolean = false,
  var getRTTrains: Boolean = true,
  var getSimpleTrainComposition: Boolean = false,
  @SerialName("getSummary")
  private var _getSummary: Boolean = false,
  var getUnmatched: Boolean = false,
  var inOut: HimInOutMode = HimInOutMode.B,
  var maxJny: Int = 1000,
  var onlyRT: Boolean = false,
  @SerialName("perExtSize")
  private var _perExtSize: Int = 0,
  @SerialName("perExtStep")
  private var _perExtStep: Int = 10000,
  var perSize: Int = 0,
  var perStep: Int = 5000,
  var rtMsgStatus: Boolean = true,
  var time: String? = null,
  var trainPosMode: TrainPosMode = TrainPosMode.CALC,
  var zoom: Int = -1,
) : HCIServiceRequest() {

  // Accessors for the serialized backing fields, each bound to its plugin key
  var getSummary: Boolean by ValueDelegates.withDefault(false, this::_getSummary, "SNCF.1")

  /**
   * The delegate default 0 repeats the backing field's constructor default.
   */
  var perExtSize: Int by ValueDelegates.withDefault(0, this::_perExtSize, "DBNETZZUGRADAR.2")

  /**
   * Shares perExtSize's key string.
   */
  var perExtStep: Int by ValueDelegates.withDefault(10000, this::_perExtStep, "DBNETZZUGRADAR.2")
}
