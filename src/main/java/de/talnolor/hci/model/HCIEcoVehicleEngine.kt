/*
 * Lists the engine types for the eco parameters as a kotlinx.serialization enum. The JSON carries
 * the lower-case @SerialName strings, not the upper-case constant names.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIEcoVehicleEngine in the HCI backend's JSON, in the order of HCIEcoVehicleEngineDescriptor.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoVehicleEngine")
enum class HCIEcoVehicleEngine {
    @SerialName("avg")
    AVG,
    /**
     * The fuel-based engines follow one pattern, conv and then euro1 to euro6, so "diesel_euro3"
     * decodes to DIESEL_EURO3. Kotlin's valueOf("diesel_euro3") would throw, because only the
     * serializer knows the lower-case form.
     */
    @SerialName("diesel_conv")
    DIESEL_CONV,
    @SerialName("diesel_euro1")
    DIESEL_EURO1,
    @SerialName("diesel_euro2")
    DIESEL_EURO2,
    @SerialName("diesel_euro3")
    DIESEL_EURO3,
    @SerialName("diesel_euro4")
    DIESEL_EURO4,
    @SerialName("diesel_euro5")
    DIESEL_EURO5,
    @SerialName("diesel_euro6")
    DIESEL_EURO6,
    @SerialName("electric")
    ELECTRIC,
    @SerialName("gas_conv")
    GAS_CONV,
    @SerialName("gas_euro1")
    GAS_EURO1,
    @SerialName("gas_euro2")
    GAS_EURO2,
    @SerialName("gas_euro3")
    GAS_EURO3,
    @SerialName("gas_euro4")
    GAS_EURO4,
    @SerialName("gas_euro5")
    GAS_EURO5,
    @SerialName("gas_euro6")
    GAS_EURO6,
    /**
     * avg, electric and hybrid stand alone, with no norm suffix.
     */
    @SerialName("hybrid")
    HYBRID,
    @SerialName("lpg_conv")
    LPG_CONV,
    @SerialName("lpg_euro1")
    LPG_EURO1,
    @SerialName("lpg_euro2")
    LPG_EURO2,
    @SerialName("lpg_euro3")
    LPG_EURO3,
    @SerialName("lpg_euro4")
    LPG_EURO4,
    @SerialName("lpg_euro5")
    LPG_EURO5,
    @SerialName("lpg_euro6")
    LPG_EURO6
}
