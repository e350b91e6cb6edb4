/*
 * Holds a piece of text together with its language code.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * With no defaults, decoding fails when either key is missing.
 */
@Serializable
class HCITranslation(
  var lang: String,
  var text: String,
)
