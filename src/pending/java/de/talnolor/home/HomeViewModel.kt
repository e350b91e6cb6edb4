package de.talnolor.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    interface HomeModulesListener {
        fun onHomeModulesChanged()
    }

    private val listeners = mutableListOf<HomeModulesListener>()

    private val repository = HomeSettingsRepository(application)

    /**
     * Eager sharing collects from construction, so .value stays current without observers; until
     * the first emission it is an empty list.
     */
    private val allModules = repository.homeModulesFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        emptyList()
    )

    private val homeModules = repository.moduleFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        emptyList()
    )

    private val homeModuleStates = repository.moduleStatesFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        emptyList()
    )

    /**
     * Only VISIBLE entries pass, each reduced to its homeModule in stored order.
     */
    val visibleModules = allModules.map { moduleEntries ->
        moduleEntries.filter {
            it.visibility == HomeModule.Visibility.VISIBLE
        }.map {
            it.module
        }
    }.asLiveData()

    val invisibleModules = allModules.map { moduleEntries ->
        moduleEntries.filter {
            it.visibility == HomeModule.Visibility.INVISIBLE
        }.map {
            it.module
        }
    }.asLiveData()

    /**
     * Null when the home screen is not editable or nothing is hidden. The size is passed twice,
     * once to pick the plural form and once as the format argument, e.g. 3 hidden modules gives
     * the "other" form filled with 3.
     */
    val invisibleModulesText = invisibleModules.map { invisibleHomeModules ->
        if (AppConfig.getInstance().isHomeScreenEditable && invisibleHomeModules.isNotEmpty()) {
            application.resources.getQuantityString(
                R.plurals.haf_action_edit_home_screen_description,
                invisibleHomeModules.size,
                invisibleHomeModules.size
            )
        } else {
            null
        }
    }

    /**
     * Adds a listener that gets notified when the list of [HomeModule]s and/or their [HomeModule.Visibility] state changes.
     * Note that [listeners] are strongly referenced, i.e. they must be removed when no longer needed to prevent leaks!
     */
    fun addListener(listener: HomeModulesListener) {
        listeners.add(listener)
    }

    /**
     * Removes a previously registered listener.
     */
    fun removeListener(listener: HomeModulesListener) {
        listeners -= listener
    }

    /**
     * Notifies all registered [listeners] that home modules have changed.
     */
    fun notifyListeners() {
        // The list is iterated directly, so a callback must not add or remove listeners.
        listeners.forEach {
            it.onHomeModulesChanged()
        }
    }

    /**
     * Tries to update the provided home modules. Compares the provided list to currently stored modules
     * and updates if any items are changed, added or removed.
     * Also notifies all registered listeners if any changes have been made and [shouldNotify] is set.
     */
    fun update(
        newHomeModuleList: Iterable<HomeModule>,
        newHomeModuleStateList: Iterable<HomeModule.Visibility>,
        shouldNotify: Boolean
    ) {
        // Nothing is saved or notified when both lists equal the stored ones.
        if (hasChanged(newHomeModuleList, newHomeModuleStateList)) {
            repository.saveModulesWithStates(newHomeModuleList, newHomeModuleStateList)
            if (shouldNotify) {
                notifyListeners()
            }
        }
    }

    /**
     * Indicates whether the provided home modules differ from the currently stored list of modules.
     */
    fun hasChanged(
        newHomeModuleList: Iterable<HomeModule>,
        newHomeModuleStateList: Iterable<HomeModule.Visibility>
    ): Boolean {
        // List equality is ordered, so reordering counts as a change; an Iterable that is not a
        // List never equals the stored list.
        return (homeModules.value != newHomeModuleList) || (homeModuleStates.value != newHomeModuleStateList)
    }
}
