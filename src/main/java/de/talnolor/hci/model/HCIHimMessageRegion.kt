package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Region mit ueberlagertem Text.
 *
 */
@Serializable
public open class HCIHimMessageRegion (
    /**
     * Koordinate des Icons der Region. Das Icon wird durch das Feld icoX spezifiziert.
     *
     */
    public var icoCrd: Coordinate? = null,
    /**
     * Liste von Indizes auf Meldungen, die Bezug zu dieser Region haben.
     *
     */
    public var msgRefL: List<Int> = listOf<Int>(),
    /**
     * Region repräsentiert durch einen Polygonzug.
     *
     */
    public var polyG: PolylineGroup? = null,
    /**
     * Art des Liniensegments.
     *
     */
    public var polyTypeL: List<Boolean> = listOf<Boolean>(),
    /**
     * Region, repräsentiert durch einen Ring.
     *
     */
    public var ring: HCIGeoRing? = null,
    /**
     * Index auf Icon
     *
     */
    public var icoX: Int? = null,
    /**
     * Identifikator der Region.
     *
     */
    public var id: String? = null,
    /**
     * Anzuzeigender Text
     *
     */
    public var name: String? = null,
)
