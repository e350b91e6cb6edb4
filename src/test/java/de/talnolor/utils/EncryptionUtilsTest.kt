/*
 * Checks that encryptAES output decrypts to the plain text only with its own 16-byte key, and that
 * md5 returns its digest as 32 lowercase hex characters.
 */
package de.talnolor.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptionUtilsTest {
    /**
     * Bytes 0, 1, …, 15, so every run uses the same key.
     */
    private val key = ByteArray(16) { it.toByte() }

    @Test
    fun aesTextDecryptsWithItsKeyOnly() {
        val text = EncryptionUtils.encryptAES("geheim", key)

        assertEquals("geheim", EncryptionUtils.decryptAES(text.toByteArray(), key))
        // Another key fails (bad padding) or, rarely, yields other bytes; never the text.
        assertNotEquals("geheim", runCatching { EncryptionUtils.decryptAES(text.toByteArray(), ByteArray(16)) }.getOrNull())
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUtils.md5("abc"))
    }
}
