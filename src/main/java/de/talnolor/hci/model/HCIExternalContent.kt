/*
 * Holds external content for kotlinx.serialization; every property has a default, so any absent
 * field decodes as null, or as an empty list for contentAlt.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The child list is read and written under the serial name childExtCont.
 */
@Serializable
class HCIExternalContent(@SerialName("childExtCont") var childExternalContent: ChildExternalContentList? = null,
                         var content: HCIContent? = null,
                         var contentAlt: List<HCIContent> = emptyList(),
                         var iconX: Int? = null,
                         var provider: String? = null,
                         var providerName: String? = null,
                         var text: String? = null,
                         var textS: String? = null)
