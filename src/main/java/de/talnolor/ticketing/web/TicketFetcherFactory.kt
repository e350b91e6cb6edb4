/*
 * Finds the ticket fetcher that handles an entitlement and uses it to fetch the entitlement's
 * details or show its ticket. loadFetchers must run before any other call, because it fills the
 * lateinit fetcher list that findFetcher reads. loadFetchers resolves class names from prefixed
 * string resources and instantiates the matching classes. findFetcher returns the first fetcher in
 * that list whose canFetch accepts the metadata, and fetch, show and the repository build on it.
 */
package de.talnolor.ticketing.web

import android.app.Activity
import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.ticketing.Entitlement
import de.talnolor.data.ticketing.EntitlementLoadingState
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.data.ticketing.EntitlementRepository
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

object TicketFetcherFactory {

    private lateinit var fetchers: List<TicketFetcher>

    fun findFetcher(entitlement: EntitlementMeta): TicketFetcher? {
        // The first match wins, so when several fetchers accept the same metadata, their order in
        // the list decides which one is used.
        fetchers.forEach { if(it.canFetch(entitlement)) return it }
        return null
    }

    suspend fun fetch(context: Context, entitlement: EntitlementMeta): Entitlement? {
        val fetcher = findFetcher(entitlement)
            ?: return EntitlementRepository.getInstance().updateEntitlementStatus(
                entitlement.copy(loadingState = EntitlementLoadingState.FAILED)
            ).let { null }
        return fetcher.fetch(context, entitlement)
    }

    fun loadFetchers(context: Context) {
        val list = mutableListOf<Class<out TicketFetcher>>()
        // Fetcher implementations are configured as class names in string resources with this prefix
        R.string::class.java.fields.filter { it.name.startsWith("haf_class_name_ticket_fetcher_") }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                val clazz = tryGetClass(context.getString((it.tryGetValue(null) ?: 0) as Int)) as? Class<out TicketFetcher>
                clazz?.let { list.add(it) }
            }
        // The check keeps only classes that declare TicketFetcher among their own interfaces. Each
        // kept class needs a no-argument constructor for newInstance.
        fetchers = list.filter { it.interfaces?.any { it.name == TicketFetcher::class.java.name } == true }
            .map { it.newInstance() }
    }

    suspend fun show(activity: Activity, id: String): Boolean {
        val entitlement = EntitlementRepository.getInstance().fetchEntitlementDetails(id)
        // Returns false both when no details exist for the id and when no fetcher accepts them.
        val fetcher = entitlement?.let { findFetcher(it.metadata) } ?: return false
        fetcher.showTicket(activity, entitlement)
        return true
    }

}
