/*
 * Reads the tariff data of one connection as a three-level tree of pricing sets, pricings and
 * tickets, where each key is an absolute plan offset. The key methods add tbase to a stored
 * relative start, plus idx times the record size the plan reports for that level. Those keys then
 * go to the count, named-value and field readers of the next level down. Callers therefore walk
 * downward from pricing sets and use each count to bound idx.
 */
package de.talnolor.data.pln;

import de.talnolor.data.TariffData;
import de.talnolor.data.TariffProductData;

import java.util.Hashtable;

/**
 * This class is used for reading tariff data from a talnolor plan.
 *
 * @see TalnolorPlan
 */

public class PlnTariff extends TariffData {

    /**
     * Byte offsets inside the records: a tariff connection record holds its pricing-set count at
     * +2 and their relative start at +0, and the constants below repeat that pattern for pricing
     * sets, pricings and tickets.
     */
    protected static final int TRFCON_PSET_NUM = 2;
    protected static final int TRFCON_PSET_OFFS = 0;
    protected static final int PSET_PRCG_NUM = 2;
    protected static final int PSET_PRCG_OFFS = 0;
    protected static final int PSET_NAMVAL_POS = 4;
    protected static final int PRCG_TICKET_NUM = 2;
    protected static final int PRCG_TICKET_OFFS = 0;
    protected static final int PRCG_NAMVAL_POS = 4;
    protected static final int TICKET_TARIFF = 0;
    protected static final int TICKET_TRAVELLER = 2;
    protected static final int TICKET_PRICE = 4;
    protected static final int TICKET_CURRENCY = 8;
    protected static final int TICKET_NAMVAL_POS = 10;

    protected TalnolorPlan hplan;
    protected int tbase;
    /**
     * Absolute offset of this connection's tariff record, looked up by the plan once in the
     * constructor.
     */
    protected int tcon;

    // Constructor
    protected PlnTariff(TalnolorPlan hplan, int tbase, int con) {
        this.hplan = hplan;
        this.tbase = tbase;
        tcon = hplan.getTrfConOffs(tbase, con);
    }

    // Pricing sets
    @Override
    public int getPricingSetNum() {
        return hplan.convert16(tcon + TRFCON_PSET_NUM);
    }

    @Override
    public int getPricingSetKey(int idx) {
        // With tbase 1000, a stored start of 40 and a pricing-set size of 8, idx 2 gives key 1000
        // + 40 + 16 = 1056.
        return tbase + hplan.convert16(tcon + TRFCON_PSET_OFFS) + idx * hplan.getTrfPricingSetSize(tbase);
    }

    @Override
    public Hashtable<String, String> getPricingSetNamedValues(int psetkey) {
        return hplan.getNamedValues(hplan.convert16(psetkey + PSET_NAMVAL_POS));
    }

    // Pricings
    @Override
    public int getPricingNum(int psetkey) {
        return hplan.convert16(psetkey + PSET_PRCG_NUM);
    }

    @Override
    public int getPricingKey(int psetkey, int idx) {
        return tbase + hplan.convert16(psetkey + PSET_PRCG_OFFS) + idx * hplan.getTrfPricingSize(tbase);
    }

    @Override
    public Hashtable<String, String> getPricingNamedValues(int pkey) {
        return hplan.getNamedValues(hplan.convert16(pkey + PRCG_NAMVAL_POS));
    }

    // Tickets
    @Override
    public int getTicketNum(int pkey) {
        return hplan.convert16(pkey + PRCG_TICKET_NUM);
    }

    @Override
    public int getTicketKey(int pkey, int idx) {
        return tbase + hplan.convert16(pkey + PRCG_TICKET_OFFS) + idx * hplan.getTrfTicketSize(tbase);
    }

    @Override
    public Hashtable<String, String> getTicketNamedValues(int tkey) {
        return hplan.getNamedValues(hplan.convert16(tkey + TICKET_NAMVAL_POS));
    }

    // Ticket items
    @Override
    public String getTariffName(int tkey) {
        return hplan.getText(hplan.convert16(tkey + TICKET_TARIFF));
    }

    @Override
    public String getTicketTraveller(int tkey) {
        return hplan.getText(hplan.convert16(tkey + TICKET_TRAVELLER));
    }

    @Override
    public int getTicketPrice(int tkey) {
        // The price is the raw value read with convert32; no scaling or currency handling is
        // applied here.
        return hplan.convert32(tkey + TICKET_PRICE);
    }

    @Override
    public String getTicketCurrency(int tkey) {
        return hplan.getText(hplan.convert16(tkey + TICKET_CURRENCY));
    }

    @Override
    public TariffProductData getTicketShopData(int tkey) {
        return null;
    }

    @Override
    public TariffProductData getTicketShopData(String ticketcode) {
        return null;
    }
}
