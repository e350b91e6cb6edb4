/*
 * Card details are read from an XML DOM node. The constructor calls parse, which fills issuer,
 * holderName, expiry and pan from child elements. The other methods derive an issuer drawable and
 * a masked card number from those fields.
 */
package unnamed;

import de.norlalin.htd.android.lib.R;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreditCard implements Serializable {
    public String issuer;
    public String holderName;
    public String expiry;
    public String pan;

    public CreditCard(Node node) {
        parse(node);
    }

    public String getExpiry() {
        return expiry;
    }

    public void parse(Node ccNode) {

        // If a direct child is named creditCard, its children are scanned instead; otherwise the
        // node's own children are read.
        NodeList childNodes = ccNode.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node cc = childNodes.item(i);
            if (cc.getNodeName().equals("creditCard")) {
                childNodes = cc.getChildNodes();
                break;
            }
        }
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node node = childNodes.item(j);
            // Non-element children such as text are skipped, and unknown element names are
            // ignored. A field with no matching element stays null.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("issuer")) {
                    issuer = XmlUtils.getNodeText(node);
                } else if (node.getNodeName().equals("holder")) {
                    holderName = XmlUtils.getNodeText(node);
                } else if (node.getNodeName().equals("expiry")) {
                    expiry = XmlUtils.getNodeText(node);
                } else if (node.getNodeName().equals("pan")) {
                    pan = XmlUtils.getNodeText(node);
                }
            }
        }
    }

    public String getHolderName() {
        return holderName;
    }

    public int getIconResId() {
        if ("VISA".equals(issuer)) {
            return R.drawable.visa;
        } else if ("Mastercard".equals(issuer)) {
            return R.drawable.mastercard;
        } else if ("AmEx".equals(issuer)) {
            return R.drawable.amex;
        } else {
            // An unknown or null issuer gives 0, which means no icon resource.
            return 0;
        }
    }

    public String getIssuer() {
        return issuer;
    }

    public String getPan() {
        return pan;
    }

    public String getMaskedPan() {

        // Only the last four characters of the pan are kept: issuer VISA with pan 1234567890123456
        // gives "VISA *3456". A shorter pan is kept whole, and a null pan leaves only the issuer
        // followed by " *".
        return issuer + " *" + (pan == null ? "" : pan.substring(Math.max(0, pan.length() - 4)));
    }
}
