/*
 * Checks that the area step of a subscription purchase picks its ticket picture from the
 * serialized ticket in its fragment arguments, while the shared ticket request is an empty Ticket3
 * as after a restart. Static tariff state in TicketConfig and ExternalStartHelper is filled before
 * the fragment is added and cleared after the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class AboTicketAreaFragmentTest {

    /**
     * TicketConfig.instance and ExternalStartHelper's manager and request are static, so they are
     * reset here to keep this tariff from leaking into later tests.
     */
    @After
    public void forgetTheTariff() {
        TicketConfig.instance = null;
        ExternalStartHelper.setManager(null);
        ExternalStartHelper.setTicketRequest(null);
    }

    /** Opened with a fresh request, as after a restart, the area step shows the picture of the ticket in its arguments. */
    @Test
    public void showsThePictureOfTheTicketInItsArguments() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        TicketConfig config = new TicketConfig();
        config.ready = true;
        config.itemsByScreen.put(0, new Vector<>(Arrays.asList(new TicketProp(0, "Abo", "A", 0, 0, 0, 0, 0, 0, "", "Abo", ""))));
        config.itemsByScreen.put(1, new Vector<>(Arrays.asList(new TicketProp(2, "Area B", "B", 0, 0, 0, 0, 0, 0, "", "Area B", ""))));
        TicketConfig.instance = config;
        ExternalStartHelper.setManager(config);
        Ticket3 chosen = new Ticket3();
        // The picture expected below, image_ticket2000, matches the text put here; 1L << 2 sets
        // bit 2, the value 4.
        chosen.texts[2] = "Ticket2000";
        chosen.bitmasks[1] = 1L << 2;
        String currentTicket = chosen.serialize();
        // An empty request, so the picture can come only from the arguments.
        ExternalStartHelper.setTicketRequest(new Ticket3());

        AboTicketAreaFragment fragment = new AboTicketAreaFragment();
        fragment.setArguments(TicketArguments.toBundle(
                new TicketArguments.TicketArgumentsBuilder().setCurrentTicket(currentTicket).build()));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        // commitNow adds the fragment at once, so its view exists for the checks that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.image_ticket2000).getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.image_ticket1000).getVisibility());
    }
}
