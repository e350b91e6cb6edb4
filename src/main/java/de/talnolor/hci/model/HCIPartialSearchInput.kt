package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Input of a partial search, made of an optional replacement search and an optional stable segment search.
 */
@Serializable
public class HCIPartialSearchInput @JvmOverloads constructor(
    public var replacementSearch: HCIPartialSearchReplacement? = null,
    public var stableSegmentSearch: HCIPartialSearchSegment? = null,
)
