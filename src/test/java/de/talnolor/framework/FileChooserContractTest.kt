package de.talnolor.framework

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileChooserContractTest {

    @Test
    fun chooserAnswerWithoutFileGivesNoUri() {
        val contract = FileChooserContract()
        val picked = Uri.parse("content://files/ticket.pdf")
        assertEquals(picked, contract.parseResult(Activity.RESULT_OK, Intent().setData(picked)))
        // No camera capture was offered, so there is no capture file to fall back to.
        assertNull(contract.parseResult(Activity.RESULT_OK, Intent()))
    }
}
