package unnamed;

import java.util.Calendar;
import java.util.Date;

public class PaymentMethod2 {

    public String type = "";
    public String bic = "";
    public String iban = "";
    public String inh = "";
    public String kartenTyp = "";
    public String kartenNr = "";
    public String cvc = "";
    public Date gueltigBis = null;
    public String bankName = "";
    public String accountNr = "";
    public String mandateRef = "";
    public String issuer = "";
    /** The customer's choices sent with the personal data: no e-mail wanted, SEPA mandate given. */
    public String noEmail = "";
    public String sepaMandat = "";

    public PaymentMethod2() {}

    public String toXml(boolean withModule) {
        // Only BEZ_LEV and the two credit card types add fields. Any other type writes just the
        // type element. The field values are XML-escaped before they are inserted.
        String xml = "<bez><type>" + type + "</type>";

        Calendar cal = Calendar.getInstance();

        if (type.compareTo("BEZ_LEV") == 0) {
            xml += "<bic>" + escapeXml(bic) + "</bic>";
            xml += "<iban>" + escapeXml(iban) + "</iban>";
            xml += "<inh>" + escapeXml(inh) + "</inh>";
        } else if (type.compareTo("BEZ_CREDITCARD") == 0 ||
                type.compareTo("BEZ_CREDITCARDDIREKT") == 0) {
            xml += "<kartenTyp>" + escapeXml(kartenTyp) + "</kartenTyp>";
            xml += "<kartenNr>" + escapeXml(kartenNr) + "</kartenNr>";
            xml += "<cvc>" + escapeXml(cvc) + "</cvc>";
            xml += "<inh>" + escapeXml(inh) + "</inh>";

            // Without gueltigBis, the calendar keeps the current time, and that time is written.
            if(gueltigBis != null) {
                cal.setTime(gueltigBis);
            }
            xml += "<gueltigBis>" + DateUtil.formatIsoDateTimeT(cal) + "</gueltigBis>";
        }

        xml += "</bez>";
        return xml;
    }

    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

}
