/*
 * Exposes stored entitlements to the UI as a sorted list with expired ones last, plus a footer
 * text derived from that list. Loading and error LiveData report the state of list synchronization
 * with remote storage, which runs only when the config flag enables it. The init block and refresh
 * cancel any running sync before starting a new one, while updateLoop joins one that is already
 * running. All three share one runner. Local deletion is allowed only when remote storage is off.
 */
package de.talnolor.ticketing.web.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.data.ticketing.EntitlementRepository
import de.talnolor.ticketing.web.EntitlementSynchronizer
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.millisToZonedDateTime
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateText
import de.talnolor.utils.extension.getTimeText
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

class TicketOverviewViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = EntitlementRepository.getInstance()
    private val useRemoteStorage = AppConfig.getInstance().getBoolean("USE_REMOTE_ENTITLEMENT_STORAGE", false)

    // Valid tickets first, expired ones at the end
    val entitlements: LiveData<List<EntitlementMeta>> = repository.observeEntitlementMetas()
        .map { list ->
            val outdated = list.filter { entitlement ->
                entitlement.isExpired
            }
            // Removes every occurrence of each expired entry, matched by equality.
            val actual = list - outdated.toSet()
            if (!useRemoteStorage) {
                // In local mode, valid tickets run oldest first and expired ones newest first. For
                // example, valid 1 and 3 with expired 2 and 4 yields 1, 3, 4, 2. In remote mode,
                // the repository order is kept within each group.
                outdated.sortedByDescending { it.validFrom } to actual.sortedBy { it.validFrom }
            } else {
                outdated to actual
            }.let { (a, b) ->
                b + a
            }
        }.asLiveData()

    /**
     * Recomputed on each list emission. It is null for an empty list.
     */
    val footerText = entitlements.map { buildFooterText(it) }

    private val webRepository = EntitlementSynchronizer(application)
    /**
     * Shared by init, refresh and updateLoop, so at most one sync body runs at a time.
     */
    private val syncRunner = ControlledRunner<Unit>()

    private val loadingState = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingState

    /**
     * Holds Event(null) while a sync is running, which replaces any earlier error.
     */
    private val errorEvent = MutableLiveData<Event<Throwable?>?>(null)
    val errors: LiveData<Event<Throwable?>?> = errorEvent

    init {
        viewModelScope.launch {
            syncRunner.cancelPreviousThenRun {
                synchronizeEntitlements()
            }
        }
    }

    private fun buildFooterText(list: List<EntitlementMeta>?): Text? {
        if (list.isNullOrEmpty()) return null
        val now = DateTimeUtils.getCurrentTimeMillis()
        // Counts by validUntil against the time of this call, not by the isExpired flag.
        val activeTickets = list.count { it.validUntil > now }

        val latestPurchase = list.maxOfOrNull { it.purchasedAt } ?: return null
        // No footer is shown if the timestamp cannot be converted.
        val hood = latestPurchase.millisToZonedDateTime() ?: return null
        val date = hood.getDateText(DateFormatType.SHORT_NODAY, true)
        val time = hood.getTimeText()

        // The count is passed twice: once to choose the plural form and once as a format argument.
        return Text.FromPlurals(R.plurals.haf_ticket_footer_text, activeTickets, activeTickets, date, time)
    }

    fun refresh() {
        webRepository.clearEtag()
        viewModelScope.launch {
            syncRunner.cancelPreviousThenRun {
                synchronizeEntitlements()
            }
        }
    }

    fun removeTicket(entitlement: EntitlementMeta) {
        // Deletion is allowed only when entitlements are stored locally.
        if (!isRemoteStorageDisabled) return

        viewModelScope.launch {
            repository.deleteEntitlement(entitlement.id)
        }
    }

    suspend fun synchronizeEntitlements() {
        if (!isRemoteStorageEnabled) return

        loadingState.value = true
        errorEvent.value = Event(null)
        // loading goes false before loadTicketData runs, so the ticket data loads after the
        // indicator has cleared.
        webRepository.synchronizeList()
            .onFailure { errorEvent.value = Event(it) }
            .also { loadingState.value = false }
            .onSuccess { webRepository.loadTicketData(it) }
    }

    suspend fun updateLoop() {
        if (!isRemoteStorageEnabled) return

        // Joins an in-progress sync rather than cancelling it. The loop below repeats every 10
        // seconds until the caller's coroutine is cancelled.
        syncRunner.joinPreviousOrRun {
            webRepository.synchronizeAll()
        }
        while (true) {
            delay(10.seconds)
            syncRunner.joinPreviousOrRun {
                webRepository.synchronizeAll()
            }
        }
    }

    val isRemoteStorageEnabled get() = useRemoteStorage

    val isRemoteStorageDisabled get() = !useRemoteStorage
}
