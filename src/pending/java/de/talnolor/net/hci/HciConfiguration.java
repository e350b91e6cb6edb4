package de.talnolor.net.hci;

import de.talnolor.app.MainConfig;
import de.talnolor.net.UrlFactory;
import de.talnolor.net.hci.HciCommunicator.HciValidationType;

import java.util.Locale;

/**
 * Static accessors for MainConfig keys. Getters for required keys throw IllegalArgumentException
 * when the key is absent; optional ones return null or a default.
 */
public class HciConfiguration {

    /**
     * Whether the HCR version was set in the main configuration.
     *
     * @return true if hci version is set.
     */
    public static boolean isHCIVersionAvailable() {
        return MainConfig.getInstance().containsKey("HCI_VERSION");
    }

    /**
     * Get the HCR version from the main configuration.
     *
     * @return double hci version
     */
    public static double getHCIVersionCode() {
        // HCI_VERSION is required. Without it, building the parser in HciCommunicator fails as
        // well.
        if (!isHCIVersionAvailable()) {
            throw new IllegalArgumentException("missing configuration for: HCI_VERSION");
        }
        return MainConfig.getInstance().getDouble("HCI_VERSION", 1.1);
    }

    /**
     * Whether the HCI extension was set in the main configuration.
     *
     * @return true if extension is set.
     */
    public static boolean isHCIExtensionAvailable() {
        return MainConfig.getInstance().containsKey("HCI_EXT");
    }

    /**
     * Get the HCI extension from the main configuration.
     *
     * @return String extension
     */
    public static String getHCIExtension() {
        if (!isHCIExtensionAvailable()) {
            return null;
        }
        // Returns null when HCI_EXT is not set, so callers check isHCIExtensionAvailable first.
        return MainConfig.getInstance().getString("HCI_EXT", null);
    }

    /**
     * Get the hci version from the main configuration.
     *
     * @return hci version string
     */
    public static String getHCIVersion() {
        if (!isHCIVersionAvailable()) {
            throw new IllegalArgumentException("missing configuration for: HCI_VERSION");
        }
        return MainConfig.getInstance().getString("HCI_VERSION", null);
    }

    /**
     * Whether the HCI server and document were set in the main configuration.
     *
     * @return true if both server and document are set.
     */
    public static boolean isHCIServerAvailable() {
        // Both keys are needed, because the URL factory is built from the server and the document
        // together.
        return MainConfig.getInstance().containsKey("URL_HCI_SERVER") && MainConfig.getInstance().containsKey("URL_HCI_DOCUMENT");
    }

    /**
     * Get the HCI server url from the main configuration.
     *
     * @return {@link UrlFactory} with server url
     */
    public static UrlFactory getHCIServer() {
        if (!isHCIServerAvailable()) {
            throw new IllegalArgumentException("missing configuration for: URL_HCI_SERVER or URL_HCI_DOCUMENT");
        }
        return new UrlFactory(MainConfig.getInstance().getString("URL_HCI_SERVER", null), MainConfig.getInstance().getString("URL_HCI_DOCUMENT", null));
    }

    /**
     * Get the HCI server url from the main configuration.
     *
     * @param hciServiceProxyKey the configuration key of an alternative server url, null for getting the default server url
     * @return {@link UrlFactory} with server url
     * @see {@link UrlFactory}
     */
    public static UrlFactory getHCIServer(final String hciServiceProxyKey) {
        // Falls back to the default server when the key is null or not configured. An alternative
        // server is paired with URL_HCI_DOCUMENT_ALTERNATIVE, not URL_HCI_DOCUMENT.
        if (hciServiceProxyKey == null || !MainConfig.getInstance().containsKey(hciServiceProxyKey)) {
            return getHCIServer();
        }
        return new UrlFactory(MainConfig.getInstance().getString(hciServiceProxyKey, null), MainConfig.getInstance().getString("URL_HCI_DOCUMENT_ALTERNATIVE", null));
    }

    /**
     * Get the HCI authentication id from the main configuration.
     *
     * @return HCI authentication id
     */
    public static String getHCIAuthenticationID() {
        return MainConfig.getInstance().getString("HCI_AUTH_AID", null);
    }

    /**
     * Get the HCI authentication type from the main configuration.
     *
     * @return hci authentication type (default is "AID")
     */
    public static String getHCIAuthenticationType() {
        if (!MainConfig.getInstance().containsKey("HCI_AUTH_TYPE")) {
            // HCI_AUTH_TYPE is required; a missing key throws rather than falling back.
            throw new IllegalArgumentException("missing configuration for: HCI_AUTH_TYPE");
        }
        return MainConfig.getInstance().getString("HCI_AUTH_TYPE", "AID");
    }

    /**
     * Get the HCI authentication user from the main configuration.
     *
     * @return HCI authentication user
     */
    public static String getHCIAuthenticationUser() {
        return MainConfig.getInstance().getString("HCI_AUTH_USER", null);
    }

    /**
     * Get the HCI authentication password from the main configuration.
     *
     * @return HCI authentication password
     */
    public static String getHCIAuthenticationPW() {
        return MainConfig.getInstance().getString("HCI_AUTH_PW", null);
    }

    /**
     * Whether the HCI client id was set in the main configuration.
     *
     * @return true if client id is set.
     */
    public static boolean isHCIClientIDAvailable() {
        return MainConfig.getInstance().containsKey("HCI_CLIENT_ID");
    }

    /**
     * Get the HCI client id from the main configuration.
     *
     * @return HCI client id.
     */
    public static String getHCIClientID() {
        if (!isHCIClientIDAvailable()) {
            throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_ID");
        }
        return MainConfig.getInstance().getString("HCI_CLIENT_ID", null);
    }
    
    public static String getHCIClientName() {
        return MainConfig.getInstance().getString("HCI_CLIENT_NAME", null);
    }

    /**
     * Whether the HCI client layout was set in the main configuration.
     *
     * @return true if client layout is set.
     */
    public static boolean isHCIClientLayoutAvailable() {
        return MainConfig.getInstance().containsKey("HCI_CLIENT_L");
    }

    /**
     * Get the HCI client layout from the main configuration.
     *
     * @return HCI client layout.
     */
    public static String getHCIClientLayout() {
        if (!isHCIClientLayoutAvailable()) {
            throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_L");
        }
        return MainConfig.getInstance().getString("HCI_CLIENT_L", null);
    }

    /**
     * Check if request of eco provided connections is supported by HCI server.
     *
     * @return HCI eco request support.
     */
    public static boolean isHCIEcoRequestAvailable() {
        // Eco requests default to off, while the other request features below default to on.
        return MainConfig.getInstance().getBool("HCI_CONFIG_ECO_ENABLED", false);
    }

    /**
     * Check if request of passlist provided local connections is supported by HCI server.
     *
     * @return HCI passlist request support.
     */
    public static boolean isHCIPasslistRequestAvailable() {
        return MainConfig.getInstance().getBool("HCI_CONFIG_PLST_ENABLED", true);
    }

    /**
     * Check if request of polyline provided connections is supported by HCI server.
     *
     * @return HCI polyline request support.
     */
    public static boolean isHCIPolylineRequestAvailable() {
        return MainConfig.getInstance().getBool("HCI_CONFIG_POLY_ENABLED", true);
    }

    /**
     * Check if request of tariff provided connections is supported by HCI server.
     *
     * @return HCI tariff request support.
     */
    public static boolean isHCITariffRequestAvailable() {
        return MainConfig.getInstance().getBool("HCI_CONFIG_TARIFF_ENABLED", true);
    }

    /**
     * Check if request of GIS description provided connections is supported by HCI server.
     *
     * @return HCI GIS description request support.
     */
    public static boolean isHCIGISDescriptionRequestAvailable() {
        return MainConfig.getInstance().getBool("HCI_CONFIG_GIS_DESCRIPTION_ENABLED", true);
    }

    /**
     * Get the hcr validation type from the main configuration.
     *
     * @return hcr validation type (default is {@link HciValidationType#NONE})
     */
    public static HciValidationType getHCIValidation() {
        // Matching ignores case, because the value is upper-cased with Locale.US; for example
        // "micmac" gives MICMAC. Unknown values fall back to NONE without an exception.
        if (MainConfig.getInstance().containsKey("HCI_VALIDATION")) {
            try {
                return HciValidationType.fromValue(MainConfig.getInstance().getString("HCI_VALIDATION", "").toUpperCase(Locale.US));
            } catch (Exception e) { }
        }
        return HciValidationType.NONE;
    }

    /**
     * Get the hcr checksum from the main configuration.
     *
     * @return hcr checksum string, or null if no validation is configured
     */
    public static String getHCIValidationKey() {
        // A key is only required for CHECKSUM or MICMAC, and a missing HCI_CHECKSUM then throws.
        // For NONE this returns null.
        if (getHCIValidation() == HciValidationType.CHECKSUM || getHCIValidation() == HciValidationType.MICMAC) {
            if (!MainConfig.getInstance().containsKey("HCI_CHECKSUM")) {
                throw new IllegalArgumentException("missing configuration for: HCI_CHECKSUM");
            }
            return MainConfig.getInstance().getString("HCI_CHECKSUM", null);
        }
        return null;
    }

}
