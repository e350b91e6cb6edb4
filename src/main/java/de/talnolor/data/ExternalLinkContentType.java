package de.talnolor.data;

/**
 * Type of the content on an external link
 */
public enum ExternalLinkContentType {
    /**
     * No Content
     */
    WITHOUT_CONTENT,
    /**
     * Reference to an external resource via an URL, must be externally fetched
     */
    URL_EXT,
    /**
     * Reference to an application URI
     */
    URL_APP,
    /**
     * HCI internal commands that should be processed locally
     */
    URL_INT,
    /**
     * Reference to a Universal Link
     */
    URL_UNIVERSAL,
    /**
     * The content is available in HTML format
     */
    HTML,
    /**
     * The content is available in the TALNOLOR Context format
     */
    APP_CTX,
    /**
     * the tariff data is accessed via a library, the content must be transferred via the library specific encapsulation format,
     * must either be handled locally or passed on to an external tariff-library
     */
    TARIFF_WITH_LIB,
    /**
     * the tariff data is accessed via the eOS Mobile Shop. The content is encoded by a library specified by the external
     * library
     * in the feature "TARIFF_MOBILESHOP". Any API access is not done directly by this app but needs to be handled externally.
     */
    TARIFF_WITH_EOS_MOBILE_SHOP,
    /**
     * The same as TARIFF_WITH_LIB but for using the norlalin software library.
     * This will commence by delivering an API access code by having the "contentAlt" tag nested inside
     * the "content" tag of the external link. The access code and all other data stored inside this "content" tag
     * has to be passed on to the norlalin library in order for it to be correctly processed.
     */
    TARIFF_WITH_HANSE_COM_LIB,
    /**
     * Combination of "APP_CTX" and "URL_EXT": gets data from a third party tariff provider via the defined url (where the
     * query-String provided from ctx will be added) and displays it in a WebView.
     */
    TARIFF_WITH_WEB,
    /**
     * Combination of "APP_CTX" and "URL_APP": gets data from third party tariff provider via the defined url (where the
     * query-String provided from ctx will be added) and uses some sort of bytemark proprietary system which will forward
     * the user to a webview.
     */
    TARIFF_WITH_BYTEMARK,
    URL_INT_OVERLAY,
    TARIFF_WITH_EOS_MOBILE_SHOP_PROD,
    TARIFF_WITH_EOS_MOBILE_SHOP_RELATION,
    TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL,
    TARIFF_XBOOK,
    POST_REQUEST,
}
