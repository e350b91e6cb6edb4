/*
 * Serializable model of an eco block holding a price, emission values, distance, duration, rating
 * and carrier type. Four values (co2el, nmvoc, primeEnergy, ubp13) are stored in private fields
 * that keep the JSON names through @SerialName. Each is exposed through a public delegated
 * property built by ValueDelegates.withDefault.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter has a default, so kotlinx.serialization treats each key as optional;
 * a missing key yields null, 0.0, -1 for dist or PUT for type.
 */
@Serializable
public class HCIEco(
    public var totalPrice: HCITariffPrice? = null,
    public var co2: Double? = null,
    @SerialName("co2el") private var _co2el: Double = 0.0,
    public var co2f: Double = 0.0,
    public var dist: Int = -1,
    public var dur: String? = null,
    public var nmhc: Double = 0.0,
    @SerialName("nmvoc") private var _nmvoc: Double = 0.0,
    public var nox: Double = 0.0,
    public var part: Double = 0.0,
    public var part10: Double = 0.0,
    public var partV: Double = 0.0,
    public var prime: Double = 0.0,
    @SerialName("primeEnergy") private var _primeEnergy: Double = 0.0,
    public var primef: Double = 0.0,
    public var rating: Int? = null,
    public var so2: Double = 0.0,
    public var type: HCIEcoCarrierType = HCIEcoCarrierType.PUT,
    public var ubp: Double = 0.0,
    @SerialName("ubp13") private var _ubp13: Double = 0.0,
) {
    /**
     * A delegated property has no backing field, so kotlinx.serialization skips it; only _co2el is
     * serialized as "co2el".
     */
    public var co2el: Double by ValueDelegates.withDefault(
        0.0, ::_co2el,
        "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17",
        "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27",
        "SBB.28", "SBB.29", "SBB.30",
    )

    /**
     * Same pattern as co2el, backed by _nmvoc.
     */
    public var nmvoc: Double by ValueDelegates.withDefault(
        0.0, ::_nmvoc,
        "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17",
        "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27",
        "SBB.28", "SBB.29", "SBB.30",
    )

    /**
     * Same pattern, backed by _primeEnergy.
     */
    public var primeEnergy: Double by ValueDelegates.withDefault(
        0.0, ::_primeEnergy,
        "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17",
        "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27",
        "SBB.28", "SBB.29", "SBB.30",
    )

    /**
     * Same pattern, backed by _ubp13.
     */
    public var ubp13: Double by ValueDelegates.withDefault(
        0.0, ::_ubp13,
        "SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17",
        "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27",
        "SBB.28", "SBB.29", "SBB.30",
    )
}
