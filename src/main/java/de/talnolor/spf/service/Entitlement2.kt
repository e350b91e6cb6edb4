/*
 * Declares an abstract serializable contract of provider and owner GeoLocations plus id and name.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
abstract class Entitlement2 {
    abstract val provider: GeoLocation
    abstract val id: String
    abstract val owner: GeoLocation
    abstract val name: String
}
