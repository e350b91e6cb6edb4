/*
 * Serializes entitlement storage: every suspend method holds one shared coroutine mutex around a
 * single DAO call, while the metadata list is read unlocked as a DAO Flow. init builds one
 * process-wide instance from a Context's database and getInstance returns it, so init must run
 * first.
 */
package de.talnolor.data.ticketing

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EntitlementRepository(private val entitlementDao: EntitlementDao) {
    /**
     * Not reentrant, so no code inside a locked block may call another locking method of this
     * class.
     */
    private val mutex = Mutex()

    fun observeEntitlementMetas(): Flow<List<EntitlementMeta>> = entitlementDao.all

    /**
     * Every DAO access in the suspendable functions below holds the mutex.
     */
    suspend fun submit(data: List<EntitlementMeta>) {
        mutex.withLock {
            entitlementDao.saveMetaList(data)
        }
    }

    suspend fun updateEntitlementStatus(data: EntitlementMeta) {
        return mutex.withLock {
            entitlementDao.updateLoadingState(data.id, data.loadingState)
        }
    }

    suspend fun fetchEntitlementDetails(id: String): Entitlement? {
        return mutex.withLock {
            entitlementDao.getEntitlementById(id)
        }
    }

    suspend fun saveEntitlementMetadata(meta: EntitlementMeta) {
        return mutex.withLock {
            entitlementDao.insertMeta(meta)
        }
    }

    suspend fun saveEntitlement(entitlement: Entitlement) {
        mutex.withLock {
            entitlementDao.saveEntitlementAsync(entitlement)
        }
    }

    suspend fun deleteEntitlement(entitlementId: String) {
        return mutex.withLock {
            entitlementDao.deleteEntitlementByIdAsync(entitlementId)
        }
    }

    companion object {

        /**
         * singleton field instance
         */
        @Volatile
        private lateinit var instance: EntitlementRepository

        /**
         * Throws UninitializedPropertyAccessException if called before init.
         */
        @JvmStatic
        fun getInstance(): EntitlementRepository = instance

        /**
         * A later call replaces the instance; requireNotNull throws IllegalArgumentException when
         * the database or its DAO is null.
         */
        fun init(context: Context) = synchronized(this) {
            instance = EntitlementRepository(
                requireNotNull(EntitlementsDatabase.getDatabase(context)?.entitlementDao())
            )
        }
    }
}
