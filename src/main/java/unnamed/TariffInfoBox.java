/*
 * Holds one price box of a tariff. Its messages are reached only through MessageContainer, by
 * index and count, while the categories, price, link and section indexes come through getters.
 */
package unnamed;

import de.talnolor.data.Message;
import de.talnolor.data.TariffPrice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A price box of a tariff for the stretch between two sections of the connection (-1 where no
 * section is given), with the categories that it sums up.
 */
public class TariffInfoBox implements MessageContainer {

    private String name;
    private String label;
    private String period;
    private String ticketType;
    private TariffPrice money;
    /**
     * Both indexes start at -1, so a box read without section indexes keeps the value for no
     * section.
     */
    private int fromSectionIndex = -1;
    private int toSectionIndex = -1;
    private TariffLinkData linkData;
    private Collection<TariffCategory> categories = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getPeriod() {
        return period;
    }

    public String getTicketType() {
        return ticketType;
    }

    public TariffPrice getMoney() {
        return money;
    }

    public int getFromSectionIndex() {
        return fromSectionIndex;
    }

    public int getToSectionIndex() {
        return toSectionIndex;
    }

    public TariffLinkData getLinkData() {
        return linkData;
    }

    public Collection<TariffCategory> getCategories() {
        return categories;
    }

    @Override
    public Message getMessage(int index) {
        // The index must lie from 0 to getMessageCount() - 1; any other value makes List.get throw
        // IndexOutOfBoundsException.
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
