package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.norlalin.htd.android.lib.wswabo.AboNewContractResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class HtdResponseAndPinTest {

    private static Document doc(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** A process response node of the ticket server becomes its model; unknown elements are skipped. */
    @Test
    public void processResponseNodeIsReadIntoItsModel() throws Exception {
        Document d = doc("<mserviceResponse><newAboContractProcessResponse><status>OK</status>"
                + "<extra>x</extra></newAboContractProcessResponse></mserviceResponse>");
        AboNewContractResponse r = ObjectFactory.parse(AboNewContractResponse.class,
                d.getDocumentElement().getFirstChild());
        assertEquals("OK", r.getStatus());
        assertNull(r.getMessage());
        assertTrue(r.toString().contains("<status>OK</status>"));
    }

    /** A tariff's styling colour given as six hex digits (RRGGBB) keeps its colour. */
    @Test
    public void sixDigitStylingColourIsKept() throws Exception {
        StyleInfoTable style = new StyleInfoTable();
        style.parseXml(doc("<stylingInfo><buttonColor>FF0000</buttonColor></stylingInfo>").getDocumentElement());
        assertEquals(android.graphics.Color.RED, style.resolveColor("buttonColor", android.graphics.Color.GRAY));
    }

    /** A server answer may come Base64-encoded; it is decoded before parsing. */
    @Test
    public void base64ResponseIsDecodedBeforeParsing() {
        String xml = "<mserviceResponse><status>0</status></mserviceResponse>";
        String encoded = java.util.Base64.getEncoder().encodeToString(xml.getBytes());
        assertEquals("mserviceResponse", XmlParser.parseXml(encoded).getNodeName());
        assertEquals("0", XmlParser.parseXml(xml).getElementsByTagName("status").item(0).getTextContent());
    }

    /** The stored PIN is compared by its MD5 hex digest. */
    @Test
    public void pinDigestIsMd5Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new Md5Digest2("abc").hexString());
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", new Md5Digest2("").hexString());
    }

    /** A credit check refused with a code the app has no text for shows that code to the user. */
    @Test
    public void creditCheckErrorShowsItsCode() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        ProcessDataHandler.handleResponse(XmlParser.parseXml("<mserviceResponse><mservice><entry>"
                + "<pruefeBonitaetsProzessResponse><errMsg>ERR_SCHUFA_AUSWEIS</errMsg></pruefeBonitaetsProzessResponse>"
                + "</entry></mservice></mserviceResponse>"), null);
        assertTrue(ProcessDataHandler.consumePendingMessage().getMessage().contains("ERR_SCHUFA_AUSWEIS"));
    }
}
