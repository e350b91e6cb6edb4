/*
 * Checks the spoken description built for a message from its style, its text and whether it links
 * on to details. It runs under Robolectric so that string resources resolve.
 */
package de.talnolor.accessibility

import de.talnolor.data.TalnolorDataTypes.MessageStyleType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccessibilityUtilsTest {

    @Test
    fun messageDescriptionNamesTheStyleAndTheLinkHint() {
        val context = RuntimeEnvironment.getApplication()
        // The critical style adds the word Important, and false as the last argument leaves out
        // the tap hint.
        assertEquals("Important message: Track works",
            AccessibilityUtils.getMessageContentDescription(context, MessageStyleType.CRITICAL, "Track works", false).toString())
        // The unknown style falls back to the plain Message prefix, and true appends the
        // double-tap hint after a full stop.
        assertEquals("Message: Track works. Double tap for details.",
            AccessibilityUtils.getMessageContentDescription(context, MessageStyleType.UNKNOWN, "Track works", true).toString())
    }
}
