package de.talnolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import de.talnolor.android.R;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.testutil.DrawerEntries;
import de.talnolor.testutil.RunningApp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** The tickets entry without a ticketing system set: nothing opens, the shown screen stays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class DrawerTicketShopJobTest {

    @Test
    public void ticketShopWithoutTicketingSystemKeepsTheScreen() {
        TalnolorApp app = RunningApp.start();
        TalnolorViewFragment before = DrawerEntries.open(app, "home");
        assertSame(before, DrawerEntries.open(app, "ticket_shop"));
        assertFalse(app.isFinishing());
    }
}
