/*
 * Maps control-medium keys such as KM_EC to display names in German and English, filled once in
 * the static initializer. Both maps hold the same sixteen keys. getLabel picks the English map
 * only when the default locale's language is exactly "en"; every other language gets the German
 * text.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CardTypeLabels {

    /**
     * Public and mutable, so entries put here from elsewhere change what getLabel returns.
     */
    public static Map<String, String> germanLabels;
    public static Map<String, String> englishLabels;

    static {
        germanLabels = new HashMap<String, String>();
        germanLabels.put("KM_DPA", "Deutscher Personalausweis");
        germanLabels.put("KM_EC", "EC-Karte");
        germanLabels.put("KM_KREDITKARTE", "Kreditkarte");
        germanLabels.put("KM_KUNDENKARTE", "OEPV-Kundenkarte");
        germanLabels.put("KM_REISEPASS", "Deutscher EU-Reisepass");
        germanLabels.put("KM_SCHUELERAUSWEIS", "Schülerausweis");
        germanLabels.put("KM_TELEFONNUMMER", "Telefonnummer");
        germanLabels.put("KM_UNBEKANNT", "noch nicht gewählt");
        germanLabels.put("KM_DPA_EA", "Elektronischer Aufenthaltstitel");
        germanLabels.put("KM_DPA_V", "Vorläufiger dt. Personalausweis");
        germanLabels.put("KM_DIENSTAUSWEIS", "Dienstausweis");
        germanLabels.put("KM_EC_B", "Bankkarte");
        germanLabels.put("KM_EC_G", "giroCard");
        germanLabels.put("KM_EC_M", "MAESTRO-Karte");
        germanLabels.put("KM_T", "Token");
        germanLabels.put("KM_FOTOIDENTIFICATION", "Lichtbildausweis");

        englishLabels = new HashMap<String, String>();
        englishLabels.put("KM_DPA", "German identity card");
        englishLabels.put("KM_EC", "EC card");
        englishLabels.put("KM_KREDITKARTE", "Credit card");
        englishLabels.put("KM_KUNDENKARTE", "OEPV customer card");
        englishLabels.put("KM_REISEPASS", "German EU passport");
        englishLabels.put("KM_SCHUELERAUSWEIS", "Student identity card");
        englishLabels.put("KM_TELEFONNUMMER", "Telephone number");
        englishLabels.put("KM_UNBEKANNT", "not yet selected");
        englishLabels.put("KM_DPA_EA", "Electronic residence permission");
        englishLabels.put("KM_DPA_V", "Preliminary german ID card");
        englishLabels.put("KM_DIENSTAUSWEIS", "official ID card");
        englishLabels.put("KM_EC_B", "Banking card");
        englishLabels.put("KM_EC_G", "giroCard");
        englishLabels.put("KM_EC_M", "MAESTRO card");
        englishLabels.put("KM_T", "Token");
        englishLabels.put("KM_FOTOIDENTIFICATION", "Photo identification");
    }

    /**
     * Returns null for a key that is in neither map; callers showing the label get no fallback
     * text.
     */
    public static String getLabel(String key) {
        Locale locale = Locale.getDefault();
        // A French default locale, for example, gets the German label, since only "en" selects
        // English.
        return "en".equals(locale.getLanguage())
                ? englishLabels.get(key) : germanLabels.get(key);
    }
}
