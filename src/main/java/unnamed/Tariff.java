package unnamed;

import de.talnolor.data.LinkType;
import de.talnolor.data.Message;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The tariff of a connection in the older tariff model: categories of products, info box groups,
 * the tariff's own link and the links shown above, below and beside the tariff list.
 */
public class Tariff {

    private TariffLinkData linkData;
    private TariffLinkData topLinkData;
    private TariffLinkData bottomLinkData;
    private TariffLinkData leftLinkData;
    private TariffLinkData rightLinkData;
    private List<TariffCategory> categories = new ArrayList<>();
    private List<TariffInfoBoxGroup> infoBoxGroups = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();

    public TariffLinkData getLinkData() {
        return linkData;
    }

    public TariffLinkData getTopLinkData() {
        return topLinkData;
    }

    public TariffLinkData getBottomLinkData() {
        return bottomLinkData;
    }

    public TariffLinkData getLeftLinkData() {
        return leftLinkData;
    }

    public TariffLinkData getRightLinkData() {
        return rightLinkData;
    }

    public List<TariffCategory> getCategories() {
        return categories;
    }

    public List<TariffInfoBoxGroup> getInfoBoxGroups() {
        return infoBoxGroups;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * The price info that a link of the given type carries as its content, a price node in XML.
     * Content that is missing or no XML gives a price info with its defaults.
     */
    public PriceInfo createPriceInfo(String content, LinkType type) {
        Node node = null;
        if (content != null) {
            try {
                node = newPriceInfoFactory().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(content))).getDocumentElement();
            } catch (Exception e) {
                AppLog.debug("Tariff", "No price info in the " + type + " link: " + e.getMessage());
            }
        }
        return new PriceInfo(node);
    }

    private static DocumentBuilderFactory newPriceInfoFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"};
        for (String feature : features) {
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                AppLog.debug("Tariff", "Parser feature not supported: " + feature);
            }
        }
        return factory;
    }
}
