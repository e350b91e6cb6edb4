package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The subscription texts the server sends before a subscription is registered
 * (fetchSubscriptionTextsProcessResponse): the introduction, the information text and the link to
 * the contract conditions. Absent elements leave their field null.
 */
public class CheckoutResponse {
    public String conditionsLink;
    public String information;
    public String introduction;

    public CheckoutResponse(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node ch = children.item(i);
            if (ch.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (ch.getNodeName().equals("conditionsLink")) {
                conditionsLink = XmlUtils.getNodeText(ch);
            } else if (ch.getNodeName().equals("information")) {
                information = XmlUtils.getNodeText(ch);
            } else if (ch.getNodeName().equals("introduction")) {
                introduction = XmlUtils.getNodeText(ch);
            }
        }
    }

    public String getConditionsLink() {
        return conditionsLink;
    }

    public String getInformation() {
        return information;
    }

    public String getIntroduction() {
        return introduction;
    }
}
