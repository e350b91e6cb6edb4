/*
 * Builds the kotlinx serializer for MessageStyleType through the library's internal annotated-enum
 * factory, and the file-level suppression is what makes that call compile.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

class MessageStyleTypeSerializerFactory : () -> KSerializer<MessageStyleType> {
	/**
	 * Wire names pair with values() by index, so their order must follow the enum's declaration
	 * order.
	 */
	override fun invoke(): KSerializer<MessageStyleType> = createAnnotatedEnumSerializer(
		serialName = "de.talnolor.hci.model.HCIMessageStyleType",
		values = MessageStyleType.values(),
		names = arrayOf("C", "I", "M", "U"),
		entryAnnotations = arrayOf(null, null, null, null),
		classAnnotations = null
	)

}
