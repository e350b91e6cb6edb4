/*
 * Lets the connection converters fill a trip search request through ConnectionRequestTarget and
 * ConnectionOptionsTarget; each method forwards to the inherited trip-search field setter. List
 * setters copy into a new ArrayList, turning List<? extends T> into the field's List<T> and
 * detaching the caller's list, and the journey and GIS filter getters return copies to be extended
 * and set back. The four accessors at the end return what the inherited getters give, without that
 * copy.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIViaLocation;
import de.talnolor.hci.model.JourneyFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A trip search request that the connection converters fill: it takes the locations and
 * directions of a search and its options (vias, filters, change times, tariff), each into the
 * trip search field that carries it.
 */
public class ConnectionRequestBuilder extends HCIServiceRequest_TripSearch
        implements ConnectionRequestTarget, ConnectionOptionsTarget {

    /**
     * The super constructor gets arrival locations first and departure locations second, in the
     * order received; a caller passing origins first would swap the trip's ends.
     */
    public ConnectionRequestBuilder(List<HCILocation> arrLocL, List<HCILocation> depLocL) {
        super(arrLocL, depLocL);
    }

    @Override
    public void setOrigins(List<? extends HCILocation> locations) {
        // Replaces the departure list given to the constructor with a copy of locations.
        setDepLocL(new ArrayList<>(locations));
    }

    @Override
    public void setDestinations(List<? extends HCILocation> locations) {
        setArrLocL(new ArrayList<>(locations));
    }

    @Override
    public void setOutwardForward(boolean b) {
        setOutFrwd(b);
    }

    @Override
    public void setReturnForward(boolean b) {
        setRetFrwd(b);
    }

    @Override
    public void setJourneyFilters(List<? extends JourneyFilter> filters) {
        setJnyFltrL(new ArrayList<>(filters));
    }

    /** A copy that the caller may extend and hand back with {@link #setJourneyFilters}. */
    @Override
    public List<JourneyFilter> getJourneyFilters() {
        return new ArrayList<>(getJnyFltrL());
    }

    @Override
    public void setGisFilters(List<? extends HCIGisFilter> filters) {
        setGisFltrL(new ArrayList<>(filters));
    }

    @Override
    public List<HCIGisFilter> getGisFilters() {
        // A copy, as with journey filters: added GIS filters take effect only after setGisFilters.
        return new ArrayList<>(getGisFltrL());
    }

    @Override
    public void setLowCost(boolean lowCost) {
        setEconomic(lowCost);
    }

    @Override
    public void setTariffRequest(HCITariffRequest tariffRequest) {
        setTrfReq(tariffRequest);
    }

    @Override
    public void setViaLocations(List<? extends HCIViaLocation> viaLocations) {
        setViaLocL(new ArrayList<>(viaLocations));
    }

    @Override
    public void setAntiViaLocations(List<? extends HCIAntiViaLocation> antiViaLocations) {
        setAntiViaLocL(new ArrayList<>(antiViaLocations));
    }

    @Override
    public void setPassList(boolean passList) {
        setGetPasslist(passList);
    }

    @Override
    public void setAlternatives(boolean alternatives) {
        setGetAltCoordinates(alternatives);
    }

    @Override
    public void setTariffRequested(boolean tariff) {
        setGetTariff(tariff);
    }

    @Override
    public void setEcoRequested(boolean eco) {
        setGetEco(eco);
    }

    /**
     * changeSpeed is stored in extChgTime as given, with no range check here.
     */
    @Override
    public void setChangeSpeed(int changeSpeed) {
        setExtChgTime(changeSpeed);
    }

    @Override
    public void setMaxChangeCount(int maxChange) {
        setMaxChg(maxChange);
    }

    @Override
    public void setAdditionalChangeTime(int addChangeTime) {
        setSupplChgTime(addChangeTime);
    }

    @Override
    public void setMinChangeTime(int minChangeTime) {
        setMinChgTime(minChangeTime);
    }

    @Override
    public void setUnsharpSearch(boolean activate) {
        setUshrp(activate);
    }

    /**
     * startLocations and endLocations read the departure and arrival lists, matching setOrigins
     * and setDestinations.
     */
    public List<HCILocation> startLocations() {
        return getDepLocL();
    }

    public List<HCILocation> endLocations() {
        return getArrLocL();
    }

    public List<HCIViaLocation> viaLocations() {
        return getViaLocL();
    }

    /**
     * Unlike getJourneyFilters, no copy is made here; the result is whatever getJnyFltrL returns.
     */
    public List<JourneyFilter> filters() {
        return getJnyFltrL();
    }
}
