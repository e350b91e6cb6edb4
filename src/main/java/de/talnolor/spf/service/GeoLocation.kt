/*
 * Serializable latitude and longitude pair in which either coordinate may be missing and defaults
 * to null.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class GeoLocation(val lat: Double? = null, val lng: Double? = null)
