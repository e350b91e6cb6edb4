package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * contains all data neccessary for the registration process
 *
 */
public class RegistrationData
{
    // mobile nr
    public String mobile;
    // kvp value
    public int kvpMode;
    // mode
    public int mode;
    // card type
    public String kmType;
    // card number
    public String kmNumber;
    // card valid until
    public Date kmValidUntil;
    // payment settings
    public PaymentMethod2 paymentSettings;
    // address settings
    public Address2 contactSettings;
    // security question
    public String question;
    // security answer
    public String answer;
    // salutation
    public String salutation;
    // lastname
    public String lastName;
    // firstname
    public String firstName;
    // email
    public String email;
    // birthdate
    public Date birthDate;
    // info flag
    public boolean infoAccepted;
    public boolean sepaMandateAccepted;
    // registration mode
    public int registrationMode;

    /**
     * Text fields start empty rather than null, so unset values serialize as empty elements. Both
     * dates start as null.
     */
    public RegistrationData() {
        mobile = "";
        kvpMode = 0;
        mode = 0;
        kmType = "";
        kmNumber = "";
        kmValidUntil = null;
        paymentSettings = new PaymentMethod2();
        contactSettings = new Address2();
        question = "";
        answer = "";
        salutation = "";
        lastName = "";
        firstName = "";
        email = "";
        birthDate = null;
        infoAccepted = false;
        sepaMandateAccepted = false;
    	registrationMode = 0;
    }

    /**
     * builds the xml from the given values
     *
     * @return - the corresponding xml string
     */
    public String toXml(boolean minimal) {
        // The calendar starts at the current time. The same calendar is reused below for the birth
        // date, which is sent as an empty element when no birthDate is set.
        Calendar cal = Calendar.getInstance();

        String validUntilString = "";
        // hardcode a date for BEZ_MNO_BILLING here
        if(paymentSettings.type.compareTo("BEZ_MNO_BILLING") == 0) {
            // BEZ_MNO_BILLING always sends this fixed string and ignores kmValidUntil.
            validUntilString = "3014-07-31T14:30:16";
        } else {
            // With no kmValidUntil, the current time is sent as the validity date.
            if(kmValidUntil != null)
                cal.setTime(kmValidUntil);
            validUntilString = DateUtil.formatIsoDateTimeT(cal);
        }

        // The element order is fixed. The payment part is always serialized with true, whatever
        // minimal is.
        String xml = "<regData>" +
            "<mode>" + registrationMode + "</mode>" +
            "<kvp>" + kvpMode + "</kvp>" +
            "<mob>" + escapeXml(mobile) + "</mob>" +
            "<kmTyp>" + kmType + "</kmTyp>" +
            "<kmNr>" + kmNumber + "</kmNr>" +
            "<kmGueltigBis>" + validUntilString + "</kmGueltigBis>" +
            "<frage>" + question + "</frage>" +
            "<antwort>" + escapeXml(answer) + "</antwort>" +
            "<email>" + escapeXml(email) + "</email>" +
            "<info>" + infoAccepted + "</info>" +
            "<acceptSepaMandat>" + sepaMandateAccepted + "</acceptSepaMandat>" +
            paymentSettings.toXml(true);

        // init the current date to fill it with all needed values
        String birthDateString = "";
        if(birthDate != null) {
            cal.setTime(birthDate);
            birthDateString = DateUtil.formatIsoDateTimeT(cal);
        }

        // only add a salutation if needed by the used payment system
        if(paymentSettings.type.compareTo("BEZ_LEV") == 0 ||
            paymentSettings.type.compareTo("BEZ_CREDITCARD") == 0) {
            // Name, birth date and contact data are added only for BEZ_LEV and BEZ_CREDITCARD.
            xml += "<anrede>" + salutation + "</anrede>" +
                "<name>" + escapeXml(lastName) + "</name>" +
                "<vorname>" + escapeXml(firstName) + "</vorname>" +
                "<geburtsDatum>" + birthDateString + "</geburtsDatum>";

            // Only the address honours the minimal flag.
            xml += contactSettings.toXml(minimal);
        }

        xml += "</regData>";

        return xml;
    }

    private static String escapeXml(String s) {
        if (s == null)
            return s;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
    }

}
