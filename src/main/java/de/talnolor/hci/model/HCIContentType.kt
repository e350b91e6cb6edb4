/*
 * Maps the content kinds onto kotlinx.serialization enum values whose wire strings equal the
 * constant names, matched exactly and case-sensitively when JSON is decoded.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of an HCI content object: which link or booking hand-over its content holds.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIContentType")
enum class HCIContentType {
    /**
     * UNDEF comes first, so it has ordinal 0. The other constants keep this listed order, not an
     * alphabetical one. With default Json settings, any string not listed here makes decoding
     * throw.
     */
    @SerialName("UNDEF")
    UNDEF,
    @SerialName("URL_EXT")
    URL_EXT,
    @SerialName("URL_INT")
    URL_INT,
    @SerialName("URL_INT_EMBEDDED")
    URL_INT_EMBEDDED,
    @SerialName("URL_INT_OVERLAY")
    URL_INT_OVERLAY,
    @SerialName("URL_UNIVERSAL")
    URL_UNIVERSAL,
    @SerialName("URL_APP")
    URL_APP,
    @SerialName("HTML")
    HTML,
    @SerialName("APP_CTX")
    APP_CTX,
    @SerialName("LIB_TARIFF")
    LIB_TARIFF,
    @SerialName("TKTLIB_EOS_RELDATA")
    TKTLIB_EOS_RELDATA,
    @SerialName("TKTLIB_EOS_SERIALDATA")
    TKTLIB_EOS_SERIALDATA,
    @SerialName("TKTLIB_EOS_PRODDATA")
    TKTLIB_EOS_PRODDATA,
    @SerialName("WEBVIEW_TARIFF")
    WEBVIEW_TARIFF,
    @SerialName("POST_REQUEST")
    POST_REQUEST,
    @SerialName("XBOOK_CTX")
    XBOOK_CTX
}
