package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyMatch")
public class JourneyMatchRequest(
  /**
   * List of extended filters.
   */
  public var jnyFltrL: List<JourneyFilter> = emptyList(),

  /**
   * Combines trains from the same professional number (IV feature).
   */
  public var clustering: Boolean = false,

  /**
   * Kind of neighbour stops which will be integrated too:
   *
   * * NONE: no neighbour stops,
   * * ALL: all neighbour stops, for example, `Berlin-Mitte` is a neighbour of stop `Berlin-Hbf`,
   * * METRO: only metro neighbour stops.
   */
  public var combineMode: CombineMode = CombineMode.NONE,

  /**
   * The date for the departure/arrival at the I station.
   */
  public var date: String? = null,

  /**
   * Date begin for the Authorization to get Journey Information.
   */
  public var dateB: String? = null,

  /**
   * Date End for the Authorization to get Journey Information.
   */
  public var dateE: String? = null,

  @SerialName("directions")
  private var _directions: String? = null,

  /**
   * The id of the question station.
   */
  public var extId: String? = null,

  @SerialName("getLineXml")
  private var _getLineXml: Boolean = false,

  /**
   * ID, EDC or schedule data match.
   */
  public var input: String? = null,

  /**
   * Allow matching the line attributes like direction code and admin.
   */
  public var matchLine: Boolean = true,

  /**
   * Maximum number of hits to return.
   */
  public var maxJourneys: Int? = null,

  /**
   * Only hits of commercial providers (cr != 0).
   */
  public var onlyCR: Boolean = false,

  /**
   * Only matches for REAL-TIME data.
   */
  public var onlyRT: Boolean = false,

  /**
   * Identifies the requested journey with transportation number like ICE765.
   */
  public var onlyTN: Boolean = false,

  /**
   * The time for the departure/arrival at the I station.
   */
  public var time: String? = null,

  /**
   * Time seek begin.
   */
  public var timeB: String? = null,

  /**
   * Time seek End.
   */
  public var timeE: String? = null,

  /**
   * The trip ID of the matching.
   */
  public var tripId: String? = null,

  /**
   * Use the Alternative equivalent identifier (AEQI).
   */
  public var useAeqi: Boolean = true,
) : HCIServiceRequest() {

  // The serialized backing fields are only reached through delegates tagged "DYNAMO.1".

  /**
   * If set, dep or arrival will be determined by these flags:
   *
   * > index 0 - search dep
   * > index 1 - search arrival
   */
  public var directions: String? by ValueDelegates.nullable(::_directions, "DYNAMO.1")

  /**
   * If set, the response will contain the xml responses of the single journeys.
   */
  public var getLineXml: Boolean by ValueDelegates.withDefault(false, ::_getLineXml, "DYNAMO.1")
}
