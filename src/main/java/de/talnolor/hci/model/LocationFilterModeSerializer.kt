// createAnnotatedEnumSerializer is published but internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.talnolor.hci.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer using the HCI serial names
object LocationFilterModeSerializer: Lambda<KSerializer<Any>>(0), Function0<KSerializer<Any>> {
    /**
     * BIT, EXC and INC match LocationFilterMode.values() by index. The annotation array must also
     * have one entry per constant.
     */
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCILocationFilterMode", LocationFilterMode.values(), arrayOf("BIT", "EXC", "INC"), arrayOf<Array<Annotation>?>(null, null, null), null) as KSerializer<Any>
}
