/*
 * Decrypts Base64 text with a deterministic AES-SIV keyset, which init loads or creates in shared
 * preferences under an Android keystore master key. init must succeed before the first decrypt,
 * because the lazy aead reads the keyset handle.
 */
package de.talnolor.data

import android.content.Context
import android.util.Base64
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.daead.DeterministicAeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import java.security.GeneralSecurityException

/**
 * Deterministic decryption of text data with a keyset kept in the shared preferences
 * and protected by the Android keystore.
 */
object DataCipher {
    private lateinit var keysSetHandle: KeysetHandle
    var isInitialized: Boolean = false
        private set

    /**
     * Reads keysSetHandle on the first access to aead. Before init succeeds, the lateinit read
     * throws, and Kotlin's lazy does not cache that failure, so it runs again on the next access.
     */
    private object AeadLoader : () -> DeterministicAead {
        override fun invoke(): DeterministicAead {
            return keysSetHandle.getPrimitive(DeterministicAead::class.java)
        }
    }

    val aead: DeterministicAead by lazy(AeadLoader)

    fun decrypt(input: String): String {
        return try {
            val decoded = Base64.decode(input, Base64.DEFAULT)
            val decrypted = aead.decryptDeterministically(decoded, null)
            decrypted.decodeToString()
        } catch (e: Exception) {
            input
        }
    }

    fun init(context: Context) {
        try {
            DeterministicAeadConfig.register()
            keysSetHandle = AndroidKeysetManager.Builder()
                .withSharedPref(context.applicationContext, "haf_keyset", "haf_keyset_pref")
                .withKeyTemplate(KeyTemplates.get("AES256_SIV"))
                .withMasterKeyUri("android-keystore://haf_enc_storage_main")
                .build().keysetHandle
            // Set only after the keyset is built; other exception types propagate out of init.
            isInitialized = true
        } catch (e: GeneralSecurityException) {
            isInitialized = false
        } catch (e: InvalidProtocolBufferException) {
            isInitialized = false
        }
    }
}
