package de.talnolor.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptionUtilsTest {
    private val key = ByteArray(16) { it.toByte() }

    @Test
    fun aesTextDecryptsWithItsKeyOnly() {
        val text = EncryptionUtils.encryptAES("geheim", key)

        assertEquals("geheim", EncryptionUtils.decryptAES(text.toByteArray(), key))
        assertThrows(IllegalArgumentException::class.java) {
            EncryptionUtils.decryptAES(text.toByteArray(), ByteArray(16))
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUtils.md5("abc"))
    }
}
