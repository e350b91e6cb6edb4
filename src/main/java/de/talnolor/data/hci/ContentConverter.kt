/*
 * Translates an HCI content type into the app's external-link content type and wraps it, together
 * with the content string, in an HciContent object.
 */
package de.talnolor.data.hci

import de.talnolor.data.ContentObject
import de.talnolor.data.ExternalLinkContentType
import de.talnolor.hci.model.HCIContentType
import de.talnolor.hci.model.HCIContentType.*

class ContentConverter {
    companion object {
        fun createContent(contentType: HCIContentType?, content: String): ContentObject {
            // A null type and any constant not listed fall to the else branch and give
            // WITHOUT_CONTENT, the same as UNDEF, so an unexpected type never makes the call fail.
            return HciContent(when (contentType) {
                UNDEF -> ExternalLinkContentType.WITHOUT_CONTENT
                URL_EXT -> ExternalLinkContentType.URL_EXT
                // Embedded internal URLs lose the embedded distinction here and become plain
                // URL_INT.
                URL_INT, URL_INT_EMBEDDED -> ExternalLinkContentType.URL_INT
                URL_INT_OVERLAY -> ExternalLinkContentType.URL_INT_OVERLAY
                URL_UNIVERSAL -> ExternalLinkContentType.URL_UNIVERSAL
                URL_APP -> ExternalLinkContentType.URL_APP
                HTML -> ExternalLinkContentType.HTML
                APP_CTX -> ExternalLinkContentType.APP_CTX
                LIB_TARIFF -> ExternalLinkContentType.TARIFF_WITH_LIB
                TKTLIB_EOS_RELDATA -> ExternalLinkContentType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION
                TKTLIB_EOS_SERIALDATA -> ExternalLinkContentType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL
                TKTLIB_EOS_PRODDATA -> ExternalLinkContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD
                WEBVIEW_TARIFF -> ExternalLinkContentType.TARIFF_WITH_WEB
                POST_REQUEST -> ExternalLinkContentType.POST_REQUEST
                XBOOK_CTX -> ExternalLinkContentType.TARIFF_XBOOK
                else -> ExternalLinkContentType.WITHOUT_CONTENT
            }, content)
        }
    }
}
