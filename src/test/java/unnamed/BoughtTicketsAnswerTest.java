/*
 * Checks that PriceInfo2 reads a purchase answer: the price text, one Ticket2 for each
 * berechtigung element, and a terms text joined from the tickets' agText values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class BoughtTicketsAnswerTest {

    /** The tickets of a purchase answer are read with their ids, sections and terms text. */
    @Test
    public void purchaseAnswerYieldsItsBoughtTickets() throws Exception {
        // The first ticket's beschreibung holds #-separated fields; the checks below tie field 21
        // to the total sections (10) and field 22 to the used sections (3). The second ticket has
        // only an id and a terms text.
        String xml = "<r><preis>4,20</preis><berechtigungen>"
                + "<berechtigung><ticketId>T1</ticketId><id_kvp>42</id_kvp><status>1</status>"
                + "<beschreibung>x#01=Streifen#21=10#22=3</beschreibung><agText>AGB A</agText></berechtigung>"
                + "<other/>"
                + "<berechtigung><ticketId>T2</ticketId><agText>AGB B</agText></berechtigung>"
                + "</berechtigungen></r>";
        PriceInfo2 info = new PriceInfo2(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement());

        assertEquals("4,20", info.price);
        // Two, not three: the other element between the two berechtigung elements is not counted.
        assertEquals(2, info.getAuthorizations().size());
        Iterator<Ticket2> it = info.getAuthorizations().iterator();
        Ticket2 first = it.next();
        assertEquals("T1", first.getTicketId());
        assertEquals(42, first.getIdKvp());
        assertEquals(10, first.getTotalSections());
        assertEquals(3, first.getUsedSections());
        // Without a top-level terms text, the tickets' texts are joined.
        assertEquals("AGB A AGB B", info.getAgbText());
    }
}
