/*
 * Builds a kotlinx.serialization serializer for the HCIEcoVehicleEngine enum, using each entry's
 * short lowercase serial name instead of its Kotlin name. The object is itself a no-argument
 * function, so invoking it returns a new serializer. The file-level suppression is what allows the
 * internal createAnnotatedEnumSerializer helper to be called.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Creates the serializer for the [HCIEcoVehicleEngine] enum with the serial names of its entries.
 */
object HCIEcoVehicleEngineDescriptor : () -> KSerializer<HCIEcoVehicleEngine> {
    /**
     * Names are matched to values() by position, so the 24 strings must follow the enum's
     * declaration order. For example, the first entry is written and read as "avg". Each null in
     * the second array means that entry carries no extra annotations.
     */
    override operator fun invoke(): KSerializer<HCIEcoVehicleEngine> = createAnnotatedEnumSerializer(
        "de.talnolor.hci.model.HCIEcoVehicleEngine",
        HCIEcoVehicleEngine.values(),
        arrayOf("avg", "diesel_conv", "diesel_euro1", "diesel_euro2", "diesel_euro3", "diesel_euro4", "diesel_euro5", "diesel_euro6", "electric", "gas_conv", "gas_euro1", "gas_euro2", "gas_euro3", "gas_euro4", "gas_euro5", "gas_euro6", "hybrid", "lpg_conv", "lpg_euro1", "lpg_euro2", "lpg_euro3", "lpg_euro4", "lpg_euro5", "lpg_euro6"),
        arrayOf(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null),
        null
    )
}
