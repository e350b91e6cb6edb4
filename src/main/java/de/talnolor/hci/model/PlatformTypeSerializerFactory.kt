/*
 * Supplies the kotlinx serializer for PlatformType, which writes each constant as the short code
 * at the same position in names.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

class PlatformTypeSerializerFactory : () -> KSerializer<PlatformType> {
	/**
	 * Both arrays hold eleven entries matched to values() by index, and a null entry adds no
	 * annotation for that constant.
	 */
	override fun invoke(): KSerializer<PlatformType> = createAnnotatedEnumSerializer(
		serialName = "de.talnolor.hci.model.HCIPlatformType",
		values = PlatformType.values(),
		names = arrayOf("CI", "CO", "FL", "GA", "H", "PI", "PL", "SL", "ST", "U", "X"),
		entryAnnotations = arrayOf(null, null, null, null, null, null, null, null, null, null, null),
		classAnnotations = null
	)

}
