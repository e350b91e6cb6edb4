/*
 * Serializable text content paired with its type; decoding needs both keys.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIContent(
  var content: String,

  var type: HCIContentType,
)
