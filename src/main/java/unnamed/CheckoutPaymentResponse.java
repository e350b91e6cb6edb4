/*
 * Reads a checkout-payment result out of a DOM node into public fields that the getters expose.
 * The constructor runs parseResponse once. parseResponse first looks among the node's direct
 * children for a checkoutPaymentResponse element; if it finds one it reads that element's
 * children, otherwise it reads the node's own children. Each child element with a known name fills
 * the matching field, and unknown names and non-element nodes are skipped.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CheckoutPaymentResponse {

    public CheckoutPaymentResponse(Node node) {
        parseResponse(node);
    }

    public String accountAlias;
    public String accountMd5;
    public String paymentId;
    public String redirectUrl;
    public boolean needToCheckout;

    public String getAccountAlias() {
        return accountAlias;
    }

    /**
     * When several checkoutPaymentResponse children exist, only the first is used. Fields whose
     * element is absent keep null, or false for needToCheckout.
     */
    public void parseResponse(Node doc) {
        NodeList tnl;
        int i;
        Node hdr, ch;

        tnl = doc.getChildNodes();

        // tnl is replaced inside this loop, but the break right after it stops the loop before the
        // new list's length is ever compared.
        for (i = 0; i < tnl.getLength(); i++) {
            hdr = tnl.item(i);

            if (hdr.getNodeName().equals("checkoutPaymentResponse")) {
                tnl = hdr.getChildNodes();
                break;
            }
        }

        for (i = 0; i < tnl.getLength(); i++) {
            ch = tnl.item(i);
            // Text and comment nodes between elements are skipped so that only element names are
            // matched.
            if (ch.getNodeType() != Node.ELEMENT_NODE)
                continue;

            if (ch.getNodeName().equals("accountAlias")) {
                accountAlias = XmlUtils.getNodeText(ch);
            } else if (ch.getNodeName().equals("accountMd5")) {
                accountMd5 = XmlUtils.getNodeText(ch);
            } else if (ch.getNodeName().equals("paymentId")) {
                paymentId = XmlUtils.getNodeText(ch);
            } else if (ch.getNodeName().equals("redirectUrl")) {
                redirectUrl = XmlUtils.getNodeText(ch);
            } else if (ch.getNodeName().equals("needToCheckout")) {
                // Boolean.parseBoolean gives true only for "true", in any letter case; any other
                // text, or null, gives false.
                needToCheckout = Boolean.parseBoolean(XmlUtils.getNodeText(ch));
            }
        }

    }

    public String getAccountMd5() {
        return accountMd5;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public boolean isNeedToCheckout() {
        return needToCheckout;
    }

    @Override
    public String toString() {
        // needToCheckout is left out of this text.
        return "[" + "paymentId" + " = " + paymentId + ", " + "accountAlias" + " = " + accountAlias + ", " + "accountMd5" + " = " + accountMd5 + ", " + "redirectUrl" + " = " + redirectUrl + "]";
    }
}
