/*
 * Checks the drawer's ticket shop action end to end under Robolectric. Running the action on a
 * started app must start an activity intent aimed at HTDActivity. That intent must carry an
 * ExternalConnector with the expected settings. The activity built from the same intent must come
 * up with its drawer layout and stay open.
 */
package de.talnolor.ticketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.norlalin.htd.android.lib.HTDActivity;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.config.ExternalConnector;
import de.talnolor.app.menu.navigationactions.TicketShop;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/** The drawer's ticket shop opens the handy-ticket library's shop, asking for its bought tickets (start function 2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class TicketShopJobTest {

    @Test
    public void ticketShopOpensTheLibrarysShop() {
        TalnolorApp app = RunningApp.start();
        TicketShop.INSTANCE.execute(app);

        // getNextStartedActivity returns the oldest intent the app started and not yet consumed.
        // If the action started nothing, it is null and the next line throws a
        // NullPointerException instead of failing an assertion.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HTDActivity.class.getName(), started.getComponent().getClassName());
        // The connector travels as a Serializable extra under this key, so a cast is needed;
        // changing either the key or the type breaks this line.
        ExternalConnector connector = (ExternalConnector) started.getSerializableExtra("EXTERNAL_CONNECTOR");
        assertEquals(2, connector.getStartFunction());
        assertEquals(7, connector.getInitialKvp());

        // Building from the same intent hands the activity its connector; setup drives it through
        // create, start and resume.
        HTDActivity shop = Robolectric.buildActivity(HTDActivity.class, started).setup().get();
        assertNotNull(shop.findViewById(R.id.drawer_layout));
        assertFalse(shop.isFinishing());
    }
}
