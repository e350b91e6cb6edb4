package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import de.norlalin.htd.android.lib.R;

import java.util.Arrays;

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
}
