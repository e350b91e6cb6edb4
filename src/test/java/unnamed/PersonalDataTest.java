package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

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
}
