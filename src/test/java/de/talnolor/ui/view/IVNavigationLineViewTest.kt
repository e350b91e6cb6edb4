/*
 * Binds navigation steps into IVNavigationLineView and reads its instruction, street and distance
 * views and its content description. step() builds a PlaceInfo whose description is the
 * instruction and whose name is the street, with the given distance and no messages. Each test
 * sets up the config first, because MainConfig is not set in a shared setup here. Binding a step
 * with no instruction hides the instruction view. Binding a second step into the same view
 * replaces the first step's texts and visibilities.
 */
package de.talnolor.ui.view

import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Message2
import de.talnolor.data.PlaceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class IVNavigationLineViewTest {

    /**
     * Only the description, name and distance vary between steps; the other members return fixed
     * values.
     */
    private fun step(description: String?, name: String?, distance: Int) = object : PlaceInfo {
        override fun getCityName(): String? = null
        override fun getPriority() = 0
        override fun getRank() = 0
        override fun getDistance() = distance
        override fun getName() = name
        override fun getDescription() = description
        override fun getIconName(): String? = null
        override fun getStartIndex() = 0
        override fun getEndIndex() = 1
        // The message count is 0, so any index is out of range.
        override fun getMessage(index: Int): Message2 = throw IndexOutOfBoundsException()
        override fun getMessageCount() = 0
    }

    @Test
    fun showsTheStepsInstructionStreetAndDistance() {
        // a configuration without keys: every setting takes its default
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val view = IVNavigationLineView(RuntimeEnvironment.getApplication())

        view.setNavigationElement(step("Turn left", "Main Street", 120), null, null)
        // The instruction text is trimmed before comparing, so surrounding whitespace is not part
        // of the check.
        assertEquals("Turn left", view.findViewById<TextView>(R.id.text_instruction).text.toString().trim())
        assertEquals("Main Street", view.findViewById<TextView>(R.id.text_street).text.toString())
        // A distance of 120 shows the distance view.
        assertEquals(View.VISIBLE, view.findViewById<TextView>(R.id.text_instruction_distance).visibility)
        // The description starts with the instruction followed by ", ".
        assertTrue(view.contentDescription.startsWith("Turn left, "))

        view.setNavigationElement(step(null, "Main Street", 0), null, null)
        // A distance of 0 hides the distance view.
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.text_instruction_distance).visibility)
        // With no instruction, the description ends with the street followed by ", ".
        assertTrue(view.contentDescription.endsWith("Main Street, "))
    }

    @Test
    fun aLineShownAgainForTheNextStepShowsItsStreetAndNoOldInstruction() {
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        val view = IVNavigationLineView(RuntimeEnvironment.getApplication())

        // The first step has an instruction and no street, so its views differ from those of the
        // next step.
        view.setNavigationElement(step("Turn left", null, 120), null, null)
        view.setNavigationElement(step(null, "Main Street", 80), null, null)
        // The old "Turn left" does not survive the rebind, because the instruction view is hidden.
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.text_instruction).visibility)
        val street = view.findViewById<TextView>(R.id.text_street)
        // The street view, empty on the first step, is shown again for the second.
        assertEquals(View.VISIBLE, street.visibility)
        assertEquals("Main Street", street.text.toString())
    }
}
