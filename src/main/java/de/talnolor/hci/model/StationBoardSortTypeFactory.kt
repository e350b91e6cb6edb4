/*
 * Supplies a serializer for SortType under the serial name HCIStationBoardSortType. It maps the
 * constants by position to EVAID, PT and RT, and the file-level suppressions allow it to call the
 * library-internal factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object StationBoardSortTypeFactory: Function0<KSerializer<Any>> {
	/**
	 * The names array must follow the declaration order of SortType.values(). The unchecked cast
	 * lets invoke satisfy Function0<KSerializer<Any>>.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIStationBoardSortType", SortType.values(), arrayOf<String?>("EVAID", "PT", "RT"), arrayOf<Array<Annotation>?>(null, null, null), null) as KSerializer<Any>
}
