/*
 * Reads a service reply from the children of a DOM node into plain fields. The mode child chooses
 * what is read: mode 0 passes the whole node to KvpConfigReader, and modes 10 and 11 scan all
 * children again for err, procref, bezTyp and isControlQuestionAvailable. Any other mode, or no
 * mode element, leaves the defaults: details null, empty strings and false.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceResponse {

    public ServiceResponse(Node pNode) {
        details = null;
        error = "";
        procRef = "";
        bezTyp = "";

        NodeList nl = pNode.getChildNodes();

        for (int i = 0; i < nl.getLength(); i++) {
            Node nd = nl.item(i);

            if (nd.getNodeName().compareTo("mode") == 0) {

                // The mode element needs a text child holding a number; otherwise this throws
                // NullPointerException or NumberFormatException.
                int mode = Integer.parseInt(nd.getFirstChild().getNodeValue());
                switch (mode) {
                    case 0: {
                        details = new KvpConfigReader(pNode);
                    }
                    break;

                    case 10:
                    case 11: {
                        // The inner loop scans the full child list again, so these elements are
                        // found whether they come before or after mode.
                        for (int j = 0; j < nl.getLength(); j++) {
                            Node node = nl.item(j);

                            if (node.getNodeName().compareTo("err") == 0) {
                                // err, procref and isControlQuestionAvailable must have a text
                                // child; only bezTyp is checked for an empty element.
                                error = node.getFirstChild().getNodeValue();
                            } else if (node.getNodeName().compareTo("procref") == 0) {
                                procRef = node.getFirstChild().getNodeValue();

                            } else if (node.getNodeName().compareTo("bezTyp") == 0) {
                                if (node.hasChildNodes()) {
                                    bezTyp = node.getFirstChild().getNodeValue();
                                }
                            } else if ("isControlQuestionAvailable".equals(node.getNodeName())) {
                                // Boolean.parseBoolean gives true only for "true", ignoring case;
                                // anything else gives false.
                                controlQuestionAvailable = Boolean.parseBoolean(node.getFirstChild().getNodeValue());
                            }
                        }
                    }
                }
            }
        }
    }

    public String getBezTyp() {
        return bezTyp;
    }

    public String getError() {
        return error;
    }

    public String getProcRef() {
        return procRef;
    }

    public KvpConfigReader getDetails() {
        return details;
    }

    public boolean isControlQuestionAvailable() {
        return controlQuestionAvailable;
    }

    public KvpConfigReader details;
    public String error;
    public String procRef;
    public String bezTyp;
    public boolean controlQuestionAvailable;
}
