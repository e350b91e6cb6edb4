/*
 * Inflates the permission button layout through data binding, binds a model and checks the bound
 * text. Later model changes must reach the views once pending bindings run. The root view must
 * lead back to the same binding.
 */
package de.talnolor.android.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import org.robolectric.RuntimeEnvironment
import de.talnolor.android.R
import de.talnolor.ui.view.ShowPermissionButtonModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataBindingRuntimeTest {

    @Test
    fun modelChangesShowInTheBoundViews() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        // A null parent with attach false gives a detached layout, which is enough for reading
        // bound text.
        val binding = DataBindingUtil.inflate<HafViewShowPermissionButtonBinding>(
            inflater, R.layout.haf_view_show_permission_button, null, false)
        val model = ShowPermissionButtonModel("Camera", null, "Scan tickets", "permission-camera")
        binding.setPermissionData(model)
        // Bindings otherwise apply later, so this forces them now and the asserts below read fresh
        // values.
        binding.executePendingBindings()
        assertEquals("Camera", binding.permissionButtonName.text.toString())
        // The model was built without setting on or off, and it shows Off.
        assertEquals("Off", binding.permissionButtonOnoff.text.toString())

        model.setOnOff(true)
        model.setLastEntry(true)
        binding.executePendingBindings()
        assertEquals("On", binding.permissionButtonOnoff.text.toString())
        // The root's second child is taken as the divider. Marking the model as the last entry
        // must hide it, so reordering the layout breaks this lookup.
        val divider = (binding.root as android.view.ViewGroup).getChildAt(1)
        assertEquals(View.GONE, divider.visibility)

        // The root view leads back to the same binding.
        assertSame(binding, DataBindingUtil.bind<HafViewShowPermissionButtonBinding>(binding.root))
    }
}
