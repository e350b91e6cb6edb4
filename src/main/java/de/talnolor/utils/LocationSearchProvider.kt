/*
 * Provides a LocationSearchCallback as a config value stored under its key, building it through
 * ViewModelFactories from the lifecycle owner and navigation passed at construction.
 */
package de.talnolor.utils

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.app.ViewModelFactories
import de.talnolor.app.ViewNavigation
import de.talnolor.locationsearch.LocationSearchCallback

class LocationSearchProvider internal constructor(private val viewNavigation: ViewNavigation, private val lifecycleOwner: LifecycleOwner) : ConfigValueProvider<LocationSearchCallback> {
    override val key: String
        get() = "HAF.KEY_LOCATION_SEARCH_PROVIDER"
    override suspend fun getValue(context: Context, defaultValue: Bundle?): LocationSearchCallback {
        // The context and defaultValue arguments are not used. Every call goes to the factory with
        // the same key string.
        return ViewModelFactories.createLocationSearchProvider(lifecycleOwner, viewNavigation, "HAF.KEY_LOCATION_SEARCH_PROVIDER")
    }
}
