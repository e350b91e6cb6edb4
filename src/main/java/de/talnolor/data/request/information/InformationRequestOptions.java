/*
 * Holds eight include flags and a list of extra option ids for an information request. Every flag
 * starts as false and the extras list starts empty. Each flag is a public field with a plain
 * getter and setter, so callers may read or write it either way with the same effect.
 */
package de.talnolor.data.request.information;

import java.util.ArrayList;
import java.util.List;

public class InformationRequestOptions {
    public boolean includeStops;
    public boolean includeFares;
    public boolean includeOperators;
    public boolean includeRemarks;
    public boolean includeNotes;
    public boolean includeAlternatives;
    public boolean includeRealtime;
    public boolean includeFootpaths;

    /**
     * getExtras hands out this same list rather than a copy, so later adds, edits through the
     * returned list, or a reassignment of this public field all show up in the next read.
     */
    public List<String> extras = new ArrayList<>();

    /**
     * Appends without checking, so duplicate or null ids are kept as given, in the order they were
     * added.
     */
    public void addExtra(String optionId) {
        extras.add(optionId);
    }

    public List<String> getExtras() {
        return extras;
    }

    public boolean isIncludeStops() {
        return includeStops;
    }

    public boolean isIncludeFares() {
        return includeFares;
    }

    public boolean isIncludeOperators() {
        return includeOperators;
    }

    public boolean isIncludeRemarks() {
        return includeRemarks;
    }

    public boolean isIncludeNotes() {
        return includeNotes;
    }

    public boolean isIncludeAlternatives() {
        return includeAlternatives;
    }

    public boolean isIncludeRealtime() {
        return includeRealtime;
    }

    public boolean isIncludeFootpaths() {
        return includeFootpaths;
    }

    public void setIncludeStops(boolean includeStops) {
        this.includeStops = includeStops;
    }

    public void setIncludeFares(boolean includeFares) {
        this.includeFares = includeFares;
    }

    public void setIncludeOperators(boolean includeOperators) {
        this.includeOperators = includeOperators;
    }

    public void setIncludeRemarks(boolean includeRemarks) {
        this.includeRemarks = includeRemarks;
    }

    public void setIncludeNotes(boolean includeNotes) {
        this.includeNotes = includeNotes;
    }

    public void setIncludeAlternatives(boolean includeAlternatives) {
        this.includeAlternatives = includeAlternatives;
    }

    public void setIncludeRealtime(boolean includeRealtime) {
        this.includeRealtime = includeRealtime;
    }

    public void setIncludeFootpaths(boolean includeFootpaths) {
        this.includeFootpaths = includeFootpaths;
    }
}
