package de.talnolor.data;

import java.util.Date;
import java.util.List;

/**
 * Information about a tariff product.
 */
public interface TariffProductData {

    String getComfortLevelIdentifier();

    String getProductIdentifier();

    String getProductOwnerIdentifier();

    String getCustomerTypeIdentifier();

    String getCurrency();

    String getPath();

    int getPrice();

    int getQuantity();

    String getTariffLevelIdentifier();

    List<String> getTariffZoneIdentifiers();

    String getReconstructionKey();

    Location2 getStartLocation();

    Location2 getDestinationLocation();

    Date getValidityBegin();

    TalnolorDataTypes.TicketingLibraryType requiredLibrary();

    Location2 getViaLocation();

    boolean isFlatFare();

    String getService();

}
