/*
 * Checks that the emergency menu action, given a supplier of its activity, starts the get-help
 * activity with the no-animation flag.
 */
package de.talnolor.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.emergencycontact.gethelp.GetHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowEmergencyMenuActionTest {

    @Test
    public void performActionOpensTheGetHelpScreenWithoutAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The action gets its activity through a lambda, which here returns the built activity.
        new ShowEmergencyMenuAction(() -> activity).performAction();

        // Robolectric records started intents instead of launching them, and this takes the next
        // one recorded.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GetHelpActivity.class.getName(), started.getComponent().getClassName());
        // The mask keeps only the no-animation bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, started.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
}
