/*
 * Checks that HTDActivity gets through its start under Robolectric, has a drawer_layout view and
 * is not finishing right after start.
 */
package de.norlalin.htd.android.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ticket shop's main activity starts and shows its drawer. */
@RunWith(RobolectricTestRunner.class)
public class HTDActivityStartTest {

    @Test
    public void startsWithDrawer() {
        // setup drives the activity through create, start and resume before the checks.
        HTDActivity activity = Robolectric.buildActivity(HTDActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertFalse(activity.isFinishing());
    }
}
