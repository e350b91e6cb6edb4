package de.talnolor.ticketing.web

import android.content.Context
import de.talnolor.app.AppConfig
import de.talnolor.data.ticketing.Entitlement
import de.talnolor.data.ticketing.EntitlementLoadingState
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.data.ticketing.EntitlementRepository
import de.talnolor.spf.service.MobileEntitlementMetaData
import de.talnolor.spf.service.MobileEntitlementMetaDataCollection
import de.talnolor.spf.service.SpfService
import de.talnolor.spf.service.createSpfService
import de.talnolor.storage.WebsiteStorage
import de.talnolor.utils.concurrency.ControlledRunner
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Synchronizes the user's ticket entitlements between the SPF backend and the local
 * [EntitlementRepository]. It merges remote entitlement state into locally known state,
 * fetches ticket details for newly available entitlements, and maintains an ETag cursor.
 *
 *
 * Key responsibilities:
 *
 *  * Call [synchronizeList] to fetch the current list of entitlements from the server and
 * persist or update [EntitlementMeta] entries in the local `EntitlementRepository`.
 *  * Call [loadTicketData] to fetch full [Entitlement] details for any [EntitlementMeta] that
 * has a load URL and is not in `LOADED` state.
 *  * Call [synchronizeAll] to perform both steps sequentially.
 *
 *
 * Synchronization is protected against concurrent invocation via a [ControlledRunner]: if a
 * sync is already in progress, subsequent calls join the ongoing operation rather than starting a
 * new one.
 */
class EntitlementSynchronizer(private val context: Context) {
    private val service: SpfService = createSpfService(context)
    private val repository: EntitlementRepository = EntitlementRepository.getInstance()
    private val runner = ControlledRunner<Result<List<EntitlementMeta>>>()
    private val storage = WebsiteStorage()
    private val dataStore = context.getSharedPreferences(
        "haf_entitlement_store",
        Context.MODE_PRIVATE
    )

    /**
     * Thrown when the server returns an application-level error.
     */
    class EntitlementSyncException(message: String?) : Exception(message)

    /**
     * Applies a remote [MobileEntitlementMetaDataCollection] to locally stored entitlement
     * state by updating or inserting [EntitlementMeta] entries into the repository.
     *
     * @param collection the updated set of entitlements from the server
     * @return entitlement metas after applying changes
     */
    private suspend fun applyChanges(collection: MobileEntitlementMetaDataCollection): List<EntitlementMeta> {
        val localMetas: List<EntitlementMeta> =
            repository.observeEntitlementMetas().first()
        // The index from the server list is stored as the entry's position, so the server order is
        // kept.
        val newMetas: List<EntitlementMeta> = collection.metaData?.mapIndexed { i,
                                                                              mobileEntitlementMetaData: MobileEntitlementMetaData ->
            toEntitlementMeta(
                mobileEntitlementMetaData,
                localMetas.firstOrNull { it.id == mobileEntitlementMetaData.id },
                i
            )
        } ?: emptyList()
        repository.submit(newMetas)
        return newMetas
    }

    private fun toEntitlementMeta(
        remote: MobileEntitlementMetaData,
        local: EntitlementMeta?,
        i: Int
    ): EntitlementMeta {
        // Locally held load state, object type and HTTP status are reused only while the load URL
        // is unchanged; a changed URL resets them so the ticket is fetched again.
        val urlEqual = remote.url == local?.loadURL
        return EntitlementMeta(
            remote.id,
            i,
            remote.name,
            remote.description,
            remote.price,
            remote.provider?.name,
            remote.url,
            null,
            if (urlEqual) local?.entitlementObjectType else null,
            local?.loadingState?.takeIf { urlEqual }
                ?: if (remote.url == null) EntitlementLoadingState.LOADED else null,
            local?.httpStatus?.takeIf { urlEqual } ?: 0,
            parseTimestamp(remote.timeBought),
            parseTimestamp(remote.timeValidStart),
            parseTimestamp(remote.timeValidEnd),
            remote.status,
            remote.bookingId,
            remote.contextMenuEntries
                .map { remoteTicketData -> ServiceTicketMapper.toTicket(remoteTicketData) },
            remote.displayState,
            remote.bookeeType
        )
    }

    /**
     * Without a stored ETag, the next list request carries no cursor.
     */
    fun clearEtag() {
        saveEtag(null)
    }

    private fun readEtag(): String? {
        return dataStore.getString("etag", null)
    }

    private fun saveEtag(etag: String?) {
        val editor = dataStore.edit()
        editor.putString("etag", etag)
        editor.apply()
    }

    /**
     * Fetches ticket details for all entitlements that have a load URL but
     * no loaded ticket data yet. The resulting [Entitlement] objects are
     * persisted via [EntitlementRepository.saveEntitlement].
     */
    suspend fun loadTicketData(entitlements: List<EntitlementMeta>) {
        // Waits for every launched fetch; under coroutineScope a failing fetch cancels the others
        // and the exception propagates to the caller.
        coroutineScope {
            for (entitlement in entitlements) {
                if (entitlement.loadURL == null) continue
                if (entitlement.loadingState == EntitlementLoadingState.LOADED) continue

                launch {
                    // The entry is marked LOADING before the fetch starts; a null fetch result
                    // saves nothing here.
                    repository.updateEntitlementStatus(
                        entitlement
                            .copy(loadingState = EntitlementLoadingState.LOADING)
                    )

                    val e = TicketFetcherFactory.fetch(context, entitlement)
                    if (e != null) repository.saveEntitlement(e)
                }
            }
        }
    }

    /**
     * Runs a full synchronization: fetches the entitlement list then loads
     * any ticket data not yet fetched. No-op if synchronization is disabled by configuration.
     */
    suspend fun synchronizeAll() {
        // A failed list sync is not rethrown here, and no ticket data is loaded.
        synchronizeList().onSuccess { result: List<EntitlementMeta> ->
            loadTicketData(
                result
            )
        }
    }

    /**
     * Fetches the current entitlement list from the SPF service and applies
     * any changes to the local [EntitlementRepository]. Uses a [ControlledRunner]
     * to prevent concurrent executions.
     */
    suspend fun synchronizeList(): Result<List<EntitlementMeta>> {

        // When remote storage is disabled this reports success with an empty list, so
        // synchronizeAll loads nothing.
        if (!AppConfig.getInstance2().getBoolean("USE_REMOTE_ENTITLEMENT_STORAGE", false)) {
            return Result.success(emptyList())
        }

        val deviceId = storage.getValue("spfDeviceId")
        val token = service.accessTokenProvider()
        // The list is requested when at least one of device ID and access token is present.
        if ((deviceId == null) && token == null) return Result.success(
            emptyList()
        )


        // Concurrent callers join the running sync and receive its result instead of issuing a
        // second request.
        return runner.joinPreviousOrRun {
            try {
                val result = service.getEntitlementList(deviceId, readEtag())

                val output = when (result) {
                    is SpfService.Result.Failure -> throw result.cause
                    is SpfService.Result.ServerError -> throw EntitlementSyncException(result.errorMessage)
                    is SpfService.Result.Success -> {
                        when (val entitled = result.payload) {
                            is SpfService.EntitlementResult.Entitled -> {
                                val out = applyChanges(entitled.entitlements)
                                // The cursor is stored only after the changes are applied, so a
                                // failure in applyChanges leaves the old ETag and the next sync
                                // asks again.
                                saveEtag(entitled.cursor)
                                out
                            }

                            // Unavailable leaves both the repository and the stored ETag
                            // untouched.
                            SpfService.EntitlementResult.Unavailable -> {
                                emptyList()
                            }
                        }
                    }
                }
                Result.success(output)
            } catch (ce: CancellationException) {
                throw ce
            } catch (ex: Throwable) {

                Result.failure(ex)
            }
        }
    }

    /**
     * Parses an ISO 8601 timestamp string to epoch milliseconds.
     *
     * @param date timestamp string or null
     * @return epoch milliseconds, or 0 if [date] is null
     */
    fun parseTimestamp(date: String?): Long {
        return if (date != null)
            // The string must include a zone offset; one without an offset throws, which inside
            // synchronizeList ends as Result.failure.
            DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(date, ZonedDateTime::from)
                .toInstant()
                .toEpochMilli()
        else
            0
    }

    companion object
}
