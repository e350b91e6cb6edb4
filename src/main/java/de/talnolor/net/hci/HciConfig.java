/*
 * Reads the HCI client settings from the MainConfig singleton, with one accessor per key. Required
 * keys (HCI_VERSION, HCI_AUTH_TYPE, HCI_CLIENT_ID, both HCI server URLs, and HCI_CHECKSUM when
 * validation needs it) make their getter throw IllegalArgumentException when absent. Optional keys
 * fall back to null or to boolean defaults. Debug preferences can override the server URL and the
 * client layout, and the has* checks read the same keys or lookups as their getters, so callers
 * can test before reading.
 */
package de.talnolor.net.hci;

import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.app.debug.DebugPrefs;
import de.talnolor.net.UrlBuilder;
import de.talnolor.utils.EncryptionUtils;

import java.util.Locale;

public class HciConfig {
    /**
     * validationKey decrypts the configured checksum with these bytes rather than using it as
     * stored.
     */
    static byte[] aesKey = { 'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '0' };

    /** The HCI_CHECKSUM value (encrypted with the app's key) as the request signing uses it. */
    static String validationKey(String checksum) {
        return EncryptionUtils.decryptAES(checksum.getBytes(), aesKey);
    }

    /** HCI_VERSION as a number; required. */
    public static double getVersionCode() {
        if (!MainConfig.getInstance().containsKey("HCI_VERSION")) {
            throw new IllegalArgumentException("missing configuration for: HCI_VERSION");
        }
        return MainConfig.getInstance().getDouble("HCI_VERSION", 1.1);
    }

    public static String getAid() {
        return MainConfig.getInstance().getStringOrDefault("HCI_AUTH_AID", null);
    }

    public static String getAuthType() {
        if (MainConfig.getInstance().containsKey("HCI_AUTH_TYPE")) {
            return MainConfig.getInstance().getStringOrDefault("HCI_AUTH_TYPE", "AID");
        }
        throw new IllegalArgumentException("missing configuration for: HCI_AUTH_TYPE");
    }

    public static String getClientId() {
        if (hasClientId()) {
            return MainConfig.getInstance().getStringOrDefault("HCI_CLIENT_ID", null);
        }
        throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_ID");
    }

    public static String getClientLayout() {
        String resolveClientLayout = resolveClientLayout();
        if (TextUtils.isEmpty(resolveClientLayout)) {
            throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_L");
        }
        return resolveClientLayout;
    }

    public static String getClientName() {
        return MainConfig.getInstance().getStringOrDefault("HCI_CLIENT_NAME", null);
    }

    public static String getExtension() {
        if (hasExtension()) {
            return MainConfig.getInstance().getStringOrDefault("HCI_EXT", null);
        }
        return null;
    }

    public static UrlBuilder getUrlBuilder() {
        if (DebugPrefs.isEnabled("hci_url_override_enable")) {
            return new UrlBuilder(DebugPrefs.getString("hci_url_override_url"), null);
        }
        if (!hasHciUrls()) {
            throw new IllegalArgumentException("missing configuration for: URL_HCI_SERVER or URL_HCI_DOCUMENT");
        }
        return new UrlBuilder(MainConfig.getInstance().getStringOrDefault("URL_HCI_SERVER", null), MainConfig.getInstance().getStringOrDefault("URL_HCI_DOCUMENT", null));
    }

    public static TalnolorNetworkClient.ValidationMode getValidationMode() {
        if (MainConfig.getInstance().containsKey("HCI_VALIDATION")) {
            try {
                // The configured text is upper-cased with Locale.US before valueOf, so "checksum"
                // maps to CHECKSUM on any device locale. Any name valueOf rejects ends up as NONE.
                return TalnolorNetworkClient.ValidationMode.valueOf(MainConfig.getInstance().getStringOrDefault("HCI_VALIDATION", "").toUpperCase(Locale.US));
            } catch (Exception unused) {
                // unknown values fall back to NONE
            }
        }
        return TalnolorNetworkClient.ValidationMode.NONE;
    }

    public static String getChecksum() {
        // A checksum is needed only for CHECKSUM and MICMAC. In any other mode this returns null
        // even when HCI_CHECKSUM is set.
        if (getValidationMode() != TalnolorNetworkClient.ValidationMode.CHECKSUM && getValidationMode() != TalnolorNetworkClient.ValidationMode.MICMAC) {
            return null;
        }
        if (MainConfig.getInstance().containsKey("HCI_CHECKSUM")) {
            return MainConfig.getInstance().getStringOrDefault("HCI_CHECKSUM", null);
        }
        throw new IllegalArgumentException("missing configuration for: HCI_CHECKSUM");
    }

    public static String resolveClientLayout() {
        // Both getClientLayout and hasClientLayout go through this lookup. An enabled debug
        // override with an empty value therefore makes hasClientLayout false and getClientLayout
        // throw.
        if (DebugPrefs.isEnabled("hci_layout_override_enable")) {
            return DebugPrefs.getString("hci_layout_override_value");
        }
        return MainConfig.getInstance().getStringOrDefault("HCI_CLIENT_L", null);
    }

    public static boolean hasClientId() {
        return MainConfig.getInstance().containsKey("HCI_CLIENT_ID");
    }

    public static boolean hasClientLayout() {
        return !TextUtils.isEmpty(resolveClientLayout());
    }

    public static boolean isEcoEnabled() {
        return MainConfig.getInstance().getBoolean("HCI_CONFIG_ECO_ENABLED", false);
    }

    public static boolean hasExtension() {
        return MainConfig.getInstance().containsKey("HCI_EXT");
    }

    public static boolean isPasslistEnabled() {
        return MainConfig.getInstance().getBoolean("HCI_CONFIG_PLST_ENABLED", true);
    }

    public static boolean hasHciUrls() {
        return MainConfig.getInstance().containsKey("URL_HCI_SERVER") && MainConfig.getInstance().containsKey("URL_HCI_DOCUMENT");
    }

    public static boolean isTariffEnabled() {
        return MainConfig.getInstance().getBoolean("HCI_CONFIG_TARIFF_ENABLED", true);
    }
}
