/*
 * Keeps string and byte values in an encrypted SharedPreferences file and reads them through
 * SharedPreferencesStore. When a read finds nothing, it adds this store as a listener (for bytes)
 * or removes it (for strings) on a StoreHolder of the same name, then reads once more. Instances
 * come only from openStore.
 */
package de.talnolor.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class EncryptedPreferenceStore private constructor(context: Context, name: String) :
    SharedPreferencesStore(createEncryptedPrefs(context, name)) {

    private val fallback = StoreHolder(name)

    override fun getBytes(key: String): ByteArray? {
        val bytes = super.getBytes(key)
        if (bytes == null) {
            fallback.addListener(key, this)
            return super.getBytes(key)
        }
        return bytes
    }

    override operator fun get(key: String): String? {
        val value = super.get(key)
        if (value == null) {
            fallback.removeListener(key, this)
            return super.get(key)
        }
        return value
    }

    companion object {
        fun openStore(context: Context, name: String): EncryptedPreferenceStore {
            // If building the store throws, the backing file is cleared and one more attempt is
            // made; a second failure is not caught and reaches the caller.
            try {
                return EncryptedPreferenceStore(context, name)
            } catch (t: Throwable) {
                // preferences possibly corrupted: clear data and recreate
                t.printStackTrace()
                // This uses the same file name that createEncryptedPrefs builds, so it clears the
                // entries of the encrypted file itself.
                context.getSharedPreferences("haf_enc_storage_" + name, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply()
                return EncryptedPreferenceStore(context, name)
            }
        }

        private fun createEncryptedPrefs(context: Context, name: String): SharedPreferences {
            // Key names use deterministic AES256-SIV, so a given key always maps to the same
            // stored name. Values use AES256-GCM under a master key from the Android keystore.
            return EncryptedSharedPreferences.create(
                "haf_enc_storage_" + name,
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }
}
