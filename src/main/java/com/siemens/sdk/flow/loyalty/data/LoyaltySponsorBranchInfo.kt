package com.siemens.sdk.flow.loyalty.data

import android.location.Location

/** The shops of a sponsor, each with its place as "lat,lng". */
data class LoyaltySponsorBranchInfo(val shops: List<Shop> = emptyList()) {

    data class Shop(val name: String? = null, val address: String? = null, val latlng: String = "")

    /** The distance to the nearest shop, as "850 m" or "3.2 km"; empty without shops. */
    fun identifyNearestShopDistance(location: Location): String {
        val meters = shops.mapNotNull { shop ->
            val parts = shop.latlng.split(",")
            if (parts.size != 2) return@mapNotNull null
            val lat = parts[0].trim().toDoubleOrNull() ?: return@mapNotNull null
            val lng = parts[1].trim().toDoubleOrNull() ?: return@mapNotNull null
            val result = FloatArray(1)
            Location.distanceBetween(location.latitude, location.longitude, lat, lng, result)
            result[0]
        }.minOrNull() ?: return ""
        return if (meters < 1000) "${meters.toInt()} m" else String.format("%.1f km", meters / 1000)
    }
}
