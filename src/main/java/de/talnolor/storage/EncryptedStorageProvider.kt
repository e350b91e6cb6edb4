/*
 * Hands out storage: openStore gives a plain SharedPreferencesStore, openCachedStore gives the
 * encrypted store (wiped and rebuilt if opening fails), and clearCaches deletes stores through
 * SharedPreferencesStore.
 */
package de.talnolor.storage

import android.content.Context

internal class EncryptedStorageProvider(private val context: Context) :
    StorageProvider {
    override fun openStore(name: String): SharedPreferencesStore =
        SharedPreferencesStore(context, name)

    override fun openCachedStore(name: String): KeyValueStore =
        EncryptedPreferenceStore.openStore(context, name)

    override fun getBitmapStore(): BitmapStore = BitmapFileStore(context)

    override fun clearCaches() {
        SharedPreferencesStore.deleteAllStores(context)
    }
}
