package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    /** The direct-debit details of the user data come back unchanged in the data sent to the server. */
    @Test
    public void directDebitDetailsSurviveTheRoundTrip() throws Exception {
        String xml = "<r><userData><name>Muster</name><bez><lev><IBAN>DE02120300000000202051</IBAN>"
                + "<BIC>BYLADEM1001</BIC><accountOwner>Eva Muster</accountOwner><noEmail>1</noEmail>"
                + "<sepaMandat>M-7</sepaMandat></lev></bez></userData></r>";
        PersonalData data = new PersonalData(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement());

        assertEquals("BEZ_LEV", data.getPaymentType());
        assertEquals("Eva Muster", data.getAccountOwner());
        assertEquals("Muster", data.getName());
        String out = data.toXml(false);
        assertTrue(out, out.contains("<bez><lev><IBAN>DE02120300000000202051</IBAN><BIC>BYLADEM1001</BIC>"
                + "<accountOwner>Eva Muster</accountOwner><noEmail>1</noEmail><sepaMandat>M-7</sepaMandat></lev></bez>"));
    }

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** Opening the user data form and saving it unchanged finds no change and sends no date. */
    @Test
    public void unchangedCopyEqualsTheLoadedData() {
        PersonalData loaded = new PersonalData();
        loaded.setName("Muster");
        PersonalData edited = loaded.clone();

        assertEquals(loaded, edited);
        assertFalse(edited.toXml(false).contains("cmDate"));
    }

    /** A new account typed into the edited copy leaves the loaded data as it was and counts as a change. */
    @Test
    public void editedCopyKeepsItsOwnPayment() {
        PersonalData loaded = new PersonalData();
        loaded.setIban("DE02120300000000202051");
        PersonalData edited = loaded.clone();
        edited.setIban("DE89370400440532013000");

        assertEquals("DE02120300000000202051", loaded.getIban());
        assertFalse(edited.equals(loaded));
    }

    /** An account holder named with an ampersand reaches the server as that name. */
    @Test
    public void holderWithAmpersandIsSentAsTyped() throws Exception {
        PersonalData data = new PersonalData();
        data.setPaymentType("BEZ_LEV");
        data.setAccountOwner("Meier & Sohn");
        assertEquals("Meier & Sohn", new PersonalData(parse("<userData>" + data.toXml(false) + "</userData>"))
                .getAccountOwner());

        RegistrationData registration = new RegistrationData();
        registration.paymentSettings.type = "BEZ_CREDITCARDDIREKT";
        registration.paymentSettings.inh = "Meier & Sohn";
        assertEquals("Meier & Sohn", parse(registration.toXml(true)).getElementsByTagName("inh").item(0)
                .getTextContent());
    }
}
