/*
 * Checks that the emergency contact editor enables saving, and its back-press guard, only once
 * both name and number are set. An activity is set up with a keyless configuration and storage,
 * the editor is added to it, and values are then set on its view model with the main looper idled
 * after each change.
 */
package de.talnolor.emergencycontact.edit

import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.config.Config
import de.talnolor.storage.StorageFacade
import de.talnolor.ui.view.ErasableEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class EmergencyContactEditFragmentTest {

    @Test
    fun aNewContactCanBeSavedOnlyWithNameAndNumberAndThenGuardsBack() {
        // Storage is set up before the configuration and before the fragment is created.
        StorageFacade.init(RuntimeEnvironment.getApplication())
        // a configuration without keys: every setting takes its default
        AppConfig.instance2 = AppConfig(RuntimeEnvironment.getApplication(), Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val fragment = EmergencyContactEditFragment.newInstance(null)
        // commitNow adds the fragment at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val save = view.findViewById<Button>(R.id.emergency_contact_button_save)

        // the inputs and the view model are bound both ways; typing lands in these values
        fragment.viewModel.name3.value = "Anna"
        // Idling the main looper delivers the LiveData change to the bound input.
        ShadowLooper.idleMainLooper()
        assertEquals("Anna", view.findViewById<ErasableEditText>(R.id.emergency_contact_input_name).getText().toString())
        // With a name but no number, both save and the back callback stay off.
        assertFalse(save.isEnabled)
        assertFalse(fragment.backPressedCallback.isEnabled)

        fragment.viewModel.phoneNumber2.value = "0301234"
        ShadowLooper.idleMainLooper()
        // Name "Anna" plus number "0301234" turns both on.
        assertTrue(save.isEnabled)
        assertTrue(fragment.backPressedCallback.isEnabled)
    }
}
