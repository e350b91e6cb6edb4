/*
 * Converts app GeoPoints to Maps LatLng values and adapts an ActivityEventTracker into the SDK's
 * TrmTrackingBridge. Screen views go to trackActivityScreen, while interactions, events and
 * outlinks all become trackEvent calls, with null params treated as an empty map.
 */
package de.talnolor.trm

import android.app.Activity

import com.google.android.gms.maps.model.LatLng
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge

import de.talnolor.data.GeoPoint
import de.talnolor.tracking.ActivityEventTracker

internal fun GeoPoint.toLatLng() = LatLng(getLatitude(), getLongitude())

internal fun List<GeoPoint>.toLatLngList() = map(GeoPoint::toLatLng)

internal fun ActivityEventTracker.trackingBridge() = object : TrmTrackingBridge {
    override fun trackScreen(
        screenId: String?,
        screenTitle: String,
        params: MutableMap<String, String>?,
        activity: Activity?
    ) {
        // Screen reports without an activity are dropped, and screenId is never forwarded.
        activity?.let {
            trackActivityScreen(
                screenTitle,
                params.orEmpty(),
                it
            )
        }
    }

    override fun trackInteraction(
        actionId: String?,
        actionTitle: String?,
        params: MutableMap<String, String>?,
        activity: Activity?
    ) {
        trackEvent(
            "interaction",
            params.orEmpty().toMutableMap().apply {
                if (actionId != null) put("name", actionId)
                if (actionTitle != null) put("interaction", actionTitle)
            }
        )
    }

    override fun trackEvent(
        eventId: String?,
        eventTitle: String?,
        eventValue: String?,
        params: MutableMap<String, String>?,
        activity: Activity?
    ) {
        // joinToString writes null parts as "null"; for example, ids a, null and 1 give
        // "a-null-1".
        val eventType = listOf(eventId, eventTitle, eventValue).joinToString("-")
        trackEvent(eventType, params.orEmpty())
    }

    override fun trackOutlink(
        url: String?,
        params: MutableMap<String, String>?,
        activity: Activity?
    ) {
        trackEvent(
            "outlink",
            params.orEmpty().toMutableMap().apply {
                // A null url sends the copied params without a "url" key.
                if (url != null) put("url", url)
            }
        )
    }

}
