/*
 * Gson-filled holder for the HCI mapping resource. Any map whose key is absent from the JSON stays
 * null.
 */
package de.talnolor.maps.data

import de.talnolor.proguard.KeepFields

@KeepFields
class MapHciMapping {

    var overlays: Map<String, String>? = null

    var mapModes: Map<String, String>? = null

    var configNames: Map<String, List<String>>? = null

    companion object {
        const val NATIVE_MAP: String = "NATIVE"
        const val NATIVE_SATELLITE: String = "NATIVE_SATELLITE"
    }

}
