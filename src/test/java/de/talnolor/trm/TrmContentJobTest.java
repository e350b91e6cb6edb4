/*
 * Runs the content menu action on a started app and builds whichever activity the resulting intent
 * names, without referring to its class at compile time. After the app is idled many times, the
 * activity must still be open, carry the menu title and show the empty-grid text.
 */
package de.talnolor.trm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.TrmContent;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/** The content SDK stays unconnected: its campaigns screen opens from the app under its menu title and shows that there is none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class TrmContentJobTest {

    @Test
    public void campaignsOpenWithoutContent() throws Exception {
        TalnolorApp app = RunningApp.start();
        TrmContent.INSTANCE.execute(app);
        // The action starts its screen through the application, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity campaigns = Robolectric.buildActivity(screen, intent).setup().get();
        // RunningApp.idle is called a fixed number of times, not until a condition holds, so work
        // needing more rounds would not be seen.
        for (int i = 0; i < 40; i++) {
            RunningApp.idle();
        }
        assertFalse(campaigns.isFinishing());
        assertEquals(campaigns.getString(R.string.haf_nav_title_trm_content), campaigns.getTitle().toString());
        // The empty view must be visible and carry the no-content text, meaning the grid received
        // no campaigns.
        TextView empty = campaigns.findViewById(R.id.empty_con_grid);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(campaigns.getString(R.string.trm_no_content), empty.getText().toString());
    }
}
