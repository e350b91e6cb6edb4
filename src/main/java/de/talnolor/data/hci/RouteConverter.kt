/*
 * Wraps HCI external content in an anonymous ExternalContentObject. The main content and its
 * alternatives are converted once, when the wrapper is built. The text, provider and icon getters
 * read the HCI object again on each call.
 */
package de.talnolor.data.hci

import de.talnolor.data.ExternalContentObject
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIExternalContent

/**
* Helper class to convert a [HCIExternalContent] to an [ExternalContentObject].
*/
internal class RouteConverter {
    companion object {
        fun toExternalContent(externalContent: HCIExternalContent?, common: CommonInfo?): ExternalContentObject? {
            val ecX = externalContent ?: return null
            // The wrapper is built only when both the external content and its content are
            // present; otherwise the result is null.
            val content = ecX.content ?: return null

            val c = ContentConverter.createContent(content.type, content.content)
            val c2 = ecX.contentAlt.map { c2 -> ContentConverter.createContent(c2.type, c2.content) }
            return object : ExternalContentObject {
                override fun getContent() = c
                override fun getContentAlt() = c2
                override fun getText() = ecX.text
                override fun getTextS() = ecX.textS
                /**
                 * A missing icon index is reported as 0.
                 */
                override fun getIconX() = ecX.iconX ?: 0
                override fun getProvider() = ecX.provider
                override fun getProviderName() = ecX.providerName
            }
        }
    }
}
