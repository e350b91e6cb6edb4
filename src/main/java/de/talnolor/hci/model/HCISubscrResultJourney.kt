/*
 * Holds the result for one subscribed journey as a mutable, serializable record that nests its
 * HCISubscrChannel entries.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires jid, status and subscrId; other fields default to null, empty, false or zero.
 */
@Serializable
open class HCISubscrResultJourney(
  var jid: String,
  var status: StatusCode,
  var subscrId: Int,
  var aLoc: HCILocation? = null,
  var channels: List<HCISubscrChannel> = emptyList(),
  var dLoc: HCILocation? = null,
  var aDate: String? = null,
  var aTime: String? = null,
  var baim: Boolean = false,
  var dDate: String? = null,
  var dTime: String? = null,
  var eventCount: Int = 0,
  var externalId: String? = null,
  var language: String? = null,
  var prodName: String? = null
)
