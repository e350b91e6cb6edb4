/*
 * Supplies, on each call, a kotlinx enum serializer for HCIChangeTimeProfile, built with an
 * internal library helper whose visibility check the file-level suppression lifts.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Creates the enum serializer using the entries' serial names
class HCIChangeTimeProfileSerializer : Lambda<KSerializer<HCIChangeTimeProfile>>(0), () -> KSerializer<HCIChangeTimeProfile> {

    override fun invoke(): KSerializer<HCIChangeTimeProfile> {
        // Names pair with values() by position, so reordering the enum entries would mismatch
        // them; the null arrays mean no entry or class annotations.
        return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIChangeTimeProfile", HCIChangeTimeProfile.values(), arrayOf<String?>("COZY", "FAST", "SLOW", "STD"), arrayOf<Array<Annotation>?>(null, null, null, null), null)
    }

    companion object {
        @JvmField
        val INSTANCE = HCIChangeTimeProfileSerializer()
    }
}
