/*
 * Collects the connections and messages of one HCI connection search, merged across result pages
 * by checksum, plus the per-group scores, messages and sort types its ConnectionSorter reads.
 * applyResult is the only way results come in: it records status, scroll tokens and calculation
 * time, keeps one connection per checksum and rebuilds the sorted list. withHciResult, sortedBy
 * and withConnection build changed lists on a copy, which has its own collections but shares
 * Connection and Message2 objects.
 */
package de.talnolor.data.hci

import de.talnolor.data.Connection
import de.talnolor.data.ConnectionComparator
import de.talnolor.data.ConnectionEntry
import de.talnolor.data.ConnectionList
import de.talnolor.data.ConnectionSorter
import de.talnolor.data.DateTimeValue
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.TalnolorDataTypes.SubscriptionState
import de.talnolor.data.Message2
import de.talnolor.data.MessageHolder
import de.talnolor.data.MessageList
import de.talnolor.data.SotState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.hci.handler.converter.ResultAdapters
import de.talnolor.hci.model.ErrorCode3
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResultSearchOnTrip
import java.util.EnumMap

class HciConnectionList : ConnectionList, MessageList {
    /** The search's request, copied so that later edits of the caller's request don't reach it. */
    val connectionRequest: ConnectionRequest
    /**
     * Rebuilt from connectionsById on every applied page and kept sorted; the index-based getters
     * read this list.
     */
    val connections: MutableList<Connection> = mutableListOf()
    val messages: MutableList<Message2> = mutableListOf()
    /** True while a later page can be loaded (primary scroll token). */
    var hasMore: Boolean = false
    /** True while an earlier page can be loaded (secondary scroll token). */
    var visible: Boolean = false
    /** Date and time the results were calculated for. */
    var filter: DateTimeValue? = null
    var ticket: SotState? = null
    private var currentSortType: ConnectionSortType? = null
    /**
     * Taken from the wrapped result's description when the primary token is requested, and from
     * its title for the secondary one; selectToken hands them out for the next page request.
     */
    private var primaryToken: String? = null
    private var secondaryToken: String? = null
    /**
     * Error code of the last service result applyResult saw, even when that result carried no
     * data.
     */
    var status: ErrorCode3 = ErrorCode3.OK

    /**
     * Reads the group maps below live, so groups added by later pages appear without a new sorter.
     */
    private val connectionGroups = object : ConnectionSorter {
        override fun parseSortType(groupId: String): ConnectionSortType? {
            return sortTypeByGroup[groupId]
        }

        // Looks up group, then sort type, then checksum to weight; checksums with no stored
        // connection are dropped, and a MASTERCON-0 connection gets weight 0. Example: weights
        // {a=5, b=7} with only a stored give one entry (a, 5). Order follows the inner HashMap,
        // not the weights.
        override fun sortConnections(groupId: String, sortType: ConnectionSortType?): List<ConnectionEntry> {
            val connectionWeights = groupTimes[groupId]?.get(sortType) ?: emptyMap()
            return connectionWeights.entries
                .mapNotNull { e ->
                    connectionsById[e.key]?.let { ConnectionEntry(it, if (isMasterCon(it)) 0 else e.value) }
                }
        }

        override fun getMessageSource(groupId: String): MessageHolder {
            return GroupMessages(groupId)
        }
    }
    private val connectionsById = hashMapOf<String, Connection>()
    private val groupTimes = hashMapOf<String, MutableMap<ConnectionSortType, MutableMap<String, Long>> >()
    private val messagesByGroup = hashMapOf<String, MutableList<Message2>>()
    private val sortTypeByGroup = hashMapOf<String, ConnectionSortType>()

    override fun getSorter(): ConnectionSorter {
        return connectionGroups
    }

    override fun getConnection(index: Int): Connection = connections[index]

    override fun getConnectionCount(): Int = connections.size

    override fun getMessage(index: Int): Message2 = messages[index]

    override fun getMessageCount(): Int = messages.size

    override fun getStartTime(): DateTimeValue? = filter

    override fun getRequest(): ConnectionRequest = connectionRequest

    override fun getSotState(): SotState? = ticket

    override fun getSortType(): ConnectionSortType? = currentSortType

    override fun hasMore(): Boolean = hasMore

    override fun isEmpty(): Boolean = connections.isEmpty()

    /** The HCI search never reports a final page; more can be asked for with the scroll tokens. */
    override fun isComplete(): Boolean = false

    override fun isPaged(): Boolean = visible

    override fun getConnectionChecksum(connection: Connection): String? = connection.checksum

    /**
     * YES only if every connection is YES (an empty list included), PARTIAL if any is YES or
     * PARTIAL, otherwise NO.
     */
    override fun getSubscriptionState(): SubscriptionState {
        val states = connections.map { it.connectionSubscriptionState }
        return when {
            states.all { it == SubscriptionState.YES } -> SubscriptionState.YES
            states.any { it == SubscriptionState.YES || it == SubscriptionState.PARTIAL } -> SubscriptionState.PARTIAL
            else -> SubscriptionState.NO
        }
    }

    /**
     * Sorts in place; null falls back to TIME_AUTO, which is then kept as the sort type. Without
     * a request the list is sorted as an arrival search.
     */
    fun sort(type: ConnectionSortType?) {
        val sortBy = type ?: ConnectionSortType.TIME_AUTO
        connections.sortWith(ConnectionComparator(sortBy, !connectionRequest.isDeparture))
        currentSortType = sortBy
    }

    override fun getMessageList(): List<MessageHolder> {
        return connections
    }

    /**
     * Returns this when the very same object is stored, a copy with the connection swapped in when
     * replacement is allowed, and null when the checksum is unknown or a MASTERCON-0 entry would
     * be replaced by a connection with another id.
     */
    override fun withConnection(newConnection: Connection): ConnectionList? {
        connectionsById[newConnection.checksum]?.let { existingConnection ->
            if (existingConnection === newConnection) return this
            if (allowsReplacement(existingConnection, newConnection)) {
                val copy = HciConnectionList(this)
                copy.connectionsById[newConnection.checksum] = newConnection
                // Found by identity; if the stored object is not in the list, only the map of the
                // copy is updated.
                val index = copy.connections.indexOfFirst { it === existingConnection }
                if (index >= 0) copy.connections[index] = newConnection
                return copy
            }
        } ?: return null // unknown connection
        return null
    }

    constructor(
        requestParams: ConnectionRequest,
        connections: List<Connection> = emptyList(),
        messages: List<Message2> = emptyList(),
        visible: Boolean = false,
        hasMore: Boolean = false,
        filter: DateTimeValue? = null,
        ticket: SotState? = null,
        sortType: ConnectionSortType? = null
    ) {
        this.connectionRequest = ConnectionRequest(requestParams)
        this.connections.addAll(connections)
        this.messages.addAll(messages)
        this.visible = visible
        this.hasMore = hasMore
        this.filter = filter
        this.ticket = ticket
        this.currentSortType = sortType
    }

    constructor(requestParams: ConnectionRequest, result: HCIResult) : this(requestParams) {
        // Starts from a fresh DateTimeValue, which applyResult replaces only when a result carries
        // a tariff calculation date and time.
        filter = DateTimeValue()
        applyResult(result, primary = true, secondary = true)
        ticket = (result.svcResL.firstOrNull()?.result as? HCIServiceResultSearchOnTrip)?.let {
            toSotState(it.common, it.sotCtxt)
        }
    }

    /**
     * Creates a copy of the given HciConnectionList.
     */
    constructor(other: HciConnectionList) : this(
        other.connectionRequest, other.connections,
        other.messages, other.visible,
        other.hasMore, other.filter,
        other.ticket, other.sortType
    ) {
        primaryToken = other.primaryToken
        secondaryToken = other.secondaryToken
        status = other.status
        connectionsById.putAll(other.connectionsById)
        // Inner maps are rebuilt as new HashMaps so score edits in the copy do not reach the
        // original; the per-group map becomes a HashMap rather than an EnumMap.
        other.groupTimes.forEach { group ->
            groupTimes[group.key] = group.value.mapValuesTo(hashMapOf()) { HashMap(it.value) }
        }
        other.messagesByGroup.forEach { messagesByGroup[it.key] = it.value.toMutableList() }
        sortTypeByGroup.putAll(other.sortTypeByGroup)
    }

    /**
     * Service results are applied in order, so status and tokens end up from the last one with
     * data; primary and secondary pick which token is overwritten, and a requested token becomes
     * null when the result lacks it, which ends paging in that direction.
     */
    fun applyResult(hciResult: HCIResult, primary: Boolean, secondary: Boolean) {
        hciResult.svcResL.forEach { result ->
            status = result.errorCode
            val items = result.result?.let { with(ResultAdapters) { it.wrap() } }

            if (items != null) {
                items.tariff?.let {
                    filter = parseDateTime(it.calcDate, it.calcTime)
                }
                if (primary) primaryToken = items.description
                if (secondary) secondaryToken = items.title

                // Converted in route order so that the conRefs indexes below point at the matching
                // connection.
                val newConnections = (0 until items.routes.size).map { convertConnectionAt(items, it) }
                for (con in newConnections) {
                    // A stored MASTERCON-0 is only replaced by another MASTERCON-0; any other
                    // checksum match is overwritten by the newer page.
                    if (connectionsById[con.checksum]?.let { !allowsReplacement(it, con) } == true) continue
                    connectionsById[con.checksum] = con
                }

                // Top-level groups plus their direct subgroups are visited, each under its own
                // group id; subgroups nested deeper are not reached.
                items.status?.conGrpL
                    ?.let { it + it.flatMap { subGroup -> subGroup.subGroups } }
                    ?.forEach { group ->
                        sortTypeByGroup[group.groupId] = toSortType(group.scoringType)

                        val groupTime = groupTimes.getOrPut(group.groupId) { EnumMap(ConnectionSortType::class.java) }
                        for (conScore in group.connectionScores) {
                            val sortType = toSortType(conScore.type)
                            val connectionWeights = groupTime.getOrPut(sortType, { hashMapOf() })
                            for (conSubScore in conScore.conScoreList) {
                                for (index in conSubScore.conRefs) {
                                    // conRefs index this page's connections only; out-of-range
                                    // indexes are skipped, and a later score for the same checksum
                                    // overwrites an earlier one.
                                    val con = newConnections.getOrNull(index) ?: continue
                                    connectionWeights[con.checksum] = conSubScore.score
                                }
                            }
                        }

                        // Group messages include those of direct subgroups and are appended to the
                        // group's list; info must be present here, since !! throws otherwise.
                        group.messages
                            .plus(group.subGroups.flatMap { it.messages })
                            .let { messagesByGroup.getOrPut(group.groupId) { mutableListOf() }.addMessages(it, items.info!!, true, null) }
                    }

                // The list is rebuilt and re-sorted by TIME_AUTO, which also drops any sort type
                // chosen before.
                this.connections.clear()
                this.connections.addAll(connectionsById.values)
                this.sort(ConnectionSortType.TIME_AUTO)

                this.messages.addMessages(items.warnings, items.info!!, true, null)
                this.messages.addMessages(items.stations, items.info!!, true, null)
            }
        }
        hasMore = primaryToken != null
        visible = secondaryToken != null
    }

    fun selectToken(requestPrimary: Boolean) = if (requestPrimary) primaryToken else secondaryToken

    /**
     * Sorting by a new type always happens on a copy, so a list handed out earlier keeps its
     * order.
     */
    override fun sortedBy(sortType: ConnectionSortType): ConnectionList {
        return if (sortType === currentSortType) this
        else HciConnectionList(this).also { it.sort(sortType) }
    }

    private fun isMasterCon(it: Connection) = it.id == "MASTERCON-0"

    /**
     * Replacement is refused only when the old connection is MASTERCON-0 and the new one is not.
     */
    private fun allowsReplacement(old: Connection, new: Connection) =
        !isMasterCon(old) || isMasterCon(new)

    fun withHciResult(hciResult: HCIResult, primary: Boolean): HciConnectionList {
        return HciConnectionList(this).also {
            it.applyResult(hciResult, primary, !primary)
        }
    }

    /**
     * An unknown group id gives a null list, so getMessageCount returns 0 and getMessage returns
     * null.
     */
    private inner class GroupMessages(groupId: String?) : MessageHolder {
        private val messages = this@HciConnectionList.messagesByGroup[groupId]

        override fun getMessage(index: Int): Message2? {
            return messages?.get(index)
        }

        override fun getMessageCount(): Int {
            return messages?.size ?: 0
        }
    }
}
