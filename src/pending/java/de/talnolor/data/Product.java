package de.talnolor.data;

import unnamed.Operator;
import unnamed.Message;
import unnamed.ProductStatistics;
import unnamed.MessageContainer;
import unnamed.ProductIcon;

/**
 * Common product data shared by journeys: names, category, operator, line and class.
 */
public interface Product extends MessageContainer {

    // Abgekürzter Produktname
    public String getShortName();

    // Originaler Produktname
    public String getName();

    // Sepziele Produktklasse (zB. IC)
    public String getCategory();

    // Name des Transportbetreibers
    public Operator getOperator();

    public String getId();

    /**
     * Gets the internal administration code of this journey/product
     *
     * @return admin code
     */
    public String getAdminCode();

    /**
     * Get the Product line id, if available.
     */
    public String getLineId();

    /**
     * This is distinct from getLineId(), which is only present if available.
     */
    public String getLineNumber();

    public int getProductClass();

    /**
     * This Journey Number is the long string that identifies an
     * individual journey on its line.
     */
    public String getJourneyNumber();

    /**
     * Returns the statistics for this product (e.g. occupancy)
     *
     * @return The {@link ProductStatistics} or null, if no statistics are available.
     */
    public ProductStatistics getStatistics();

    /**
     * Returns the product icon to use at this product
     *
     * @return the icon
     */
    public ProductIcon getIcon();

    /**
     * Redeclared from the inherited message contract. The number of messages comes from
     * getMessageCount().
     */
    @Override
    Message getMessage(int index);

    @Override
    int getMessageCount();
}
