/*
 * Holds one subscription channel as a mutable, serializable record keyed by channelId.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires only channelId; omitted fields take their defaults, with active and confirmed
 * set to true.
 */
@Serializable
open class HCISubscrChannel(

  var channelId: String,
  var options: List<SubscrOption> = emptyList(),
  var subscrTypes: List<SubscrType> = emptyList(),
  var active: Boolean = true,
  var address: String? = null,
  var confirmed: Boolean = true,
  var language: String? = null,
  var name: String? = null,
  var type: ChannelType = ChannelType.UNDEF

)
