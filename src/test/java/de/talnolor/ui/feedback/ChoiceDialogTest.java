/*
 * Shows a ChoiceDialog under a tag in a Robolectric FragmentActivity and checks that the fragment
 * manager finds it. It then recreates the activity and checks that no fragment with that tag is
 * found anymore.
 */
package de.talnolor.ui.feedback;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {

    /** Rotating the phone while the feedback category choice is open closes the choice. */
    @Test
    public void anOpenChoiceClosesWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The callbacks are left empty because only whether the dialog survives recreation is
        // checked.
        new ChoiceDialog("Category", new CharSequence[]{"Delay", "Cleanliness"}, 0, new ChoiceDialog.Callback() {
            @Override
            public void onPositiveClick(String label) {
            }

            @Override
            public void onNegativeClick() {
            }
        }).show(controller.get().getSupportFragmentManager(), "feedback_category");
        // show commits its fragment transaction asynchronously, so the main looper has to run
        // before the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("feedback_category"));

        // recreate destroys and rebuilds the activity. The lookup afterwards goes through
        // controller.get(), which is the new activity and its own fragment manager.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("feedback_category"));
    }
}
