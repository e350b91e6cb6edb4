package de.talnolor.data;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Optional parts default to null, an empty list or 0, so subclasses override only what they
 * provide.
 */
public abstract class TariffData {

    public static final String FILTER_PREFIX = "filter.";

    /**
     * Null by default, meaning no details.
     */
    public String getTariffDetails(int pos) {
        return null;
    }

    public abstract String getTariffName(int pos);

    /**
     * Returns the amount of prices of a single journeysection
     *
     * @param pos Index of journeysection
     */
    public abstract int getPricingNum(int pos);

    /**
     * Returns the amount of prices of all journeysections
     */
    public abstract int getPricingSetNum();

    /*
     * Returns the priceKeys of a single journeysection
     * @param pos an index of pricingSets starting with 0
     */
    public abstract int getPricingKey(int pos, int pos2);

    /*
     * Returns the priceKeys of all journeysections
     * @param pos an index of journeysections starting with 0
     */
    public abstract int getPricingSetKey(int pos);

    public abstract String getTicketCurrency(int pos);

    public abstract int getTicketPrice(int pos);

    public abstract String getTicketTraveller(int pos);

    public abstract int getTicketNum(int pos);

    public abstract int getTicketKey(int pos, int pos2);

    public String getIconRef(int pos) {
        return null;
    }

    public abstract Hashtable<String, String> getPricingNamedValues(int nr);

    public abstract Hashtable<String, String> getPricingSetNamedValues(int nr);

    public abstract Hashtable<String, String> getTicketNamedValues(int nr);

    /**
     * Shop data can be looked up by position or by ticket reference.
     */
    public abstract TariffProductData getTicketShopData(int nr);

    public abstract TariffProductData getTicketShopData(String ticketRef);

    public String getClickoutURL() {
        return null;
    }

    /**
     * Returns a new empty list on each call, never null.
     */
    public List<TariffInfoBoxGroup> getTariffInfoBoxGroups() {
        return new ArrayList<>();
    }

    /**
     * null value means the default button text will be used.
     */
    public String getButtonText(int nr) {
        return null;
    }

    public ExternalContentObject getExternalContentFareList(int nr) {
        return null;
    }

    public ExternalContentObject getExternalContent() {
        return null;
    }

    @Nullable
    public TariffPrice getOverviewPrice() {
        return null;
    }

    /**
     * 0 unless a subclass reports another status.
     */
    public int getStatus() {
        return 0;
    }

    @Nullable
    public ExternalContentObject getQuickActionExternalContent() {
        return null;
    }

}
