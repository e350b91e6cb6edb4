/*
 * Checks that LocationListFlyoutProvider inflates a content view whose RecyclerView has an adapter
 * and a linear layout manager, offers an error view, and returns the same view for a second
 * container. Config and MapConfiguration come from proxies built by defaults, so the view model,
 * map manager and favourites provider all run on default values.
 */
package de.talnolor.maps.flyout

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.manager.FavoriteLocationsProvider
import de.talnolor.maps.manager.MobilityMapManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LocationListFlyoutProviderTest {

    /** A proxy answering every call with the type's default (false, 0, null). */
    private inline fun <reified T> defaults(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args) ?: when (method.returnType) {
                // A proxy handler that returns null for a method with a primitive return type
                // throws NullPointerException, so boolean and int calls answer false and 0
                // instead.
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                else -> null
            }
        } as T

    @Test
    fun contentViewListsTheMapLocationsInARecyclerView() {
        // containsKey answers false, and each other call returns its second argument (the default
        // passed in) or null when there is none, so every config value takes its default.
        MainConfig(defaults<Config> { name, args -> if (name == "containsKey") false else args?.getOrNull(1) })
        // setup drives the activity through its creation lifecycle so the provider can inflate
        // views with it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val viewModel = MapViewModel(activity.application, Bundle())
        // Every MapConfiguration call answers with its return type's default.
        val config = defaults<MapConfiguration> { _, _ -> null }
        val provider = LocationListFlyoutProvider(
            activity,
            viewModel,
            MobilityMapManager(viewModel, config),
            FavoriteLocationsProvider(activity, config, MutableLiveData())
        )

        val content = provider.createContentView(FrameLayout(activity))
        val list = content.findViewById<RecyclerView>(R.id.list_map_station)

        assertNotNull(list.adapter)
        assertTrue(list.layoutManager is LinearLayoutManager)
        assertNotNull(provider.getErrorView())
        // The inflated list is reused for the next container.
        assertSame(content, provider.createContentView(FrameLayout(activity)))
    }
}
