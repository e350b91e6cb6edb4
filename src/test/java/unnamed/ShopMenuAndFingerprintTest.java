package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopMenuAndFingerprintTest {

    /** A tariff parameter row shows the parameter's name (its hint), not its ticket text. */
    @Test
    public void menuRowShowsTheItemsName() {
        Context ctx = RuntimeEnvironment.getApplication();
        TicketProp zone = new TicketProp(3, "Zone A", "Z", 0, 0, 0, 0, 0, 0, "", "ticket text", "desc");
        MenuItemAdapter<TicketProp> adapter = new MenuItemAdapter<>(ctx, Arrays.asList(zone), R.layout.menu_row);
        TextView title = adapter.getView(0, null, new FrameLayout(ctx)).findViewById(R.id.txt_title);
        assertEquals("Zone A", title.getText().toString());
    }

    /** Without a usable key store the login falls back to PIN entry and hands out no cipher. */
    @Test
    public void noKeyStoreMeansPinEntry() {
        FingerprintResult result = new FingerprintHelper().authenticate("default_key");
        assertEquals(FingerprintHelper.MODE_PIN, result.getCode());
        assertNull(result.getInfo());
    }

    /** The shop menu's service entry (function 17) is titled as the service, not as the information entry. */
    @Test
    public void serviceEntryShowsTheServiceTitle() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        List<HashMap<String, Object>> menu = MenuBuilder.buildMenu(shop, "17");
        assertEquals(shop.getString(R.string.menu_service_title), menu.get(0).get("title"));
    }

    /**
     * On a phone with a secured lock screen that reads no fingerprint, the fingerprint dialog turns to PIN entry:
     * its OK button shows and hands the typed PIN on.
     */
    @Test
    public void withoutFingerprintTheTypedPinIsConfirmedWithOk() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        shadowOf(ctx.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FingerprintDialogFragment fragment = new FingerprintDialogFragment();
        List<String> handedOn = new ArrayList<>();
        fragment.setResultCallback(handedOn::add);
        fragment.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();

        Button ok = fragment.getDialog().findViewById(R.id.second_dialog_button);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(ctx.getString(android.R.string.ok), ok.getText().toString());
        ((EditText) fragment.getDialog().findViewById(R.id.input_pin_dialog)).setText("1234");
        ok.performClick();
        assertEquals(Arrays.asList("1234"), handedOn);
    }
}
