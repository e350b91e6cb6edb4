/*
 * Keeps the user's home screen module order and per-module visibility in a private
 * SharedPreferences file, and reconciles them with the module list and states from the app
 * configuration. When the home screen is editable, construction does one of two things: on first
 * run it seeds the preferences from the configuration, and otherwise it merges configuration
 * changes into the saved order. Reads then return the saved modules filtered by state. Modules and
 * states are stored as two parallel comma-joined strings, where entry i of each belongs together.
 * saveChanges writes only when the given lists differ from what is stored, and it can notify
 * registered listeners afterwards.
 */
package de.talnolor.home;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.home.HomeModule.Visibility;
import de.talnolor.home.utils.HomeModuleUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeController {

    private final Context context;
    private final String preferencesName;
    /**
     * Preference keys for the comma-joined module names and the matching comma-joined visibility
     * states; both stored lists must stay the same length and order for index pairing to work.
     */
    private final String moduleListKey;
    private final String moduleStateListKey;
    /**
     * Listeners called by saveChanges when its notify flag is set; an ArrayList keeps duplicates,
     * so a listener added twice is called twice.
     */
    private final List<OnConfigChangeListener> configChangeListeners;

    public HomeController(Context context) {
        this.context = context;
        preferencesName = context.getString(R.string.haf_preference_home_screen);
        moduleListKey = context.getString(R.string.haf_preference_home_screen_module_list);
        moduleStateListKey = context.getString(R.string.haf_preference_home_screen_module_state_list);
        configChangeListeners = new ArrayList<>();
        // Saved state is synchronized with the configuration only when editing is enabled;
        // otherwise the preferences are left untouched and getHomeModuleList reads the
        // configuration directly.
        if (TalnolorConfig.getInstance().isHomeScreenEditable()) {
            initModuleState();
        }
    }

    private void initModuleState() {
        // An empty saved module list is treated as the first run, and the configured order and
        // states are taken as they are.
        if (getSavedModules().isEmpty()) {
            saveDefaultModules();
        } else {
            mergeModuleChanges();
        }
    }

    /**
     * Checks and merges the state of the configured and saved module lists, if changes occurred on the
     * configuration.
     */
    private void mergeModuleChanges() {
        List<HomeModule> configModules = getConfiguredModules();
        List<Visibility> configModuleStates = getConfiguredModuleStates();
        List<HomeModule> savedModules = getSavedModules();
        List<Visibility> savedModuleStates = getSavedModuleStates();

        // Both differences rely on HomeModule equality: deletedModules are saved but no longer
        // configured, and newModules are configured but not yet saved.
        List<HomeModule> deletedModules = new ArrayList<>(savedModules);
        deletedModules.removeAll(configModules);
        List<HomeModule> newModules = new ArrayList<>(configModules);
        newModules.removeAll(savedModules);

        for (HomeModule module : deletedModules) {
            // The state is removed by the module's index before the module itself, because once
            // the module is gone indexOf can no longer find it; remove(int) is picked because
            // indexOf yields a primitive index.
            savedModuleStates.remove(savedModules.indexOf(module));
            savedModules.remove(module);
        }

        // New modules go right after the last visible saved module and keep their configured
        // relative order. Example: saved [A, B, C] with states [VISIBLE, VISIBLE, INVISIBLE] and
        // configured [A, C, D]; B is dropped, leaving [A, C] and [VISIBLE, INVISIBLE], the index
        // is min(0 + 1, 2) = 1, and the result is [A, D, C]. The min keeps the index at 0 when the
        // state list is empty.
        int lastVisibleIndex = Math.min(lastVisibleIndex(savedModuleStates) + 1, savedModuleStates.size());
        for (HomeModule module : newModules) {
            savedModules.add(lastVisibleIndex, module);
            // Each new module takes the configured state found at that module's configured
            // position.
            savedModuleStates.add(lastVisibleIndex, configModuleStates.get(configModules.indexOf(module)));
            lastVisibleIndex++;
        }
        // Saved without notifying, since this runs inside the constructor before any listener can
        // be registered.
        saveChanges(savedModules, savedModuleStates, false);
    }

    /**
     * Scans from the end for the last VISIBLE entry; returns 0 both when entry 0 is that entry and
     * when none is visible, so the caller's +1 inserts after the first entry in either case.
     */
    private int lastVisibleIndex(List<Visibility> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == Visibility.VISIBLE) return i;
        }
        return 0;
    }

    private void saveDefaultModules() {
        saveChanges(getConfiguredModules(), getConfiguredModuleStates(), false);
    }

    /**
     * Persists both lists only if they differ from the stored ones, so saving an unchanged order
     * neither writes nor notifies; each string is written through its own editor and applied
     * separately.
     */
    public void saveChanges(List<HomeModule> moduleList, List<Visibility> stateList, boolean notify) {
        if (isModified(moduleList, stateList)) {
            saveModuleNames(moduleList);
            saveModuleStates(stateList);
            if (notify) {
                notifyConfigChanged();
            }
        }
    }

    private void saveModuleNames(List<HomeModule> moduleList) {
        List<String> moduleNames = new ArrayList<>(moduleList.size());
        for (HomeModule module : moduleList) {
            moduleNames.add(module.getModuleName().name());
        }
        // Stores the enum constant names of the modules joined by commas, which getSavedModules
        // splits on commas to read them back.
        getPreferencesEditor().putString(moduleListKey, TextUtils.join(",", moduleNames)).apply();
    }

    private void saveModuleStates(List<Visibility> stateList) {
        // TextUtils.join uses each state's toString, and getSavedModuleStates turns those strings
        // back with Visibility.valueOf.
        getPreferencesEditor().putString(moduleStateListKey, TextUtils.join(",", stateList)).apply();
    }

    private SharedPreferences.Editor getPreferencesEditor() {
        return getPreferences().edit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Checks if the current config and the saved config differ.
     *
     * @param moduleList to check
     * @param stateList  to check
     * @return whether the two lists differ
     */
    public boolean isModified(@NonNull List<HomeModule> moduleList, @NonNull List<Visibility> stateList) {
        // Reads the stored lists fresh from preferences on each call; List.equals needs equal size
        // and equal elements in the same order.
        return !getSavedModules().equals(moduleList) || !getSavedModuleStates().equals(stateList);
    }

    public List<HomeModule> getInvisibleHomeModuleList() {
        return filterByState(getSavedModules(), getSavedModuleStates(), Visibility.INVISIBLE);
    }

    /**
     * If the home screen is not editable the configured module list will be returned. If it is editable,
     * all modules with state VISIBLE will be returned.
     */
    public List<HomeModule> getHomeModuleList() {
        // Without editing, saved order and visibility states are ignored and the configured order
        // is shown unchanged.
        if (!TalnolorConfig.getInstance().isHomeScreenEditable()) return getConfiguredModules();
        return filterByState(getSavedModules(), getSavedModuleStates(), Visibility.VISIBLE);
    }

    private List<HomeModule> getConfiguredModules() {
        String[] moduleNames = TalnolorConfig.getInstance().getHomeModuleList();
        return HomeModuleUtils.getHomeModuleList(context, moduleNames);
    }

    private List<HomeModule> getSavedModules() {
        String rawModuleList = getPreferences().getString(moduleListKey, "");
        String[] moduleNames = rawModuleList.split(",");
        return HomeModuleUtils.getHomeModuleList(context, moduleNames);
    }

    private List<Visibility> getSavedModuleStates() {
        String rawStateList = getPreferences().getString(moduleStateListKey, "");
        String[] states = rawStateList.split(",");
        List<Visibility> stateList = new ArrayList<>(states.length);
        for (String state : states) {
            // Nothing saved yet reads as one empty entry, which names no state.
            if (!state.isEmpty()) {
                // Visibility.valueOf throws IllegalArgumentException for a stored name that is not
                // a Visibility constant.
                stateList.add(Visibility.valueOf(state));
            }
        }
        return stateList;
    }

    private List<Visibility> getConfiguredModuleStates() {
        List<Visibility> stateList = new ArrayList<>();
        for (String state : TalnolorConfig.getInstance().getHomeModuleStateList()) {
            // Configured state names go through the same valueOf, with no check for empty entries.
            stateList.add(Visibility.valueOf(state));
        }
        return stateList;
    }

    /**
     * Pairs modules and states by index and keeps, in order, the modules whose state equals the
     * given one; stateList needs at least as many entries as moduleList.
     */
    private List<HomeModule> filterByState(List<HomeModule> moduleList, List<Visibility> stateList, Visibility state) {
        List<HomeModule> filteredModules = new ArrayList<>();
        for (int i = 0; i < moduleList.size(); i++) {
            if (stateList.get(i) == state) {
                filteredModules.add(moduleList.get(i));
            }
        }
        return filteredModules;
    }

    private void notifyConfigChanged() {
        // Listeners are called in registration order on the thread that called saveChanges.
        for (OnConfigChangeListener listener : configChangeListeners) {
            listener.onConfigChange();
        }
    }

    /**
     * Returns the result of List.add; removeOnConfigChangeListener drops only the first matching
     * registration.
     */
    public boolean addOnConfigChangeListener(OnConfigChangeListener listener) {
        return configChangeListeners.add(listener);
    }

    public boolean removeOnConfigChangeListener(OnConfigChangeListener listener) {
        return configChangeListeners.remove(listener);
    }

    public interface OnConfigChangeListener {
        void onConfigChange();
    }

}
