package de.talnolor.data.hci

import de.talnolor.data.ContentObject
import de.talnolor.data.LinkType
import de.talnolor.hci.model.HCIContentType
import de.talnolor.hci.model.HCIContentType.*

class ContentConverter {
    companion object {
        /**
         * Null and any type not listed fall back to WITHOUT_CONTENT, the same as UNDEF.
         */
        fun createContent(contentType: HCIContentType?, content: String): ContentObject {
            return ContentObject(when (contentType) {
                UNDEF -> LinkType.WITHOUT_CONTENT
                URL_EXT -> LinkType.URL_EXT
                // Plain and embedded internal URLs both map to URL_INT. The overlay variant keeps
                // its own type.
                URL_INT, URL_INT_EMBEDDED -> LinkType.URL_INT
                URL_INT_OVERLAY -> LinkType.URL_INT_OVERLAY
                URL_UNIVERSAL -> LinkType.URL_UNIVERSAL
                URL_APP -> LinkType.URL_APP
                HTML -> LinkType.HTML
                APP_CTX -> LinkType.APP_CTX
                LIB_TARIFF -> LinkType.TARIFF_WITH_LIB
                TKTLIB_EOS_RELDATA -> LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION
                TKTLIB_EOS_SERIALDATA -> LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL
                TKTLIB_EOS_PRODDATA -> LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD
                WEBVIEW_TARIFF -> LinkType.TARIFF_WITH_WEB
                POST_REQUEST -> LinkType.POST_REQUEST
                XBOOK_CTX -> LinkType.TARIFF_XBOOK
                else -> LinkType.WITHOUT_CONTENT
            }, content)
        }
    }
}
