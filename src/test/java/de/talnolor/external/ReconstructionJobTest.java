package de.talnolor.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.data.history.History;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/**
 * Another app sends a booked connection: the save broadcast stores it with the saved connections, the remove
 * broadcast of the same order takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class ReconstructionJobTest {

    /** Sends the broadcast as another app does and runs the service that the app's receiver starts. */
    private static void send(TalnolorApp app, Intent broadcast) {
        app.sendBroadcast(broadcast);
        RunningApp.idle();
        Intent started = shadowOf(app.getApplication()).getNextStartedService();
        Robolectric.buildService(TalnolorReconstructionService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 100 && (History.getConnectionHistory().getItems().isEmpty()
                == ConnectionReconstructionReceiver.ACTION_ADD.equals(broadcast.getAction())); i++) {
            RunningApp.idle();
        }
    }

    @Test
    public void savedAndRemovedByOrder() {
        TalnolorApp app = RunningApp.start();
        // tomorrow's RE 1 of 08:00 from Westend to Flughafen, in the timetable backend's reconstruction context
        String day = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        Intent save = new Intent(ConnectionReconstructionReceiver.ACTION_ADD).setPackage(app.getPackageName())
                .putExtra(ConnectionReconstructionReceiver.EXTRA_RECONSTRUCTION, "1|0|0|" + day + "|480>0>5")
                .putExtra(ConnectionReconstructionReceiver.EXTRA_ORDER_ID, "order-1");
        send(app, save);
        assertEquals(1, History.getConnectionHistory().getItems().size());
        assertEquals("Westend", History.getConnectionHistory().getItems().get(0).getData().getOrigin().getLocation().getName());
        Intent remove = new Intent(ConnectionReconstructionReceiver.ACTION_DELETE).setPackage(app.getPackageName())
                .putExtra(ConnectionReconstructionReceiver.EXTRA_ORDER_ID, "order-1");
        send(app, remove);
        assertTrue(History.getConnectionHistory().getItems().isEmpty());
    }
}
