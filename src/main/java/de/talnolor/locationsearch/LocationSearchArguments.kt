/*
 * Stores a location-search setup in a screen's arguments. A LocationResultTarget, built from the
 * request key and an optional payload, goes into a new Bundle together with the configuration,
 * each under a fixed key. The internal variant forwards with no payload. The object exposes both
 * calls as static methods.
 */
package de.talnolor.locationsearch

import android.os.Bundle
import de.talnolor.ui.screen.LocationSearchScreen
import java.io.Serializable

internal fun LocationSearchScreen.attachLocationSearch(
    config: LocationSearchConfiguration,
    requestKey: String,
) {
    attachLocationSearchWithResult(config, requestKey)
}

fun LocationSearchScreen.attachLocationSearchWithResult(
    config: LocationSearchConfiguration,
    requestKey: String,
    payload : Serializable? = null) {
    val args = Bundle()
    args.putSerializable("LocationSearch.LocationResult", LocationResultTarget(requestKey, payload))
    args.putSerializable("LocationSearchScreen.LocationSearchConfiguration", config)
    // Replaces any arguments already on the screen instead of merging with them, so entries set
    // earlier are lost.
    arguments = args
}

/**
 * The same two calls for callers that name them through the class (Java, and Kotlin callers that
 * pass the screen first).
 */
object LocationSearchArguments {
    @JvmStatic
    fun attachLocationSearch(screen: LocationSearchScreen, config: LocationSearchConfiguration, requestKey: String) =
        screen.attachLocationSearch(config, requestKey)

    /**
     * JvmOverloads also gives Java callers an overload without the payload, which passes null for
     * it.
     */
    @JvmStatic
    @JvmOverloads
    fun attachLocationSearchWithResult(screen: LocationSearchScreen, config: LocationSearchConfiguration, requestKey: String, payload: Serializable? = null) =
        screen.attachLocationSearchWithResult(config, requestKey, payload)
}
