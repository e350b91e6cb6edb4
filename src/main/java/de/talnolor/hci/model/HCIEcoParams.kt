/*
 * Holds the eco-calculation settings as a kotlinx-serializable object. The constructor parameters
 * are the serialized state, and the underscore-prefixed ones carry a @SerialName without the
 * underscore. The public properties below are @Transient and hold no state of their own. Each one
 * is delegated through ValueDelegates.withDefault, which receives a default value, a property
 * reference to its backing field and a list of string keys. Reads and writes through these
 * properties therefore go through the delegate, never straight to the field.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class HCIEcoParams constructor(

    /**
     * aircraft fleet
     */
    @SerialName("airFleet")
    private var _airFleet: HCIEcoAircraftFleet = HCIEcoAircraftFleet.AVG,

    private var car: Boolean = true,

    /**
     * electricity source
     */
    @SerialName("elSrc")
    private var _elSrc: HCIEcoElectricitySource = HCIEcoElectricitySource.std,

    /**
     * euro norm of the vehicle
     */
    @SerialName("euroNorm")
    private var _euroNorm: HCIEcoEuroNorm = HCIEcoEuroNorm.AVG,

    @SerialName("flt")
    private var flt: Boolean = true,

    /**
     * which flight feeder to include
     */
    @SerialName("fltFeed")
    private var fltFeed: HCIEcoFlightFeeder = HCIEcoFlightFeeder.BOTH,

    /**
     * flight occupation
     */
    @SerialName("fltLoad")
    private var fltLoad: HCIEcoFltLoad = HCIEcoFltLoad.AVG,

    /**
     * fuel type of the vehicle
     */
    @SerialName("fuelType")
    private var _fuelType: HCIEcoFuelType = HCIEcoFuelType.AVG,

    /**
     * occupation level
     */
    @SerialName("load")
    private var _load: HCIEcoLoad = HCIEcoLoad.AVG,

    @SerialName("mileage")
    private var _mileage: Int? = null,

    private var multiplier: Double = 1.0,

    private var optCarST: Boolean = false,

    /**
     * public transport occupation
     */
    private var ptLoad: EcoPTLoad = EcoPTLoad.AVG,

    /**
     * relative consumption in percent
     */
    @SerialName("relConsumption")
    private var _relConsumption: Int = 100,

    /**
     * relative vehicle weight in percent
     */
    @SerialName("relVhclWeight")
    private var _relVhclWeight: Int = 100,

    /**
     * vehicle class
     */
    private var vhclCls: HCIEcoVhclCls = HCIEcoVhclCls.MEDIUM,

    /**
     * type of engine
     */
    private var vhclEng: HCIEcoVehicleEngine = HCIEcoVehicleEngine.GAS_CONV,

    /**
     * load factor of the vehicle
     */
    private var vhclLoad: HCIEcoVehicleLoad = HCIEcoVehicleLoad.AVG

    ) {

    // Accessors delegating to the serialized backing fields above.
    @Transient
    var airFleet: HCIEcoAircraftFleet by ValueDelegates.withDefault(HCIEcoAircraftFleet.AVG,
        ::_airFleet,
        "NSB.1"
    )

    /**
     * Gets the same single key as airFleet, and the same pattern of default plus backing-field
     * reference.
     */
    @Transient
    var elSrc: HCIEcoElectricitySource by ValueDelegates.withDefault(HCIEcoElectricitySource.std,
        ::_elSrc,
        "NSB.1"
    )

    /**
     * The delegate's default repeats the constructor default (AVG), so changing one without the
     * other lets the two disagree. The 21 keys run SBB.10 to SBB.30 and are shared unchanged by
     * the next four accessors.
     */
    @Transient
    var euroNorm: HCIEcoEuroNorm by ValueDelegates.withDefault(HCIEcoEuroNorm.AVG,
        ::_euroNorm,
        "SBB.10",
        "SBB.11",
        "SBB.12",
        "SBB.13",
        "SBB.14",
        "SBB.15",
        "SBB.16",
        "SBB.17",
        "SBB.18",
        "SBB.19",
        "SBB.20",
        "SBB.21",
        "SBB.22",
        "SBB.23",
        "SBB.24",
        "SBB.25",
        "SBB.26",
        "SBB.27",
        "SBB.28",
        "SBB.29",
        "SBB.30"
    )

    /**
     * Backed by _fuelType and using the identical key list, so any edit to that list has to be
     * made in all five places.
     */
    @Transient
    var fuelType: HCIEcoFuelType by ValueDelegates.withDefault(HCIEcoFuelType.AVG,
        ::_fuelType,
        "SBB.10",
        "SBB.11",
        "SBB.12",
        "SBB.13",
        "SBB.14",
        "SBB.15",
        "SBB.16",
        "SBB.17",
        "SBB.18",
        "SBB.19",
        "SBB.20",
        "SBB.21",
        "SBB.22",
        "SBB.23",
        "SBB.24",
        "SBB.25",
        "SBB.26",
        "SBB.27",
        "SBB.28",
        "SBB.29",
        "SBB.30"
    )

    /**
     * Follows the same shape as fuelType, with the HCIEcoLoad default AVG matching the _load
     * parameter.
     */
    @Transient
    var load: HCIEcoLoad by ValueDelegates.withDefault(HCIEcoLoad.AVG,
        ::_load,
        "SBB.10",
        "SBB.11",
        "SBB.12",
        "SBB.13",
        "SBB.14",
        "SBB.15",
        "SBB.16",
        "SBB.17",
        "SBB.18",
        "SBB.19",
        "SBB.20",
        "SBB.21",
        "SBB.22",
        "SBB.23",
        "SBB.24",
        "SBB.25",
        "SBB.26",
        "SBB.27",
        "SBB.28",
        "SBB.29",
        "SBB.30"
    )

    /**
     * The delegate default is the literal 100, which equals the constructor default for
     * _relConsumption. A value set here is written through to that field and so is what gets
     * serialized under relConsumption.
     */
    @Transient
    var relConsumption: Int by ValueDelegates.withDefault(100,
        ::_relConsumption,
        "SBB.10",
        "SBB.11",
        "SBB.12",
        "SBB.13",
        "SBB.14",
        "SBB.15",
        "SBB.16",
        "SBB.17",
        "SBB.18",
        "SBB.19",
        "SBB.20",
        "SBB.21",
        "SBB.22",
        "SBB.23",
        "SBB.24",
        "SBB.25",
        "SBB.26",
        "SBB.27",
        "SBB.28",
        "SBB.29",
        "SBB.30"
    )

    /**
     * Mirrors relConsumption, with default 100, the _relVhclWeight backing field and the same
     * SBB.10 to SBB.30 keys.
     */
    @Transient
    var relVhclWeight: Int by ValueDelegates.withDefault(100,
        ::_relVhclWeight,
        "SBB.10",
        "SBB.11",
        "SBB.12",
        "SBB.13",
        "SBB.14",
        "SBB.15",
        "SBB.16",
        "SBB.17",
        "SBB.18",
        "SBB.19",
        "SBB.20",
        "SBB.21",
        "SBB.22",
        "SBB.23",
        "SBB.24",
        "SBB.25",
        "SBB.26",
        "SBB.27",
        "SBB.28",
        "SBB.29",
        "SBB.30"
    )
}
