/*
 * Builds the kotlinx serializer for HCIStyleType through a library-internal factory, which the
 * file-level suppress and opt-in make callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package de.talnolor.hci.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 *  Creates the enum serializer for HCIStyleType with the serial name of each entry.
 */
internal object StyleTypeSerializerFactory : () -> KSerializer<HCIStyleType> {
	/**
	 * Names pair with HCIStyleType.values() by position, so their order must follow the enum's
	 * declaration order; no entry carries annotations.
	 */
	override fun invoke(): KSerializer<HCIStyleType> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIStyleType", HCIStyleType.values(),
	                                                                  arrayOf<String?>("B", "BI", "I", "N", "U"),
	                                                                  arrayOf<Array<Annotation>?>(null, null, null, null, null), null)
}
