/*
 * Holds a shop's feature switches read from an XML config node. The Node constructor walks the
 * root's direct children once. It sets a boolean for each recognised element from its text, builds
 * the nested ProfileLinks and AboConfig objects, then marks the config as loaded. The no-argument
 * constructor leaves every switch false and loaded false. Unknown elements are ignored, and an
 * element that appears twice keeps its last value. The getters return the parsed fields, except
 * isCiboAvailable, which uses a cached app setting when the device reports a version mismatch.
 */
package unnamed;

import org.w3c.dom.Node;

/**
 * Funktionsumfang eines Ticketshops
 */
public class FeatureConfig {

    /**
     * Every switch defaults to false, so a feature stays off unless its element is present with
     * the text "true".
     */
    public boolean logpayEnabled = false;

    public boolean subscriptionsEnabled = false; // Abonnements -Funktionen
    public boolean paypalEnabled = false;        // Paypal-Funktionen
    public boolean wswAboEnabled = false;
    public boolean couponEnabled = false;
    public boolean monheimPassEnabled = false;
    public boolean smAndroidEnabled = false;

    public boolean flexTicketEnabled = false;

    public boolean ciboAndroidEnabled = false;

    /**
     * Starts as a default ProfileLinks, so the getter returns that default when the config has no
     * DeutschlandTicketConfig element.
     */
    public ProfileLinks deutschlandTicketConfig = new ProfileLinks();

    public boolean paymentEnabled = false;
    public boolean accountEnabled = false;
    public boolean connectionSearchEnabled = false;
    /**
     * Replaced by a parsed AboConfig when the element is present; otherwise url stays empty.
     */
    public AboConfig aboConfig = new AboConfig();

    /**
     * The subscription portal of the shop (element AboConfig): the page the subscription screen
     * opens. Empty until the config names it.
     */
    public static class AboConfig {
        public String url = "";

        public AboConfig() {
        }

        /**
         * Takes the text of each url child in turn. With several url children the last one wins,
         * and with none the url stays empty.
         */
        public AboConfig(Node node) {
            for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                Node item = node.getChildNodes().item(i);
                if (item.getNodeName().equals("url")) {
                    url = item.getTextContent();
                }
            }
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Set to true only by the Node constructor, after parseConfig has run over a config root.
     */
    public boolean loaded = false;

    public FeatureConfig() {
        this.loaded = false;
    }

    public ProfileLinks getDeutschlandTicketConfig() {
        return deutschlandTicketConfig;
    }

    /**
     * Element names must match exactly, including case. Boolean.parseBoolean yields true only for
     * "true" in any letter case, so "1", "yes" or empty text turn a switch off. Calling this again
     * on an existing instance overwrites only the fields whose elements appear.
     */
    public void parseConfig(Node root) {

        for (int i = 0; i < root.getChildNodes().getLength(); i++) {
            Node n = root.getChildNodes().item(i);
            if (n.getNodeName().equals("isLogpayEnabled")) {
                logpayEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("subscriptionsEnabled")) {
                subscriptionsEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("isPaypalEnabled")) {
                paypalEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("isWswAboEnabled")) {
                wswAboEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("isCouponEnabled")) {
                couponEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("isMonheimPassEnabled")) {
                monheimPassEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("isSMAndroidEnabled")) {
                smAndroidEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("isFlexTicketEnabled")) {
                flexTicketEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("isCiboAndroidEnabled")) {
                ciboAndroidEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("DeutschlandTicketConfig")) {
                // Builds a new ProfileLinks from the element, replacing the default from the field
                // initializer.
                deutschlandTicketConfig = new ProfileLinks(n);
            } else if (n.getNodeName().equals("isPaymentEnabled")) {
                paymentEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("isAccountEnabled")) {
                accountEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("isConnectionSearchEnabled")) {
                connectionSearchEnabled = Boolean.parseBoolean(n.getTextContent());
            } else if (n.getNodeName().equals("AboConfig")) {
                aboConfig = new AboConfig(n);
            }
        }
    }

    /**
     * When DeviceInfo reports a version mismatch, the cached AppConfig value answers and the
     * parsed flag is ignored; otherwise the flag from this config is returned.
     */
    public boolean isCiboAvailable() {
        if (DeviceInfo.getInstance(AppContext.getContext()).hasVersionMismatch()) {
            // use cached features
            return AppConfig.getInstance(AppContext.getContext())
                    .isShowCiboItem();
        }

        return ciboAndroidEnabled;

    }

    public boolean isCouponEnabled() {
        return couponEnabled;
    }

    public boolean isFlexTicketEnabled() {
        return flexTicketEnabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLogPayEnabled() {
        return logpayEnabled;
    }

    public boolean isPaypalEnabled() {
        return paypalEnabled;
    }

    public boolean isSmAndroidEnabled() {
        return smAndroidEnabled;
    }

    public boolean isSubscriptionsEnabled() {
        return subscriptionsEnabled;
    }

    public boolean isWswAboEnabled() {
        return wswAboEnabled;
    }

    public boolean isPaymentEnabled() {
        return paymentEnabled;
    }

    public boolean isAccountEnabled() {
        return accountEnabled;
    }

    public boolean isConnectionSearchEnabled() {
        return connectionSearchEnabled;
    }

    public AboConfig getAboConfig() {
        return aboConfig;
    }

    /**
     * Parses first and sets loaded afterwards, so loaded is true only if parseConfig returned
     * without throwing.
     */
    public FeatureConfig(Node root) {
        parseConfig(root);
        this.loaded = true;
    }
}
