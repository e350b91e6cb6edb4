package de.talnolor.emergencycontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.edit.EmergencyContactEditFragment;
import de.talnolor.emergencycontact.gethelp.GetHelpActivity;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/** Emergency contacts: the user adds a contact in the drawer's helpers, and the SOS screen calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class EmergencyJobTest {

    @Test
    public void addedContactIsCalledFromTheSosScreen() {
        TalnolorApp app = RunningApp.start(TalnolorApp.class,
                new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "emergency_contacts"));
        idle();
        app.findViewById(R.id.emergency_contact_fab_add).performClick();
        idle();
        EmergencyContactEditFragment editor = (EmergencyContactEditFragment) app.getScreenNavigation().getCurrentScreen();
        editor.viewModel.getName3().setValue("Anna");
        editor.viewModel.getPhoneNumber2().setValue("0301234");
        idle();
        editor.requireView().findViewById(R.id.emergency_contact_button_save).performClick();
        idle();
        assertTrue(RunningApp.shownTexts(app).contains("Anna"));

        GetHelpActivity help = Robolectric.buildActivity(GetHelpActivity.class).setup().get();
        idle();
        RecyclerView list = help.findViewById(R.id.emergency_contact_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertTrue(RunningApp.shownTexts(help).contains("Anna"));
        row.findViewById(R.id.emergency_contact_button_call).performClick();

        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0301234", dial.getDataString());
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            RunningApp.idle();
        }
    }
}
