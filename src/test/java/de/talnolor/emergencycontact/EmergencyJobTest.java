/*
 * Runs emergency contacts end to end on a started app: it opens the contacts stack, taps add,
 * fills the editor's view model and saves, then waits for the name in the list. It then performs
 * the emergency menu action, builds the started SOS activity from the very intent that was sent
 * and taps call on its first row. The dial intent must carry the saved number. The idle helper is
 * called between steps so queued work can run before the next tap.
 */
package de.talnolor.emergencycontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.app.menu.navigationactions.EmergencyContacts;
import de.talnolor.emergencycontact.edit.EmergencyContactEditFragment;
import de.talnolor.emergencycontact.gethelp.GetHelpActivity;
import de.talnolor.main.TalnolorApp;
import de.talnolor.testutil.RunningApp;

/**
 * Emergency contacts: the user adds a contact on the emergency contacts stack, and the SOS screen, which the
 * emergency menu action opens, calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class EmergencyJobTest {

    @Test
    public void addedContactIsCalledFromTheSosScreen() {
        TalnolorApp app = RunningApp.start();
        app.screenNavigation.showStack(EmergencyContacts.INSTANCE);
        idle();
        RunningApp.tap(app.findViewById(R.id.emergency_contact_fab_add));
        idle();
        // The main container must hold the editor after the add tap; any other screen makes this
        // cast fail with a ClassCastException.
        EmergencyContactEditFragment editor =
                (EmergencyContactEditFragment) app.screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);
        // The values go straight into the view model's LiveData rather than being typed into the
        // inputs.
        editor.viewModel.getName3().setValue("Anna");
        editor.viewModel.getPhoneNumber2().setValue("0301234");
        idle();
        RunningApp.tap(editor.requireView().findViewById(R.id.emergency_contact_button_save));
        // The saved name must be found on the contacts screen before the SOS part starts.
        assertNotNull(RunningApp.waitForText(app, "Anna"));

        // The action gets the app through a lambda, and the activity it starts is read from the
        // app's shadow.
        new ShowEmergencyMenuAction(() -> app).performAction();
        Intent sos = shadowOf(app).getNextStartedActivity();
        assertEquals(GetHelpActivity.class.getName(), sos.getComponent().getClassName());
        // The SOS activity is built from the started intent so it gets that intent's extras; setup
        // runs it up to resumed.
        GetHelpActivity help = Robolectric.buildActivity(GetHelpActivity.class, sos).setup().get();
        assertNotNull(RunningApp.waitForText(help, "Anna"));
        RecyclerView list = help.findViewById(R.id.emergency_contact_list);
        // The first child is the row of the one contact saved above.
        View row = list.getChildAt(0);

        RunningApp.tap(row.findViewById(R.id.emergency_contact_button_call));
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is the number as saved, with the tel: scheme.
        assertEquals("tel:0301234", dial.getDataString());
    }

    /**
     * Ten idle rounds of RunningApp between steps.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            RunningApp.idle();
        }
    }
}
