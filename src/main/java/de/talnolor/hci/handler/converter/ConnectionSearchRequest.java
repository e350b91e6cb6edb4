/*
 * Lets the connection converters set the options of a partial search through
 * ConnectionOptionsTarget alone; it has no origin, destination or direction setters, as those come
 * with the HCIPartialSearchInput handed to the constructor. Each method forwards to the inherited
 * field setter, list setters copying into a new ArrayList to widen List<? extends T> to List<T>
 * and detach the caller's list. The journey and GIS filter getters return copies that take effect
 * only once set back.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCIPartialSearchInput;
import de.talnolor.hci.model.HCIReconstruction;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIViaLocation;
import de.talnolor.hci.model.JourneyFilter;
import de.talnolor.hci.model.PartialSearchRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A partial search request that the connection converters fill with the options of a connection
 * search; the partial search input stands in for its locations.
 */
public class ConnectionSearchRequest extends PartialSearchRequest implements ConnectionOptionsTarget {

    public ConnectionSearchRequest(HCIPartialSearchInput input) {
        super(input);
    }

    /**
     * The reconstructions go into psOutReconL, whereas ConnectionDetailRequest's setJourneyDates
     * stores them in recon.
     */
    public void setJourneyDates(List<HCIReconstruction> reconstructions) {
        setPsOutReconL(reconstructions);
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
        // A copy: GIS filters added to it reach the request only through setGisFilters.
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
        // The via locations are copied, so later changes to the caller's list do not alter this
        // request.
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

    @Override
    public void setChangeSpeed(int changeSpeed) {
        // changeSpeed lands in extChgTime unchanged, as in the other two requests.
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
