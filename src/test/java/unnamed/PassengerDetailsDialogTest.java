/*
 * Checks that PassengerDetailsDialog, shown with no passengers, hands a JSON object with an empty
 * passengers array to its callback when the next button is tapped, and then closes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import de.norlalin.htd.android.lib.R;

@RunWith(RobolectricTestRunner.class)
public class PassengerDetailsDialogTest {

    /** The shown dialog has its next button; a tap hands the passengers on and closes it. */
    @Test
    public void nextButtonHandsThePassengersOn() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // userData is static, so it is set to an empty PersonalData while the dialog is open and
        // set back to null after the tap.
        ProcessDataHandler.userData = new PersonalData();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JsonObject> results = new ArrayList<>();
        PassengerDetailsDialog dialog = new PassengerDetailsDialog(activity, Collections.emptyList(),
                new TreeMap<>(), results::add);
        dialog.show();

        dialog.findViewById(R.id.nextBtn).performClick();
        ProcessDataHandler.userData = null;

        assertEquals("{\"passengers\":[]}", results.get(0).toString());
        assertFalse(dialog.isShowing());
    }
}
