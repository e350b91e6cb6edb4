package de.talnolor.data.ticketing

/**
 * Where the loading of an entitlement's ticket content stands.
 */
enum class EntitlementLoadingState {
    LOADING,
    LOADED,
    FAILED,
}
