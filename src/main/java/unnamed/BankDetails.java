/*
 * Holds an account holder, IBAN and bank name read from a DOM subtree, and formats a shortened
 * IBAN for display. The constructor fills the fields at once by calling parseXml.
 */
package unnamed;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BankDetails implements Serializable
{
    public String holder, iban, bank;

    public BankDetails(Node root)
    {
        parseXml(root);
    }

    public String getBank()
    {
        return bank;
    }

    /**
     * Looks for a bankDetails child of root and reads that child's element children. If no such
     * child exists, it scans root's own children instead. A name that never appears leaves its
     * field null, and a repeated element keeps its last value.
     */
    public void parseXml(Node root)
    {
        Node n0;
        NodeList children;

        children = root.getChildNodes();

        for (int i = 0; i < children.getLength(); i++)
        {
            n0 = children.item(i);
            if (n0.getNodeName().equals("bankDetails"))
            {
                children = n0.getChildNodes();
                break;
            }
        }

        for (int i = 0; i < children.getLength(); i++)
        {
            n0 = children.item(i);

            if (n0.getNodeType() == Node.ELEMENT_NODE)
            {
                if (n0.getNodeName().equals("holder"))
                {
                    holder = XmlUtils.getNodeText(n0);
                }
                else if (n0.getNodeName().equals("iban"))
                {
                    iban = XmlUtils.getNodeText(n0);
                }
                else if (n0.getNodeName().equals("bank"))
                {
                    bank = XmlUtils.getNodeText(n0);
                }
            }
        }
    }

    public String getHolder()
    {
        return holder;
    }

    public String getIban()
    {
        return iban;
    }

    public String getMaskedIban()
    {
        // iban must be non-null and at least four characters long. For example, bank "X" and an
        // IBAN ending in 1234 give "X *1234".
        return bank + " *" + iban.substring(iban.length()-4);
    }
}
