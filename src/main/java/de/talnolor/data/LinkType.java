/*
 * Lists the kinds of content a link can carry, plus a helper that groups the four tariff constants
 * whose names start with TARIFF_WITH_EOS_MOBILE_SHOP.
 */
package de.talnolor.data;

public enum LinkType {
    WITHOUT_CONTENT,
    URL_EXT,
    URL_APP,
    URL_INT,
    URL_INT_EMBEDDED,
    URL_INT_OVERLAY,
    URL_UNIVERSAL,
    HTML,
    APP_CTX,
    TARIFF_WITH_LIB,
    TARIFF_WITH_EOS_MOBILE_SHOP,
    TARIFF_WITH_EOS_MOBILE_SHOP_PROD,
    TARIFF_WITH_EOS_MOBILE_SHOP_RELATION,
    TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL,
    TARIFF_WITH_HANSE_COM_LIB,
    TARIFF_WITH_WEB,
    TARIFF_WITH_BYTEMARK,
    TARIFF_XBOOK,
    POST_REQUEST;

    /**
     * Returns a new array in declaration order on each call; a constant added to the enum must
     * also be listed here.
     */
    public static LinkType[] all() {
        return new LinkType[]{
                WITHOUT_CONTENT,
                URL_EXT,
                URL_APP,
                URL_INT,
                URL_INT_EMBEDDED,
                URL_INT_OVERLAY,
                URL_UNIVERSAL,
                HTML,
                APP_CTX,
                TARIFF_WITH_LIB,
                TARIFF_WITH_EOS_MOBILE_SHOP,
                TARIFF_WITH_EOS_MOBILE_SHOP_PROD,
                TARIFF_WITH_EOS_MOBILE_SHOP_RELATION,
                TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL,
                TARIFF_WITH_HANSE_COM_LIB,
                TARIFF_WITH_WEB,
                TARIFF_WITH_BYTEMARK,
                TARIFF_XBOOK,
                POST_REQUEST
        };
    }

    /**
     * True only for TARIFF_WITH_EOS_MOBILE_SHOP and its PROD, RELATION and SERIAL variants; enum
     * equals is identity, so it acts like ==. A new shop variant must be added here.
     */
    public boolean isTariffWithEosMobileShop() {
        return TARIFF_WITH_EOS_MOBILE_SHOP.equals(this)
                || TARIFF_WITH_EOS_MOBILE_SHOP_PROD.equals(this)
                || TARIFF_WITH_EOS_MOBILE_SHOP_RELATION.equals(this)
                || TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL.equals(this);
    }
}
