/*
 * Holds one tariff category's fields, read through getters only; the product and message lists
 * start as empty lists rather than null.
 */
package unnamed;

import de.talnolor.data.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of a tariff, holding its products.
 */
public class TariffCategory {

    private String name;
    private String description;
    private String note;
    /**
     * An Integer, so it may be null, unlike the int sort order of a product.
     */
    private Integer sortOrder;
    private List<TariffProduct> products = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public List<TariffProduct> getProducts() {
        return products;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
