package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.Serializable;

/**
 * Details of a pay-later (postpaid) payment method: the text to show for it, from its child
 * element text, or from the element's own text when it has no such child.
 */
public class PostPpDetails implements Serializable {

    private String text;

    public PostPpDetails(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("text")) {
                text = XmlUtils.getNodeText(child);
                return;
            }
        }
        text = node.getTextContent();
    }

    public String getText() {
        return text;
    }
}
