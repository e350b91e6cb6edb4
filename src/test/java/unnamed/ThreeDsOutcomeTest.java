package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreeDsOutcomeTest {

    /** The PSP's return address gives the outcome and the payment id the confirm request sends. */
    @Test
    public void returnAddressGivesOutcomeAndPaymentId() {
        String done = "https://shop.example/psp/CCDPSuccess.html?PayID=4711&Status=OK";
        assertEquals(ThreeDsStatus.SUCCESS, ThreeDsStatus.fromUrl(done));
        assertEquals("4711", ThreeDsDialog.Companion.payIdOf(done));

        assertEquals(ThreeDsStatus.CANCELLED, ThreeDsStatus.fromUrl("https://shop.example/psp/cancel?payId=1"));
        assertEquals(ThreeDsStatus.FAILED, ThreeDsStatus.fromUrl("https://shop.example/psp/CCDPFail.html"));
        assertEquals("", ThreeDsDialog.Companion.payIdOf("https://shop.example/psp/CCDPFail.html"));
        // The bank's challenge pages in between end nothing.
        assertNull(ThreeDsStatus.fromUrl("https://acs.bank.example/challenge?txn=9"));
    }
}
