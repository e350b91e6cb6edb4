/*
 * Binds HistoryLocationViewModel instances into a LocationView using a hand-made LifecycleOwner.
 * The owner is held at RESUMED so observers tied to it are active. Storage and config are set up
 * before each test. The main looper is idled so posted updates reach the views. After a model is
 * replaced, changes to the former model must no longer reach the view.
 */
package de.talnolor.ui.view

import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Location
import de.talnolor.storage.StorageFacade
import de.talnolor.ui.viewmodel.HistoryLocationViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LocationViewTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StorageFacade.init(context)
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    @Test
    fun showsTheLocationNameAsTitleAndItsDescriptionBelow() {
        val owner = object : LifecycleOwner {
            // createUnsafe builds a registry without main-thread checks, and setting RESUMED makes
            // the owner active at once.
            override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val view = LocationView(context)

        view.setViewModel(HistoryLocationViewModel(context, Location(name = "Central Station", description = "Bus stop"), true), owner)
        // Idling delivers the model's posted values to the title and subtitle views.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Central Station", view.titleView.text.toString())
        assertEquals("Bus stop", view.subtitleView.text.toString())
    }

    @Test
    fun aRowGivenAnotherLocationNoLongerFollowsTheFormerLocationsFavoriteState() {
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val view = LocationView(context)
        val former = HistoryLocationViewModel(context, Location(name = "Central Station"), true)
        view.setViewModel(former, owner)
        // The second location is not favourable, so the favourite button it drives is hidden.
        view.setViewModel(HistoryLocationViewModel(context, Location(name = "Harbour", isFavorable = false), true), owner)
        shadowOf(Looper.getMainLooper()).idle()
        val favoriteButton = view.favoriteAndDistanceView.favoriteButton
        assertEquals(View.GONE, favoriteButton.visibility)

        // A new location pushed into the replaced model must not reach the view, so the button
        // stays as the current model set it.
        former.setLocation(Location(name = "Central Station"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, favoriteButton.visibility)
    }
}
