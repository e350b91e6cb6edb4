/*
 * Builds the serializer for HCIStructGraphMethod with the library's internal enum factory, which
 * the file-level suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * The names and annotation arrays pair with values() by index, so a new enum constant needs a
 * matching entry in each.
 */
public object HciStructGraphMethodDescriptor {

    /**
     * Builds the enum serializer for HCIStructGraphMethod.
     */
    public operator fun invoke(): KSerializer<HCIStructGraphMethod> =
            createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIStructGraphMethod", HCIStructGraphMethod.values(),
                    arrayOf<String?>("JOURNEY_COURSE"), arrayOfNulls<Array<Annotation>>(1), null)
}
