package de.talnolor.data;

/**
 * Product data of a ticket shop.
 */
public interface TicketShopProductData {

    /**
     * Tells which ticketing library handles this product.
     */
    TalnolorDataTypes.TicketingLibraryType getLibrary();

}
