package de.talnolor.data.ticketing

import kotlinx.coroutines.flow.Flow

/**
 * Access to the stored entitlements: their metadata (table entitlementMeta) and their ticket
 * content (table entitlementContent), both keyed by the entitlement id.
 */
interface EntitlementDao {

    /** Every stored metadata entry in sorting order, emitted again after each change. */
    val all: Flow<List<EntitlementMeta>>

    /** Inserts the entries, replacing stored ones with the same id. */
    suspend fun saveMetaList(metas: List<EntitlementMeta>)

    suspend fun updateLoadingState(id: String, loadingState: EntitlementLoadingState?)

    /** The metadata with its content (null when none is stored), or null for an unknown id. */
    suspend fun getEntitlementById(id: String): Entitlement?

    suspend fun insertMeta(meta: EntitlementMeta)

    /** Stores the metadata and, when given, the content, replacing what is stored for the id. */
    suspend fun saveEntitlementAsync(entitlement: Entitlement)

    /** Deletes the metadata and the content of the entitlement. */
    suspend fun deleteEntitlementByIdAsync(id: String)
}
