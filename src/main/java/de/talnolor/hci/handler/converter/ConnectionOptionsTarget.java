/*
 * Setter interface for the options part of a connection-style request. ConnectionRequestConverter
 * writes it through fillPassLists, fillOptions and fillRequest. The two getters let fillRequest
 * copy the filters the target already holds and append new ones to them.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCIViaLocation;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.JourneyFilter;

import java.util.List;

public interface ConnectionOptionsTarget {
    void setJourneyFilters(List<? extends JourneyFilter> filters);

    void setGisFilters(List<? extends HCIGisFilter> filters);

    void setLowCost(boolean bWishUnchangedEntriesWithoutCharge);

    /**
     * The tariff request object is set only when the configuration reports tariff requests as
     * available. The flag below is always set from that same configuration.
     */
    void setTariffRequest(HCITariffRequest tariffRequest);

    void setViaLocations(List<? extends HCIViaLocation> viaLocations);

    void setAntiViaLocations(List<? extends HCIAntiViaLocation> antiViaLocations);

    void setPassList(boolean bWishPassList);

    void setAlternatives(boolean bWishAltStations);

    void setTariffRequested(boolean b);

    void setChangeSpeed(int changeSpeed);

    void setMaxChangeCount(int maxChange);

    void setAdditionalChangeTime(int addChangeTime);

    void setEcoRequested(boolean bEnhanceEcoCalc);

    void setMinChangeTime(int minChangeTime);

    void setUnsharpSearch(boolean activate);

    /**
     * fillRequest copies this list into a new ArrayList, so it must not return null.
     */
    List<JourneyFilter> getJourneyFilters();

    List<HCIGisFilter> getGisFilters();
}
