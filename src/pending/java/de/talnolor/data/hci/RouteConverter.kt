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
            // Returns null when either the external content or its main content is missing, so
            // alternatives alone never produce an object.
            val ecX = externalContent ?: return null
            val content = ecX.content ?: return null

            val c = ContentConverter.toContent(content.type, content.content)
            val c2 = ecX.contentAlt.map { c2 -> ContentConverter.toContent(c2.type, c2.content) }
            // Stays null when common, its icons or a matching icon entry is absent.
            val iconResource = (common?.icons?.findById(ecX.iconX))?.res

            return ExternalContentObject(
                content = c,
                contentAlt = c2,
                message = ecX.text,
                messageS = ecX.textS,
                iconResource = iconResource,
                providerId = ecX.provider,
                providerName = ecX.providerName
            )
        }
    }
}
