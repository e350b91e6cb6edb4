/*
 * Reads a price response node into price, currency, terms text, user name, birth date and KM-type
 * strings, plus a collection of Ticket2 authorizations. Matching is by child element name, and a
 * null node leaves every string and the collection empty.
 */
package unnamed;

import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PriceInfo2
{
  public String price = "";
  public String currency = "";
  public String agbText = "";
  public String userName = "";
  public String userBirthDate = "";
  public String userKmType = "";
  public Collection<Ticket2> authorizations = new Vector<Ticket2>();

  public PriceInfo2(Node xml)
  {
    if(xml == null)
      return;

    NodeList node = xml.getChildNodes();
    for(int i = 0; i < node.getLength(); i++)
    {
      // Names are compared exactly. A repeated element overwrites the earlier value, and unknown
      // children, including text nodes, fall through every branch.
      if(node.item(i).getNodeName().compareTo("preis") == 0)
        price = XmlHelper.getNodeText(node.item(i));
      else if(node.item(i).getNodeName().compareTo("waehrung") == 0)
        currency = XmlHelper.getNodeText(node.item(i));
      else if(node.item(i).getNodeName().compareTo("agText") == 0)
        agbText = XmlHelper.getNodeText(node.item(i));
      else if(node.item(i).getNodeName().compareTo("nutzerName") == 0)
        userName = XmlHelper.getNodeText(node.item(i));
      else if(node.item(i).getNodeName().compareTo("nutzerBirthDate") == 0)
        userBirthDate = XmlHelper.getNodeText(node.item(i));
      else if(node.item(i).getNodeName().compareTo("nutzerKMTyp") == 0)
        userKmType = XmlHelper.getNodeText(node.item(i));
      else if(node.item(i).getNodeName().compareTo("berechtigungen") == 0)
      {
        NodeList childNode = node.item(i).getChildNodes();
        // Each berechtigung child becomes one Ticket2, appended in document order.
        for(int j = 0; j < childNode.getLength(); j++)
          if(childNode.item(j).getNodeName().compareTo("berechtigung") == 0)
            authorizations.add(new Ticket2(childNode.item(j)));
      }
    }
  }

  /**
   * When no agText was read, it builds the text from each authorization's own text joined with
   * spaces and stores the result, so later calls return the stored value; tickets "A" and "B" give
   * "A B ", which is trimmed to "A B".
   */
  public String getAgbText()
  {
    if(agbText == null || agbText.length() == 0)
    {
      for(Ticket2 elem : authorizations)
        agbText += elem.getAgbText() + " ";
      agbText = agbText.trim();
    }
    return agbText;
  }

  public Collection<Ticket2> getAuthorizations()
  {
    return authorizations;
  }

  public String getPrice()
  {
    return price;
  }

  public String getCurrency()
  {
    return currency;
  }
}
