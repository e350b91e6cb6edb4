/*
 * Holds the details of one payment method, bank transfer or card fields selected by type, and
 * turns them into a bez XML element. toXml writes a different set of elements depending on the
 * type string and escapes the field values with escapeXml. equals and hashCode cover all fourteen
 * fields, so two instances with the same values, including the same expiry time, are
 * interchangeable as map keys. The copy constructor gives the copy its own Date, so changing one
 * expiry date leaves the other unchanged.
 */
package unnamed;

import androidx.core.util.ObjectsCompat;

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

    /** Copy constructor: the copy has the same values and its own expiry date. */
    public PaymentMethod2(PaymentMethod2 other) {
        type = other.type;
        bic = other.bic;
        iban = other.iban;
        inh = other.inh;
        kartenTyp = other.kartenTyp;
        kartenNr = other.kartenNr;
        cvc = other.cvc;
        gueltigBis = other.gueltigBis != null ? new Date(other.gueltigBis.getTime()) : null;
        bankName = other.bankName;
        accountNr = other.accountNr;
        mandateRef = other.mandateRef;
        issuer = other.issuer;
        noEmail = other.noEmail;
        sepaMandat = other.sepaMandat;
    }

    public String toXml(boolean withModule) {
        // Only BEZ_LEV and the two credit card types add fields. Any other type writes just the
        // type element. The field values are XML-escaped before they are inserted.
        String xml = "<bez><type>" + type + "</type>";

        Calendar cal = Calendar.getInstance();

        // type must be non-null, because compareTo is called on it; compareTo returning 0 means
        // the strings are equal.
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

            // With no expiry date, cal keeps the current time from Calendar.getInstance(), so
            // gueltigBis holds that moment.
            if(gueltigBis != null) {
                cal.setTime(gueltigBis);
            }
            // The format comes from DateUtil.formatIsoDateTimeT and is applied to the whole
            // Calendar, time included.
            xml += "<gueltigBis>" + DateUtil.formatIsoDateTimeT(cal) + "</gueltigBis>";
        }

        xml += "</bez>";
        return xml;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        PaymentMethod2 other = (PaymentMethod2) obj;
        // ObjectsCompat.equals treats two nulls as equal, and Date equality compares milliseconds.
        return ObjectsCompat.equals(type, other.type) && ObjectsCompat.equals(bic, other.bic)
                && ObjectsCompat.equals(iban, other.iban) && ObjectsCompat.equals(inh, other.inh)
                && ObjectsCompat.equals(kartenTyp, other.kartenTyp) && ObjectsCompat.equals(kartenNr, other.kartenNr)
                && ObjectsCompat.equals(cvc, other.cvc) && ObjectsCompat.equals(gueltigBis, other.gueltigBis)
                && ObjectsCompat.equals(bankName, other.bankName) && ObjectsCompat.equals(accountNr, other.accountNr)
                && ObjectsCompat.equals(mandateRef, other.mandateRef) && ObjectsCompat.equals(issuer, other.issuer)
                && ObjectsCompat.equals(noEmail, other.noEmail) && ObjectsCompat.equals(sepaMandat, other.sepaMandat);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so equal objects give equal hashes.
        return HashUtils.hash(type, bic, iban, inh, kartenTyp, kartenNr, cvc, gueltigBis, bankName, accountNr,
                mandateRef, issuer, noEmail, sepaMandat);
    }

    private static String escapeXml(String s) {
        // null stays null, and string concatenation then writes the text "null" into the element.
        if (s == null) {
            return null;
        }
        // The ampersand is replaced first so that the ampersands of the inserted entities are not
        // escaped again; "a<b & c" becomes "a&lt;b &amp; c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

}
