/*
 * Converts HCI model objects into the app's data types, and app values into an HCI request. The
 * tariff extensions each wrap one section id in a SectionSelector. buildBoundsRequest builds a
 * geo-feature position request from a rectangle and optional search parts. toSortType maps each
 * scoring type to a connection sort type. The functions share no state and can be called in any
 * order.
 */
@file:JvmName("ConverterKt")

package de.talnolor.data.hci

import de.talnolor.data.GeoFeatureType
import de.talnolor.data.GeoRect
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.SectionSelector
import de.talnolor.hci.model.ConnectionSection
import de.talnolor.hci.model.GeoFeatureTypeSelection
import de.talnolor.hci.model.HCITariffFare
import de.talnolor.hci.model.HCITariffFareSet
import de.talnolor.hci.model.HCITariffInfoBox
import de.talnolor.hci.model.HciGeoFeatureGeoPosRequest
import de.talnolor.hci.model.HciGeoSelection
import de.talnolor.hci.model.LocationFilter
import de.talnolor.hci.model.ScoringType

/**
 * toPriceFilter, toTimeFilter and toDelayFilter read tSecId, while the three functions below read
 * fSecId, so the function chosen, not the receiver type, decides which id the selector carries.
 */
internal fun HCITariffFare.toPriceFilter() = SectionSelector(secId = tSecId)

internal fun HCITariffFareSet.toTimeFilter() = SectionSelector(secId = tSecId)

internal fun HCITariffInfoBox.toDelayFilter() = SectionSelector(secId = tSecId)

internal fun HCITariffFare.toDurationFilter() = SectionSelector(secId = fSecId)

internal fun HCITariffFareSet.toChangeFilter() = SectionSelector(secId = fSecId)

internal fun HCITariffInfoBox.toWalkFilter() = SectionSelector(secId = fSecId)

internal fun buildBoundsRequest(
        bounds: GeoRect,
        query: String?,
        provider: String?,
        filter: LocationFilter?,
        selection: GeoFeatureType?
): HciGeoFeatureGeoPosRequest = HciGeoFeatureGeoPosRequest().also {
    // geoSelect is always filled from bounds, even when every optional argument is null.
    it.geoSelect = HciGeoSelection().also { geoSelection ->
        geoSelection.rect = toHciGeoRect(bounds)
    }
    it.query = query
    it.provider = provider
    // A null filter gives an empty list, not a null list; a non-null filter gives a one-element
    // list.
    it.locFltrL = listOfNotNull(filter)
    // typeSelect stays null when selection is null.
    it.typeSelect = selection?.toGeoFeatureType()?.let { referenceType ->
        GeoFeatureTypeSelection().also { geoFeatureTypeSelection ->
            geoFeatureTypeSelection.type = referenceType
        }
    }
}

/** The section's kind (its HCI section type name); the model's section carries no name of its own. */
val ConnectionSection.displayName: String
    get() = type.name

/**
 * The when has no else branch, so every new ScoringType constant needs its own arm here.
 */
internal fun toSortType(scoringType: ScoringType): TalnolorDataTypes.ConnectionSortType = when (scoringType) {
    ScoringType.AT -> TalnolorDataTypes.ConnectionSortType.TIME_ARRIVAL
    ScoringType.CF -> TalnolorDataTypes.ConnectionSortType.COMFORT
    // CO maps to PRICE, while CO2 maps to CO_2 further down; the two are not interchangeable.
    ScoringType.CO -> TalnolorDataTypes.ConnectionSortType.PRICE
    ScoringType.DT -> TalnolorDataTypes.ConnectionSortType.TIME_DEPARTURE
    ScoringType.TI -> TalnolorDataTypes.ConnectionSortType.DURATION
    ScoringType.UT -> TalnolorDataTypes.ConnectionSortType.USEABLE_TIME
    ScoringType.PT -> TalnolorDataTypes.ConnectionSortType.TIME_AUTO
    ScoringType.CO2 -> TalnolorDataTypes.ConnectionSortType.CO_2
    ScoringType.OC -> TalnolorDataTypes.ConnectionSortType.OCCUPATION
    ScoringType.CAL -> TalnolorDataTypes.ConnectionSortType.CALORIES
}
