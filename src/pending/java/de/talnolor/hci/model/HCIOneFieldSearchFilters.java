/*
 * Bundles two filter lists for a one-field search, HCIJourneyFilter entries in jnyFltrL and
 * HCILocationFilter entries in locFltrL. Each starts empty and is handed out as the live list,
 * which setters can replace wholesale.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiField;

public class HCIOneFieldSearchFilters {

    @ApiField
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    @ApiField
    private List<HCILocationFilter> locFltrL = new ArrayList<>();

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }

}
