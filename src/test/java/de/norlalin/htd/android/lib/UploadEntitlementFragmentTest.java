/*
 * Checks that the upload entitlement fragment shows its start message container again after the
 * activity is recreated, as happens on rotation. The fragment is added under the tag "upload" so
 * it can be found after recreation.
 */
package de.norlalin.htd.android.lib;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.EventDispatcher;

@RunWith(RobolectricTestRunner.class)
public class UploadEntitlementFragmentTest {

    /** Rotating the phone on the upload screen keeps its start message. */
    @Test
    public void startMessageStaysAfterRotation() {
        EventDispatcher.init(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UploadEntitlementFragment(true), "upload").commitNow();

        // Recreation destroys the activity and restores the fragment from saved state, so the view
        // checked below is a new one built by the restored fragment.
        controller.recreate();

        View restored = controller.get().getSupportFragmentManager().findFragmentByTag("upload").requireView();
        assertEquals(View.VISIBLE, restored.findViewById(R.id.entitlement_start_message_container).getVisibility());
    }
}
