/*
 * Holds one product's fields, its tickets and its messages, read through getters only; the ticket
 * and message lists start as empty lists.
 */
package unnamed;

import de.talnolor.data.Message;
import de.talnolor.data.TariffPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of a tariff category with its tickets. A negative sort order means the category's
 * order applies.
 */
public class TariffProduct {

    private String name;
    private String description;
    private String code;
    private String details;
    /**
     * -1 is the start value, so a product read without its own sort order keeps a negative value.
     */
    private int sortOrder = -1;
    private TariffPrice money;
    private TariffLinkData linkData;
    private List<TariffTicket> tickets = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getDetails() {
        return details;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public TariffPrice getMoney() {
        return money;
    }

    public TariffLinkData getLinkData() {
        return linkData;
    }

    public List<TariffTicket> getTickets() {
        return tickets;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
