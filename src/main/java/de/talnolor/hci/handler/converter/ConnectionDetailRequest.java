/*
 * Lets the connection converters fill a search-on-trip request through ConnectionRequestTarget and
 * ConnectionOptionsTarget, the same interfaces ConnectionRequestBuilder implements, so one
 * converter serves both requests. Each method forwards its value to the inherited field setter
 * that carries it. List setters copy into a new ArrayList, which turns a List<? extends T> into
 * the List<T> the field takes and keeps later edits of the caller's list out of the request. The
 * journey and GIS filter getters return copies too, so adding a filter takes a get, an add and a
 * set.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.hci.model.ConnectionView2;
import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationData;
import de.talnolor.hci.model.HCIReconstruction;
import de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIViaLocation;
import de.talnolor.hci.model.JourneyFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A search-on-trip request that the connection converters fill: the locations, directions and
 * options of a connection search, and the journey it is bound to.
 */
public class ConnectionDetailRequest extends HCIServiceRequest_SearchOnTrip
        implements ConnectionRequestTarget, ConnectionOptionsTarget {

    public void setJourneyId(String journeyId) {
        setJid(journeyId);
    }

    /**
     * ConnectionView2 holds only JI, so a non-null view makes the search find the trip by the
     * journey id.
     */
    public void setView(ConnectionView2 view) {
        setSotMode(view);
    }

    public void setLocationData(HCILocationData locationData) {
        setLocData(locationData);
    }

    /**
     * The reconstructions go into recon, whereas ConnectionSearchRequest's method of the same name
     * uses psOutReconL.
     */
    public void setJourneyDates(List<HCIReconstruction> reconstructions) {
        setRecon(reconstructions);
    }

    @Override
    public void setOrigins(List<? extends HCILocation> locations) {
        // After this call the request holds its own list; changing the passed list no longer
        // alters the origins.
        setDepLocs(new ArrayList<>(locations));
    }

    @Override
    public void setDestinations(List<? extends HCILocation> locations) {
        setArrLocs(new ArrayList<>(locations));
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
        setJnyFltrs(new ArrayList<>(filters));
    }

    /** A copy that the caller may extend and hand back with {@link #setJourneyFilters}. */
    @Override
    public List<JourneyFilter> getJourneyFilters() {
        return new ArrayList<>(getJnyFltrs());
    }

    @Override
    public void setGisFilters(List<? extends HCIGisFilter> filters) {
        setGisFltrs(new ArrayList<>(filters));
    }

    @Override
    public List<HCIGisFilter> getGisFilters() {
        // Like getJourneyFilters, a copy: GIS filters added to it reach the request only through
        // setGisFilters.
        return new ArrayList<>(getGisFltrs());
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
        setViaLocs(new ArrayList<>(viaLocations));
    }

    @Override
    public void setAntiViaLocations(List<? extends HCIAntiViaLocation> antiViaLocations) {
        setAntiViaLocs(new ArrayList<>(antiViaLocations));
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

    @Override
    public void setChangeSpeed(int changeSpeed) {
        // changeSpeed is stored in extChgTime as given; no range check happens here.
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
}
