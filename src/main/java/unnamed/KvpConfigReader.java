/*
 * Reads a KVP's shop settings from an XML node. Payment types, control questions and countries
 * become ordered maps from name to display name, and ticket types become a list of element names;
 * the terms, privacy and abbreviation texts are also stored. parseConfig clears the collections
 * and the two URLs, parses a built-in XML document when given no node, and then dispatches each
 * direct child by element name. The insertion-ordered maps keep entries in the order the XML lists
 * them.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KvpConfigReader {
    public Map<String, String> paymentTypes = new LinkedHashMap<>();
    public Map<String, String> controlQuestions = new LinkedHashMap<>();
    public Map<String, String> countries = new LinkedHashMap<>();
    public Vector<String> ticketTypes = new Vector<>();
    public String agbUrl = "";
    public String privacyUrl = "";
    /**
     * Not reset by parseConfig, so a reparse without an abbr element keeps the previous value.
     */
    public String abbreviation = "";

    public KvpConfigReader(Node node) {
        parseConfig(node);
    }

    /**
     * Maps each element child's name to its displayName attribute, or to the name itself when the
     * element has no attributes; text and comment nodes are skipped. Example: <KM_EC
     * displayName="EC card"/> gives KM_EC -> "EC card", and <KM_DPA/> gives KM_DPA -> KM_DPA. A
     * repeated name keeps its first position and its last value.
     */
    public Map<String, String> parseNameMap(NodeList list) {
        LinkedHashMap<String, String> entries = new LinkedHashMap<>();

        for (int count = 0; count < list.getLength(); count++) {
            if (list.item(count).getNodeType() == Node.ELEMENT_NODE) {
                String key = list.item(count).getNodeName();
                String value = null;

                if (list.item(count).getAttributes() != null
                        && list.item(count).getAttributes().getLength() > 0) {
                    value = list.item(count).getAttributes()
                            .getNamedItem("displayName").getNodeValue();
                } else {
                    value = key;
                }

                entries.put(key, value);
            }
        }

        return entries;
    }

    public Vector<String> getTicketTypes() {
        return ticketTypes;
    }

    public void parseConfig(Node root) {
        paymentTypes.clear();
        controlQuestions.clear();
        countries.clear();
        ticketTypes.clear();

        agbUrl = "";
        privacyUrl = "";

        // With no node, the built-in default is parsed, which gives four payment types, three
        // ticket types, terms and privacy URLs, and no control questions or countries.
        if (root == null)
            root = XmlUtils.parseXml("<kvpConfig><mode>0</mode><kmTypen><KM_DPA/><KM_REISEPASS/><KM_KREDITKARTE/><KM_EC/></kmTypen><bezTypen><BEZ_LEV/><BEZ_CREDITCARD/><BEZ_PREPAID/></bezTypen><agb>http://www.tickets.example/agb.html</agb><ds>http://www.transit.example/impressum#datenschutz</ds></kvpConfig>");

        NodeList list = root.getChildNodes();
        for (int count = 0; count < list.getLength(); count++) {
            if (list.item(count).getNodeName().equals("kmTypen")) {
                // putAll adds to the map cleared above, so if the element appears twice, the
                // entries of both are merged.
                paymentTypes.putAll(parseNameMap(list.item(count)
                        .getChildNodes()));
            } else if (list.item(count).getNodeName().equals("kontrollFragen")) {
                controlQuestions.putAll(parseNameMap(list.item(count)
                        .getChildNodes()));
            } else if (list.item(count).getNodeName().equals("countryList")) {
                countries.putAll(parseNameMap(list.item(count).getChildNodes()));
            } else if (list.item(count).getNodeName().equals("bezTypen")) {
                NodeList bezList = list.item(count).getChildNodes();
                for (int bCount = 0; bCount < bezList.getLength(); bCount++) {
                    if (bezList.item(bCount).getNodeType() == Node.ELEMENT_NODE) {
                        // Only element children are taken, in document order; duplicate names are
                        // kept because this is a list.
                        ticketTypes.add(bezList.item(bCount).getNodeName());
                    }
                }
            } else if (list.item(count).getNodeName().equals("agb")) { // URL to User-Agreement
                // Uses the node value of the first child, which is the text when the element holds
                // plain text only.
                String url = list.item(count).getChildNodes().item(0)
                        .getNodeValue();
                agbUrl = url;
            } else if (list.item(count).getNodeName().equals("ds")) {
                String url = list.item(count).getChildNodes().item(0)
                        .getNodeValue();
                privacyUrl = url;
            } else if (list.item(count).getNodeName().equals("abbr")) {
                abbreviation = list.item(count).getChildNodes().item(0)
                        .getNodeValue();
            }
        }
    }

    public Map<String, String> getPaymentTypes() {
        return paymentTypes;
    }

    public Map<String, String> getCountries() {
        return countries;
    }
}
