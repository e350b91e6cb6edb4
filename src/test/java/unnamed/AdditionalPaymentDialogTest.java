/*
 * Checks that the payment method choice, shown as a dialog fragment under the tag payment_methods,
 * is gone after the activity is recreated. An empty payment method list is put into
 * ProcessDataHandler.defaultResponse before the dialog is shown and cleared after the test.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class AdditionalPaymentDialogTest {

    @After
    public void forgetThePaymentMethods() {
        ProcessDataHandler.defaultResponse = null;
    }

    /** Rotating the phone while the payment method choice is open closes the choice. */
    @Test
    public void anOpenChoiceClosesWhenTheScreenIsRecreated() throws Exception {
        ProcessDataHandler.defaultResponse = new PaymentMethodList(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<paymentMethods/>".getBytes(StandardCharsets.UTF_8))).getDocumentElement());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new AdditionalPaymentDialog(method -> { }, value -> { })
                .show(controller.get().getSupportFragmentManager(), "payment_methods");
        // show commits its transaction asynchronously, so the main looper is run until idle before
        // the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("payment_methods"));

        // recreate destroys and rebuilds the activity as a rotation would, and idling again lets
        // pending fragment work finish before the check.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("payment_methods"));
    }
}
