/*
 * Carries the two optional parts of a partial search, an HCIPartialSearchReplacement and an
 * HCIPartialSearchSegment; both start null, and nothing here stops a caller from setting both or
 * neither.
 */
package de.talnolor.hci.model;

import unnamed.ApiField;

public class HCIPartialSearchInput {

    @ApiField
    private HCIPartialSearchReplacement replacementSearch;
    @ApiField
    private HCIPartialSearchSegment stableSegmentSearch;

    public HCIPartialSearchReplacement getReplacementSearch() {
        return replacementSearch;
    }

    public HCIPartialSearchSegment getStableSegmentSearch() {
        return stableSegmentSearch;
    }

    public void setReplacementSearch(HCIPartialSearchReplacement replacementSearch) {
        this.replacementSearch = replacementSearch;
    }

    public void setStableSegmentSearch(HCIPartialSearchSegment stableSegmentSearch) {
        this.stableSegmentSearch = stableSegmentSearch;
    }

}
