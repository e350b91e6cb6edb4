/*
 * Holds one ticket's fields, read through getters only.
 */
package unnamed;

import de.talnolor.data.TariffPrice;

import java.util.List;
import java.util.Map;

/**
 * One ticket of a tariff product in the older tariff model.
 */
public class TariffTicket {

    /**
     * false unless a value was filled in.
     */
    private boolean primary;
    private String title;
    private String description;
    private String details;
    private String buttonText;
    private TariffPrice money;
    private TariffLinkData linkData;
    /**
     * Unlike the lists of the other tariff classes, extras has no starting value, so getExtras
     * gives null unless a map was filled in; callers check for null before use.
     */
    private Map<String, List<String>> extras;

    public boolean isPrimary() {
        return primary;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public String getButtonText() {
        return buttonText;
    }

    public TariffPrice getMoney() {
        return money;
    }

    public TariffLinkData getLinkData() {
        return linkData;
    }

    public Map<String, List<String>> getExtras() {
        return extras;
    }
}
