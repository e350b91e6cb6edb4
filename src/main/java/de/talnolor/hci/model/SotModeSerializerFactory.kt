/*
 * Creates the kotlinx serializer for HCISOTMode through the library's internal annotated-enum
 * factory, which the file-level suppression makes reachable, and each invoke builds a new
 * serializer instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

class SotModeSerializerFactory : () -> KSerializer<HCISOTMode> {
	/**
	 * names is matched to values() by index, so its twenty entries must keep the constants'
	 * declaration order, and entryAnnotations holds one null per entry, meaning no constant
	 * carries extra annotations.
	 */
	override fun invoke(): KSerializer<HCISOTMode> = createAnnotatedEnumSerializer(
		serialName = "de.talnolor.hci.model.HCISOTMode",
		values = HCISOTMode.values(),
		names = arrayOf("AT_CHANGE_STOP", "AT_CORRECTION_POINT", "AT_DESTINATION", "AT_LAST_USABLE_STOP", "AT_PASSED_STOP", "BEFORE_PASSED_STOP", "BEFORE_TRAVEL", "CHECK_COMPLETE_TRAIN", "ERROR", "ERROR_ALL_TRAINS_FILTERED", "ERROR_IN_RECONSTRUCTION", "ERROR_SEARCH_FROM_TRAIN_AT_DESTINATION", "ERROR_SEARCH_FROM_TRAIN_BEFORE_START", "ERROR_SEARCH_FROM_TRAIN_NO_TIME_AT_ARRIVAL_STATION", "ERROR_STAY_IN_CURRENT_CONNECTION", "ERROR_TRAIN_CANCELLED", "FROM_START", "IN_TRAIN", "TO_BE_DEFINED_IN_SERVER", "UNKNOWN"),
		entryAnnotations = arrayOf(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null),
		classAnnotations = null
	)

}
