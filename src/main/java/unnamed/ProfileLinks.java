package unnamed;

import org.w3c.dom.Node;

/**
 * Holds the profile-related links (profile, order, registration, subscriptions)
 * parsed from an XML node.
 */
public class ProfileLinks
{
    public String orderLink = "";
    public String profileLink = "";
    public String registerLink = "";
    public String subscriptionsLink = "";
    public boolean enabled = false;

    /**
     * Creates an unfilled link holder; {@link #parseNode(Node)} populates it later.
     */
    public ProfileLinks() {}

    /**
     * Creates a link holder pre-filled from the given XML node.
     *
     * @param node parent node containing the link entries
     */
    public ProfileLinks(Node node)
    {
        parseNode(node);
    }

    /**
     * Parses every known link child node and overwrites the matching field.
     * Unknown children are ignored.
     *
     * @param node parent node containing the link entries
     */
    public void parseNode(Node node)
    {
        // Only direct children are read, and names match case-sensitively. A repeated element
        // overwrites the earlier one, and a field with no matching child keeps its current value.
        for (int i = 0; i < node.getChildNodes().getLength(); i++)
        {
            // Text nodes between elements also arrive here and match no name.
            Node item = node.getChildNodes().item(i);
            if (item.getNodeName().equals("isEnabled"))
            {
                // parseBoolean is true only for "true" in any letter case. "1", "yes" or " true"
                // with whitespace give false.
                this.enabled = Boolean.parseBoolean(item.getTextContent());
            }
            else if (item.getNodeName().equals("profileLink"))
            {
                this.profileLink = item.getTextContent();
            }
            else if (item.getNodeName().equals("orderLink"))
            {
                this.orderLink = item.getTextContent();
            }
            else if (item.getNodeName().equals("registerLink"))
            {
                this.registerLink = item.getTextContent();
            }
            else if (item.getNodeName().equals("subscriptionsLink"))
            {
                this.subscriptionsLink = item.getTextContent();
            }
        }
    }

    /**
     * @return whether the profile configuration is active
     */
    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * @return the profile page URL, or empty string if missing
     */
    public String getProfileLink()
    {
        return this.profileLink;
    }

    /**
     * @return the order page URL, or empty string if missing
     */
    public String getOrderLink()
    {
        return this.orderLink;
    }

    /**
     * @return the registration URL, or empty string if missing
     */
    public String getRegisterLink()
    {
        return this.registerLink;
    }

    /**
     * @return the subscription-management URL, or empty string if missing
     */
    public String getSubscriptionsLink()
    {
        return this.subscriptionsLink;
    }
}
