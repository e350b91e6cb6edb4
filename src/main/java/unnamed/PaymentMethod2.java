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
        // type element. Values are inserted as is.
        String xml = "<bez><type>" + type + "</type>";

        Calendar cal = Calendar.getInstance();

        if (type.compareTo("BEZ_LEV") == 0) {
            xml += "<bic>" + bic + "</bic>";
            xml += "<iban>" + iban + "</iban>";
            xml += "<inh>" + inh + "</inh>";
        } else if (type.compareTo("BEZ_CREDITCARD") == 0 ||
                type.compareTo("BEZ_CREDITCARDDIREKT") == 0) {
            xml += "<kartenTyp>" + kartenTyp + "</kartenTyp>";
            xml += "<kartenNr>" + kartenNr + "</kartenNr>";
            xml += "<cvc>" + cvc + "</cvc>";
            xml += "<inh>" + inh + "</inh>";

            // Without gueltigBis, the calendar keeps the current time, and that time is written.
            if(gueltigBis != null) {
                cal.setTime(gueltigBis);
            }
            xml += "<gueltigBis>" + DateUtil.formatIsoDateTimeT(cal) + "</gueltigBis>";
        }

        xml += "</bez>";
        return xml;
    }

}
