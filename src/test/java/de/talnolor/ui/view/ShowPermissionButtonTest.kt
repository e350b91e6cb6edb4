/*
 * Checks that ShowPermissionButton follows only the model set last. Two equal models are set one
 * after the other. A status change on the replaced model leaves the text at "Off", while the same
 * change on the current model shows "On".
 */
package de.talnolor.ui.view

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShowPermissionButtonTest {

    @Test
    fun onlyTheLastSetModelChangesTheStatus() {
        val button = ShowPermissionButton(RuntimeEnvironment.getApplication())
        val oldModel = ShowPermissionButtonModel("Contacts", null, "Find contacts", "permission-contacts")
        val newModel = ShowPermissionButtonModel("Contacts", null, "Find contacts", "permission-contacts")
        button.setModel(oldModel)
        // The second model replaces the first, so the button must stop following the first one.
        button.setModel(newModel)

        oldModel.setOnOff(true)
        assertEquals("Off", button.getStatusView()!!.text.toString())
        newModel.setOnOff(true)
        assertEquals("On", button.getStatusView()!!.text.toString())
    }
}
