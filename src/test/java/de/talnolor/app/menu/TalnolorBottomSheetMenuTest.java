/*
 * Shows the bottom sheet menu built from a menu resource in a fragment activity, then recreates
 * the activity. It checks that the restored fragment, found by its tag, still holds the menu's
 * entries.
 */
package de.talnolor.app.menu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import de.talnolor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TalnolorBottomSheetMenuTest {

    /** Rotating the phone while the contact image menu is open shows the same menu again. */
    @Test
    public void openMenuShowsItsEntriesAfterRotation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The listener returns true for every item. The tag passed to show is how the fragment is
        // found after recreation.
        new TalnolorBottomSheetMenu(R.menu.haf_emergency_contacts_edit_contact_image_menu, item -> true)
                .show(controller.get().getSupportFragmentManager(), "editContactIconMenu");
        // Showing runs as a fragment transaction, so the main looper is idled before recreating.
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation rebuilds the activity as on rotation. The fragment manager recreates the menu
        // fragment itself, so its entries must come back without this constructor call.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        NavigationView restored = controller.get().getSupportFragmentManager().findFragmentByTag("editContactIconMenu")
                .requireView().findViewById(R.id.navigation_view);
        // Finding one entry of the menu resource shows that the menu was rebuilt.
        assertNotNull(restored.getMenu().findItem(R.id.emergency_contact_action_camera));
    }
}
