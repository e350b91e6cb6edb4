package de.talnolor.home

import android.content.Context
import android.content.SharedPreferences
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.home.utils.ModuleFactory
import de.talnolor.utils.flow.sharedPreferencesFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class HomeSettingsRepository(context: Context) {
    private val moduleListKey: String
    private val moduleStateListKey: String
    private val prefs: SharedPreferences
    private val modulesKey: String
    private val prefsName: String = context.getString(R.string.haf_preference_home_screen)

    private val configuredHomeModules = AppConfig.getInstance2().homeModuleConfigs

    /**
     * homeModulesFlow must stay declared below this block, because its initializer reads prefs and
     * modulesKey, which are assigned here.
     */
    init {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        modulesKey = context.getString(R.string.haf_preference_home_screen_modules)
        moduleListKey = context.getString(R.string.haf_preference_home_screen_module_list)
        moduleStateListKey = context.getString(R.string.haf_preference_home_screen_module_state_list)

        // If old preferences still exist, import the settings into the new format
        val moduleList = prefs.getString(moduleListKey, null)?.split(",")?.let(ModuleFactory::getModules)
        // The old format kept types and visibilities in two parallel comma lists. An unknown
        // visibility name makes valueOf throw here.
        val moduleStateList = prefs.getString(moduleStateListKey, null)?.split(",")?.map { HomeModule.Visibility.valueOf(it) }

        // Migration runs only when both old keys exist, and they are removed only after the
        // entries were written under modulesKey.
        if (moduleStateList != null && moduleList != null) {
            saveModulesWithStates(moduleList, moduleStateList)
            //Remove old preferences after migration
            prefs.edit().remove(moduleListKey).remove(moduleStateListKey).apply()
        }
    }

    val homeModulesFlow: Flow<Collection<HomeModuleEntry>> = prefs
        .sharedPreferencesFlow(modulesKey) {
            getString(modulesKey, null)?.let {
                // Each stored entry has the form written by saveModules: the type name and the
                // visibility name joined by ':'.
                val availableModules = it.split(",").asSequence().mapNotNull { entry ->
                    val entryElements = entry.split(":")
                    // Entries of modules that are no longer configured are dropped
                    if (configuredHomeModules.none { configured -> configured.module.type.name == entryElements.first() }) return@mapNotNull null
                    val module = ModuleFactory.getModule(entryElements[0]) ?: return@mapNotNull null
                    val visibility = HomeModule.Visibility.valueOf(entryElements[1])
                    HomeModuleEntry(module, visibility)
                }
                // Configured modules that are missing from the stored settings are appended
                val newModules = configuredHomeModules.filter { module -> availableModules.none { it.module.type == module.module.type } }
                // Stored entries keep their order and come first. toSet keeps insertion order and
                // drops entries equal to an earlier one.
                return@let (availableModules + newModules).toSet()
            } ?: configuredHomeModules.toSet()
        }
        .flowOn(Dispatchers.IO)

    val moduleFlow: Flow<List<HomeModule>> = homeModulesFlow.map { it.map { moduleEntry -> moduleEntry.module } }.flowOn(Dispatchers.Default)
    val moduleStatesFlow: Flow<Collection<HomeModule.Visibility>> = homeModulesFlow.map { it.map { moduleEntry -> moduleEntry.visibility } }.flowOn(Dispatchers.Default)

    fun saveModules(newHomeModuleList: Iterable<HomeModuleEntry>) {
        val newList = newHomeModuleList.joinToString(",") { "${it.module.type.name}:${it.visibility.name}" }
        prefs.edit()
            .putString(modulesKey, newList)
            .apply()
    }

    fun saveModulesWithStates(modules: Iterable<HomeModule>, states: Iterable<HomeModule.Visibility>) {
        val stateList = states.toList()
        // States pair with modules by position. Fewer states than modules throws
        // IndexOutOfBoundsException, and extra states are ignored.
        val entries = modules.mapIndexed { index, module ->
            HomeModuleEntry(module, stateList[index])
        }
        saveModules(entries)
    }

    companion object
}
