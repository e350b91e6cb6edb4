/*
 * Keeps the state of a connection overview screen, built once at construction either as a single
 * search-method repository or as configured groups of repositories. In grouped mode, shared
 * single-source repositories feed per-group and per-subgroup repositories. The companion resolves
 * a scope name from the screen arguments and picks a subclass by the groups flag. Request
 * parameters enter through setRequestParams, which clears every repository and pushes the request
 * to the repositories chosen by forEachConnection. LiveData outputs are derived from repository
 * event flows and from the selected group, and OverviewState holds the group list and selection
 * that all of these read.
 */
package de.talnolor.planner.overview

import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.AppSettingsManager
import de.talnolor.app.MainConfig
import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.app.dataflow.identityHash
import de.talnolor.app.dataflow.scopedViewModelProvider
import de.talnolor.data.Connection
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.request.RecommendationFilter
import de.talnolor.data.request.connection.ConnectionDataSourceFactory
import de.talnolor.data.request.connection.ConnectionGroupState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestController
import de.talnolor.data.request.connection.ConnectionRequestFactory
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.data.request.connection.MultiSourceConnectionRepository
import de.talnolor.data.request.connection.SingleSourceConnectionRepository
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.notification.data.PushAboFactory
import de.talnolor.shortcuts.DynamicShortcutManager
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

abstract class ConnectionOverviewViewModel(
    application: Application,
    private val fromSearchMethod: Boolean
) : AndroidViewModel(application) {

    companion object {
        /**
         * Copies the scope name and the groups flag between bundles, so a screen built from the
         * copied arguments resolves the same scope name and view model class in provideViewModel.
         */
        @JvmStatic
        fun copyScopeArguments(fromArgs: Bundle, toArgs: Bundle) {
            toArgs.putString(
                "de.talnolor.planner.overview.viewmodel_scope",
                fromArgs.getString("de.talnolor.planner.overview.viewmodel_scope")
            )
            toArgs.putBoolean(
                "de.talnolor.planner.overview.enable_groups",
                fromArgs.getBoolean("de.talnolor.planner.overview.enable_groups")
            )
        }

        /**
         * Uses the screen as lifecycle owner when none is passed, and takes the arguments from the
         * screen, which must have them because requireArguments throws otherwise.
         */
        @JvmStatic
        @JvmOverloads
        fun getInstance(
            activity: ComponentActivity,
            screen: Fragment,
            lifecycleOwner: LifecycleOwner? = null
        ): ConnectionOverviewViewModel {
            val scopeName = getScopeName(screen)
            val owner = lifecycleOwner ?: screen
            val arguments = screen.requireArguments()
            return provideViewModel(scopeName, owner, activity, arguments)
        }

        /**
         * Falls back to the fragment's identityHash when the arguments hold no scope name.
         */
        fun getScopeName(fragment: Fragment): String {
            return (fragment.requireArguments().getString("de.talnolor.planner.overview.viewmodel_scope")
                ?: fragment.identityHash())
        }

        fun provideViewModel(
            scopeName: String,
            owner: LifecycleOwner,
            activity: ComponentActivity,
            arguments: Bundle
        ): ConnectionOverviewViewModel {
            // Writing the scope name back means a name that came from the identityHash fallback is
            // found in the arguments on the next lookup, so later calls for the same screen reach
            // the same scoped instance.
            arguments.putString("de.talnolor.planner.overview.viewmodel_scope", scopeName)
            // grouped overview only when enabled by the screen arguments
            val viewModelClass =
                if (arguments.getBoolean("de.talnolor.planner.overview.enable_groups"))
                    ConfiguredConnectionOverviewViewModel::class.java
                else
                    DefaultConnectionOverviewViewModel::class.java
            return activity.scopedViewModelProvider(owner, scopeName).get(viewModelClass)
        }
    }

    /**
     * Mutable holder for the group list and current selection; setGroupAutoSend must update both,
     * because groupSelection is a separate reference to one of the groups entries.
     */
    private class OverviewState(
        var groups: List<ConnectionGroup>,
        val singleRepositories: List<SingleSourceConnectionRepository> = emptyList(),
        val autoSendRepositories: List<ConnectionRequestController>  = emptyList(),
        val groupRepositories: Map<String, ConnectionRequestController>,
        var groupSelection: ConnectionGroup,
        val availableSortModes: List<ConnectionSortMode> = emptyList(),
        val selectedRepository: ConnectionRequestController? = null,
        val requestParams: RecommendationFilter<ConnectionRequest>? = null
    ) {
        /**
         * Rebuilds the group with the child whose id matches requestId set to the new highlight
         * flag, keeping that child's label and description; other children are reused as they are.
         */
        fun copyWithGroupFlag(
            group: ConnectionGroup,
            requestId: String,
            visible: Boolean
        ): ConnectionGroup {
            val newChildren = group.children.map {
                if (it.id == requestId) {
                    OverviewItem(requestId, visible, it.label, it.description)
                } else {
                    it
                }
            }
            return ConnectionGroup(group.mainId, newChildren, group.label, group.tag)
        }

        /**
         * Swaps in newGroup wherever mainId matches and keeps list order.
         */
        fun replaceGroup(groups: List<ConnectionGroup>, newGroup: ConnectionGroup): List<ConnectionGroup> {
            return groups.map { if (it.mainId == newGroup.mainId) newGroup else it }
        }

        /**
         * Select the group with the given ID.
         *
         * @param groupId is the ID of the group to be selected.
         * @return selected group or null if unchanged.
         */
        fun selectGroup(groupId: String): ConnectionGroup? {
            if (groupId == groupSelection.mainId) {
                // group is already selected
                return null
            }
            // An id that matches no group also returns null and leaves the selection unchanged, so
            // callers can't tell it apart from reselecting the current group.
            val selectedGroup = groups.firstOrNull { it.mainId == groupId }
            if (selectedGroup != null) {
                groupSelection = selectedGroup
            }
            return selectedGroup
        }

        /**
         * Set the highlighted state of a child group.
         *
         *
         * @param groupId is the ID of the item to change.
         * @param visible new visible state of the item
         * @return updated group or null if unchanged.
         */
        fun setGroupAutoSend(groupId: String, visible: Boolean): ConnectionGroup? {
            // Only children of the currently selected group can be changed; a child of another
            // group returns null.
            val child = groupSelection.children.firstOrNull { it.id == groupId }
            if (child == null || child.isHighlighted == visible) {
                return null
            }
            val newGroup = copyWithGroupFlag(groupSelection, groupId, visible)
            groupSelection = newGroup
            groups = replaceGroup(groups, newGroup)
            return newGroup
        }
    }

    /**
     * TextMessage always carries text, while AboMessage carries an interval subscription and may
     * have no text.
     */
    sealed class OverviewMessage {
        abstract val message: Text?

        class TextMessage(override val message: Text) : OverviewMessage()

        class AboMessage(override val message: Text?, val abo: IntervalPushAbo) : OverviewMessage()
    }

    private val mutableParams = MutableLiveData<ConnectionRequest?>(null)
    val paramsLive: LiveData<ConnectionRequest?> = mutableParams

    /**
     * Holds the selected connection with the key of the repository it came from; null means
     * nothing is selected.
     */
    private val selectionState = MutableStateFlow<ConnectionWithGroup?>(null)

    /**
     * transformLatest cancels the previous collection on each new selection. With a selection
     * whose repository has events, the same selection is re-emitted on every repository event so
     * observers refresh it; otherwise it is emitted once. The lambda reads state, which is
     * declared below, but it only runs once the LiveData is collected, after construction.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val selectedConnectionLive =
        selectionState.transformLatest { selection ->
            val repository = selection?.let { state.groupRepositories[it.groupId] }
            val events = repository?.events
            if (selection != null && events != null) {
                events.collect { emit(selection) }
            } else {
                emit(selection)
            }
        }.asLiveData()

    val selectedConnection: LiveData<ConnectionWithGroup?> get() = selectedConnectionLive

    /**
     * Built before the properties below, which all read from it during initialization.
     */
    private val state: OverviewState = if (fromSearchMethod) {
        createSingleState(AppConfig.getInstance().searchMethod)
    } else {
        createState(OnlineAppConfiguration.connectionGroupConfigurations)
    }

    val groupIds: List<String> = state.groups.map { it.mainId }
    val sortModes get() = state.availableSortModes

    /**
     * Emits the first non-null connection list across all repositories, in the map's iteration
     * order.
     */
    private val connectionsLive =
        combine(
            state.groupRepositories.map { it.value.connections }
        ) { requests ->
            requests.firstOrNull { it != null }
        }.asLiveData().distinctUntilChanged()

    val connections get() = connectionsLive

    /**
     * Starts from the group chosen in createState or createSingleState and is updated only by
     * selectGroup and setGroupAutoSend.
     */
    private val mutableGroupSelection = MutableLiveData(state.groupSelection)
    val groupSelectionLive: LiveData<ConnectionGroup> = mutableGroupSelection
    private val groupConfigurationLive =
        groupSelectionLive.map { group ->
            OnlineAppConfiguration.connectionGroupConfigurations.groups.firstOrNull { it.id == group.mainId }
        }
    /**
     * Caches are per group id, so repeated lookups share one LiveData and its collection.
     */
    private val groupConnectionLiveCache = hashMapOf<String, LiveData<ConnectionGroupState>>()
    private val groupConnectionsLive =
        groupSelectionLive.switchMap {
            getGroupConnectionLive(it.mainId).map { groupState -> groupState }
        }

    /**
     * Fixed to false with fewer than two repositories, which always holds in search-method mode
     * where the map has only the "_" key. Otherwise true once any shared single-source repository
     * has connections.
     */
    val multiGroupLive: LiveData<Boolean> =
        (if (state.groupRepositories.size < 2) {
            MutableLiveData(false)
        } else {
            combine(
                state.singleRepositories.map { it.connections }
            ) { values ->
                values.any { it != null }
            }.asLiveData()
        }).distinctUntilChanged()

    /**
     * True when the selected group's repository has a non-null connection result; a group without
     * a repository yields false.
     */
    val groupSelectedLive: LiveData<Boolean> =
        groupSelectionLive.switchMap { group ->
            state.groupRepositories[group.mainId]?.events?.let {
                it.map { groupState -> groupState.connections != null }.asLiveData()
            } ?: MutableLiveData(false)
        }.distinctUntilChanged()

    private val groupConnectionsCache = hashMapOf<String, LiveData<GroupMetrics>>()

    /**
     * Null in search-method mode. Otherwise each configured subgroup id maps to its persisted
     * visibility, with false where nothing is stored.
     */
    val groupFlags: Map<String, Boolean>?
        get() =
            if (fromSearchMethod)
                null
            else
                OnlineAppConfiguration.connectionGroupConfigurations.groups.flatMap {
                        it.children
                }.associate {
                    val id = it.id
                    id to (AppSettingsManager.getInstance().getSubGroupVisible(id) ?: false)
                }

    /**
     * One online data source is shared by every single-source repository, and each configured
     * request gets exactly one of them.
     */
    private fun createState(configurations: ConnectionGroupConfigurations): OverviewState {
        val dataSource = ConnectionRequestFactory.createOnlineDataSource(getApplication<Application>())
        val autoSendRepositories = ArrayList<ConnectionRequestController>()
        // Requests marked autosend are also kept in autoSendRepositories, which forEachConnection
        // always targets.
        val singleRepositories = configurations.requests.map {
            val single =
                SingleSourceConnectionRepository(
                    dataSource,
                    it.id
                )
            if (it.isAutosend)
                autoSendRepositories.add(single)
            single
        }

        // Group and subgroup repositories share this one map, so a subgroup id equal to a group id
        // replaces that group's repository.
        val repositoryById = hashMapOf<String, ConnectionRequestController>()
        repositoryById.putAll(
            configurations.groups.associate { group ->
                group.id to MultiSourceConnectionRepository(group, singleRepositories)
            }
        )

        val flags = buildGroupFlags(configurations)

        // putAll runs as a side effect while the groups are mapped, registering a repository for
        // each child. Each child starts highlighted according to buildGroupFlags, or false when it
        // has no entry.
        val sourceGroups = configurations.groups.map { group ->
            repositoryById.putAll(
                group.children.associate { child ->
                    child.id to MultiSourceConnectionRepository(child, singleRepositories)
                }
            )
            ConnectionGroup(
                group.id,
                group.children.map {
                    val itemAutoSend = flags[it.id] ?: false
                    OverviewItem(it.id, itemAutoSend, it.icon, it.name)
                },
                group.icon,
                group.name
            )
        }

        // The stored selection is restored before it is read. An unknown or missing id falls back
        // to the first group, so at least one group must be configured or first() throws
        // NoSuchElementException.
        AppSettingsManager.getInstance().restoreSelectedGroup()
        val selectedGroup = sourceGroups.firstOrNull {
            it.mainId == AppSettingsManager.getInstance().selectedGroupId
        } ?: sourceGroups.first()

        // Sort modes come from the first configured group only.
        val sortModes = configurations.groups.first().availableSortModes

        // With more than one repository or more than one single source, an HciConnectionDataSource
        // is switched to throw on errors.
        if(repositoryById.size > 1 || singleRepositories.size > 1)
            (dataSource as? HciConnectionDataSource)?.throwOnError = true
        return OverviewState(sourceGroups, singleRepositories, autoSendRepositories, repositoryById, selectedGroup, sortModes)
    }

    /**
     * The single repository sits under the key "_", which is also the group id and the fallback id
     * used by selectConnection. Only this mode sets selectedRepository and requestParams.
     */
    private fun createSingleState(searchMethod: MainConfig.SearchMethod): OverviewState {
        val repository =
            ConnectionDataSourceFactory.createDataSource(getApplication<Application>(), searchMethod)
        val group = ConnectionGroup("_")
        return OverviewState(
            listOf(group),
            groupRepositories = mapOf("_" to repository),
            groupSelection = group,
            selectedRepository = repository,
            requestParams = repository.connectionList
        )
    }

    /**
     * Fired by setRequestParams when a non-reload request leaves requestParams enabled.
     */
    private val refreshEventLive = MutableLiveData<Event<Unit>>()

    val refreshEvent: LiveData<Event<Unit>> = refreshEventLive

    /**
     * Constant false in grouped mode because selectedRepository is null there; likewise for
     * hasSubscription below.
     */
    private val hasSelectedConnection: LiveData<Boolean> =
        state.selectedRepository?.events?.let {
            it.map { groupState -> groupState.connections != null }.asLiveData()
        } ?: MutableLiveData(false)

    private val hasSubscription: LiveData<Boolean> =
        state.selectedRepository?.events?.let {
            it.map { groupState ->
                groupState.connections?.subscriptionState == TalnolorDataTypes.SubscriptionState.YES
            }.asLiveData()
        } ?: MutableLiveData(false)

    private val groupOfferLive = groupConnectionsLive.map {
        it.connections != null
    }

    val offerLive get() = groupOfferLive

    private val subscriptionMessageLive = MutableLiveData<Event<OverviewMessage>>()
    val subscriptionMessage: LiveData<Event<OverviewMessage>> get() = subscriptionMessageLive

    /**
     * Reads the cached LiveData of the selected group, so there is only a value once
     * getGroupConnectionLive has run for it, for example through groupConnectionsLive. The
     * interval subscription is built from the first connection, and only when the list has at
     * least one connection.
     */
    fun updateSubscription() {
        val live = mutableGroupSelection.value?.mainId?.let {
            groupConnectionLiveCache[it]
        }
        val connections = live?.value?.connections
        val abo = if (connections != null && connections.connectionCount > 0) {
            val initialConnection = connections.getConnection(0)
            PushAboFactory.createIntervalAbo(
                getApplication<Application>(),
                initialConnection,
                paramsLive.value,
                false,
                connections.getConnectionChecksum(initialConnection)
            )
        } else {
            null
        }

        when {
            // YES gives an AboMessage with no text and PARTIAL adds an explanatory text. With no
            // subscription the disabled message is shown; any other state with a subscription
            // shows the none message.
            connections?.subscriptionState == TalnolorDataTypes.SubscriptionState.YES && abo != null ->
                subscriptionMessageLive.setEvent(
                    OverviewMessage.AboMessage(
                        null,
                        abo
                    )
                )
            connections?.subscriptionState == TalnolorDataTypes.SubscriptionState.PARTIAL && abo != null ->
                subscriptionMessageLive.setEvent(
                    OverviewMessage.AboMessage(
                        Text.FromResource(R.string.haf_interval_subscription_sub),
                        abo
                    )
                )
            abo == null ->
                subscriptionMessageLive.setEvent(
                    OverviewMessage.TextMessage(
                        Text.FromResource(R.string.haf_connection_subscription_disabled)
                    )
                )
            else ->
                subscriptionMessageLive.setEvent(
                    OverviewMessage.TextMessage(
                        Text.FromResource(R.string.haf_interval_subscription_none)
                    )
                )
        }
    }

    val hasSelectedConnectionLive: LiveData<Boolean> get() = hasSelectedConnection
    val hasSubscriptionLive: LiveData<Boolean> get() = hasSubscription

    /**
     * Passes all = true, so every child of the selected group is scrolled back, not just the
     * highlighted ones, along with the autosend and selected-group repositories.
     */
    fun refreshConnections() {
        forEachConnection(true) { it.scrollToTop() }
    }

    /**
     * Does nothing without a current selection. The new connection keeps the old group id, and the
     * matching repository is told to select it.
     */
    fun replaceSelectedConnection(newConnection: Connection) {
        selectionState.value?.let {
            viewModelScope.launch {
                selectionState.value = ConnectionWithGroup(newConnection, it.groupId)
                state.groupRepositories[it.groupId]?.select(newConnection)
            }
        }
    }

    /**
     * The request is first enriched with preferred stations, so the comparison and all later steps
     * use the enriched version.
     */
    fun setRequestParams(requestParams: ConnectionRequest, reloadOnly: Boolean) {
        val updated = applyPreferredStations(requestParams)
        // Skips a repeat with equal parameters when the enabled state already matches reloadOnly.
        // In grouped mode requestParams is null, so the left side is false: reloadParams
        // (reloadOnly true) always goes through, while an equal non-reload request is dropped.
        if (updated.equalsFor(paramsLive.value, 128) && (state.requestParams?.isEnabled == true) == reloadOnly) {
            // 2 times set is canceled
            return
        }

        // Every repository is cleared, not only the targeted ones, so groups that get no request
        // this time keep no stale results.
        mutableParams.value = updated
        for (repository in state.groupRepositories.values) {
            repository.clear()
        }

        // Single mode only: a reload keeps the list enabled, otherwise isRecommended decides, and
        // only a fresh enabled request fires the refresh event.
        state.requestParams?.let {
            it.isEnabled = reloadOnly || it.isRecommended(updated)
            if (it.isEnabled && !reloadOnly) {
                refreshEventLive.setEvent()
            }
        }

        // History and the shortcut coroutine are only reached for requests with no via location,
        // no vnParameter and a period of 0.
        if (isEmptyRequest(updated)) {
            History.add(updated)
            val shortcutManager = DynamicShortcutManager(getApplication<Application>())
            val targetLocation = SmartLocation(updated.targetLocation)
            viewModelScope.launch(block = SearchLocationCoroutine(targetLocation, shortcutManager, updated))
        }

        // all = false, so only highlighted children of the selected group receive the request.
        forEachConnection(false) { it.addConnection(updated) }
    }

    fun refreshGroup(groupId: String) {
        state.groupRepositories[groupId]?.scrollToTop()
    }

    fun resetGroup(groupId: String) {
        state.groupRepositories[groupId]?.loadMore()
    }

    fun reloadParams() {
        paramsLive.value?.run {
            setRequestParams(this, true)
        }
    }

    /**
     * The early return compares the raw groupId, and a null groupId is stored as "_", matching the
     * search-method repository key. A null connection clears the selection.
     */
    @JvmOverloads
    fun selectConnection(connection: Connection?, groupId: String? = null) {
        if (connection == selectionState.value?.connection && groupId == selectionState.value?.groupId) {
            return
        }
        selectionState.value = connection?.let { ConnectionWithGroup(connection, groupId?: "_" ) }
    }

    /**
     * Unchanged or unknown ids do nothing. Otherwise the selection is published and persisted, and
     * the current parameters, if any, are sent to the newly targeted repositories.
     */
    fun selectGroup(groupId: String) {
        state.selectGroup(groupId)?.let {
            mutableGroupSelection.value = it
            AppSettingsManager.getInstance().selectedGroupId = groupId
            paramsLive.value?.run {
                val params = this
                forEachConnection(false) { repository -> repository.addConnection(params) }
            }
        }
    }

    /**
     * After a real change the flag is persisted; turning a subgroup on sends the current
     * parameters to that subgroup's repository alone. Turning it off sends nothing.
     */
    fun setGroupAutoSend(groupId: String, visible: Boolean) {
        state.setGroupAutoSend(groupId, visible)?.let {
            AppSettingsManager.getInstance().setSubGroupVisible(groupId, visible)
            if (visible)
                paramsLive.value?.let { params ->
                    state.groupRepositories[groupId]?.addConnection(params)
                }
            mutableGroupSelection.value = it
        }
    }

    /**
     * True only when every via location is null, vnParameter is null and period is 0.
     */
    private fun isEmptyRequest(request: ConnectionRequest) =
        request.viaLocations.all { it == null } && request.vnParameter == null && request.period == 0

    fun setSortType(sortType: TalnolorDataTypes.ConnectionSortType) {
        for (repository in state.groupRepositories.values) {
            repository.setSortType(sortType)
        }
    }

    /**
     * Each call builds a new LiveData. It follows the sort type of the first repository in
     * iteration order and drops null values.
     */
    fun getSortTypeLive(): LiveData<TalnolorDataTypes.ConnectionSortType> =
        combine(
            state.groupRepositories.values.map { it.events }
        ) { groupStates ->
            groupStates.first().sortType
        }.filterNotNull().asLiveData().distinctUntilChanged()

    /**
     * Stores only parameters that pass isEmptyRequest; otherwise nothing is stored.
     */
    fun storeRequest() {
        val params = paramsLive.value
        if (params != null && isEmptyRequest(params)) {
            ConnectionRequestHolder.store(params)
        }
    }

    /**
     * Returns the same request when neither endpoint has preferred stations in History; otherwise
     * a new ConnectionRequest built from it with both preferred lists set.
     */
    private fun applyPreferredStations(request: ConnectionRequest): ConnectionRequest {
        val startLocation = History.getSmartLocation(request.startLocation)
        val targetLocation = History.getSmartLocation(request.targetLocation)
        if (startLocation.preferredStations.isEmpty() && targetLocation.preferredStations.isEmpty()) {
            return request
        }

        return ConnectionRequest(request).apply {
            setPreferredStartLocations(startLocation.preferredStations)
            setPreferredTargetLocations(targetLocation.preferredStations)
        }
    }

    /**
     * Targets the autosend repositories, then the selected group's repository, then its children:
     * all of them when all is true, only highlighted ones when false.
     */
    private fun forEachConnection(
        all: Boolean,
        action: (ConnectionRequestController) -> Unit
    ) {
        state.autoSendRepositories.forEach(action)
        state.groupRepositories[state.groupSelection.mainId]?.let(action)
        state.groupSelection.children.forEach {
            if (all || it.isHighlighted) {
                state.groupRepositories[it.id]?.let(action)
            }
        }
    }

    fun findGroupConfiguration(groupId: String?): ConnectionGroupConfiguration? {
        val configurations =
            OnlineAppConfiguration.connectionGroupConfigurations
        return configurations.groups.firstOrNull{ it.id == groupId };
    }

    /**
     * The result is cached per group id, so later changes to the group's children don't alter an
     * existing entry. It merges the events of the group's own repository and of each child
     * repository; an unknown group id matches at most a repository stored under that key.
     */
    fun getGroupConnections(groupId: String): LiveData<GroupMetrics> {
        val groupConnections = groupConnectionsCache[groupId]
        if (groupConnections != null) {
            return groupConnections
        }
        val group = state.groups.find { it.mainId == groupId }
        val repositories = state.groupRepositories
            .filter { it.key == groupId || group?.children?.any{child -> child.id == it.key}?: false }
            .values
        return MainGroupMetricsFlow(repositories.map { it.events }.toTypedArray())
            .asLiveData().distinctUntilChanged().apply {
                groupConnectionsCache[groupId] = this
            }
    }

    /**
     * A group without a repository gets a fixed LiveData holding a default ConnectionGroupState,
     * and it is cached like the others.
     */
    fun getGroupConnectionLive(groupId: String): LiveData<ConnectionGroupState> {
        groupConnectionLiveCache[groupId]?.let { return it }

        val repository = state.groupRepositories[groupId]
        return (repository?.events?.asLiveData() ?: MutableLiveData(
                ConnectionGroupState()
            )).apply {
            groupConnectionLiveCache[groupId] = this
        }
    }

    /**
     * No subgroups gives an empty map. If any subgroup has a stored flag, only the stored entries
     * are returned, and createState treats the missing ones as false.
     */
    private fun buildGroupFlags(configurations: ConnectionGroupConfigurations): Map<String, Boolean> {
        val groups = configurations.groups
        val subgroups = groups.flatMap { it.children }
        if (subgroups.isEmpty())
            return emptyMap()

        val stored = subgroups.mapNotNull {
            AppSettingsManager.getInstance().getSubGroupVisible(it.id)
                ?.let { visible -> it.id to visible }
        }.toMap()
        if (stored.isNotEmpty())
            return stored

        // Defaults: take the autosend request ids, collect every request id of each subgroup that
        // uses one of them, then enable each subgroup sharing any of those ids. Example: A is
        // autosend, s1 uses A and B, s2 uses B, s3 uses C; the collected set is A and B, so s1 and
        // s2 are on and s3 is off.
        val requests = configurations.requests
        val autoSendSources = requests.filter { it.isAutosend }.map { it.id }
        val defaultGroups =
            subgroups
                .filter { group -> group.requestIds.any{ id -> autoSendSources.contains(id) } }
                .flatMap { it.requestIds }.toSet()
        val defaultSubgroups =
            subgroups.filter { group -> group.requestIds.any { id -> defaultGroups.contains(id) } }
                .map { it.id }
        // The defaults are persisted at once, so later runs take the stored branch above.
        return subgroups.associate { it.id to defaultSubgroups.contains(it.id) }
            .also { groups ->
                groups.forEach { (id, state) ->
                    AppSettingsManager.getInstance().setSubGroupVisible(id, state)
                }
            }
    }
}
