/*
 * Checks that AboWebViewFragment.addHeaders puts the device id and OS name of the DeviceInfo
 * singleton into the request headers under device-id and os-type.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AboWebViewFragmentTest {

    /**
     * Clears the singleton so the next test builds its own DeviceInfo.
     */
    @After
    public void forgetTheDevice() {
        DeviceInfo.instance = null;
    }

    /** The subscription pages are asked for with this device's id. */
    @Test
    public void pagesAreRequestedWithTheDeviceId() {
        DeviceInfo device = DeviceInfo.getInstance(RuntimeEnvironment.getApplication());
        HashMap<String, String> headers = new HashMap<>();

        new AboWebViewFragment().addHeaders(headers);

        assertEquals(device.getDeviceId(), headers.get("device-id"));
        assertEquals(device.getOsName(), headers.get("os-type"));
    }
}
