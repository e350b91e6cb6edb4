package de.talnolor.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import de.talnolor.android.config.ConfigValueProvider
import de.talnolor.android.config.RuntimeConfig
import de.talnolor.utils.IconPickerProvider
import de.talnolor.utils.LocationSearchProvider

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * Adds the location search and icon picker providers to the RuntimeConfig and
 * removes them again when the lifecycle is destroyed
 */
fun TalnolorBaseApp.injectProviders() {
    // The same instances are kept so removeProvider receives exactly the objects that were added.
    val providers: List<ConfigValueProvider<*>> = listOf(
        LocationSearchProvider(screenNavigation, this),
        IconPickerProvider(screenNavigation, this)
    )
    providers.forEach { RuntimeConfig.addProvider(it) }
    // Removal runs in lifecycleScope, tied to this app object's lifecycle.
    lifecycleScope.launch {
        try {
            awaitCancellation()
        } finally {
            providers.forEach { RuntimeConfig.removeProvider(it) }
        }
    }
}
