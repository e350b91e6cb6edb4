package de.talnolor.utils

import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class EncryptionUtilsTest {
    private val key = ByteArray(16) { it.toByte() }

    @Test
    fun aesTextDecryptsWithItsKeyOnly() {
        val text = EncryptionUtils.encryptAES("geheim", key)

        assertEquals("geheim", EncryptionUtils.decryptAES(text.toByteArray(), key))
        // Another key fails (bad padding) or, rarely, yields other bytes; never the text.
        assertNotEquals("geheim", runCatching { EncryptionUtils.decryptAES(text.toByteArray(), ByteArray(16)) }.getOrNull())
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUtils.md5("abc"))
    }

    @Test
    fun tileArchiveStreamsNeedTheDeploymentsKey() {
        val tile = ByteArray(20000) { (it % 251).toByte() }
        useTileArchiveKey("0123456789abcdef")
        val encrypted = ByteArrayOutputStream().also { EncryptionUtils.encryptAES(ByteArrayInputStream(tile), it) }.toByteArray()
        val decrypted = ByteArrayOutputStream().also { EncryptionUtils.decryptAES(ByteArrayInputStream(encrypted), it) }.toByteArray()
        assertArrayEquals(tile, decrypted)

        // the app ships without the key: an encrypted archive's tiles can't be read
        useTileArchiveKey(null)
        assertThrows(IOException::class.java) { EncryptionUtils.decryptAES(ByteArrayInputStream(encrypted), ByteArrayOutputStream()) }
    }

    private fun useTileArchiveKey(value: String?) {
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            when {
                method.name == "containsKey" -> value != null && args[0] == "MAP_TILE_ARCHIVE_KEY"
                method.name == "getString" && args[0] == "MAP_TILE_ARCHIVE_KEY" && value != null -> value
                else -> args[1]
            }
        } as Config)
    }
}
