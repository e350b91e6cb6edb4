/*
 * Serializable POI type record whose plain typeCode string is compared against names like the
 * nested TypeCode constants.
 */
package com.siemens.sdk.flow.poi.data

import java.io.Serializable

data class TrmPoiType(
    val id: Int,
    val name: String,
    val description: String,
    val typeCode: String
): Serializable {
    enum class TypeCode {
        POI_EVENT,
        POI_SHOP,
        POI_SIGHTSEEING
    }
}
