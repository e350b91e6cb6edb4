/*
 * Turns stored module type names into HomeModule instances for the home screen. Each name is first
 * matched to a ModuleType constant, then mapped to a module with a title string resource and a
 * lowercase tag. The list variants keep input order and silently drop names that match no type or
 * have no mapping.
 */
package de.talnolor.home.utils;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.home.HomeModule;
import de.talnolor.utils.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ModuleFactory is a utility class to map module type names to their proper module instance.
 */
public class ModuleFactory {

    /**
     * Returns null both when the name matches no ModuleType and when the matched type has no case
     * below. Types that reach the default branch therefore never appear in a module list.
     */
    @Nullable
    public static HomeModule getModule(String moduleString) {
        HomeModule.ModuleType moduleType = findModuleType(moduleString);
        if (moduleType != null) {
            switch (moduleType) {
                case MAP:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_map), "map");
                case TAKE_ME:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_takeme), "takemethere");
                case CUSTOMER_LINK:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_customerlink), "customerlink");
                case NEARBY_DEPARTURES:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_nearby_departures), "nearbydepartures");
                case FAVORITE_CONNECTIONS:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_favorite_connections), "favoriteconnections");
                case CONNECTION_REQUEST:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_connectionrequest), "tripplanner");
                case PLANNED_CONNECTIONS:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_plannedconnections), "plannedtrips");
                case ONE_FIELD_SEARCH:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_one_field_search), "onefieldsearch");
                case SIMPLE_SEARCH:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_simple_search), "simplesearch");
                case TICKET_LINK_LIST:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_ticketlink_list), "ticketlinks");
                case ACTIVE_CONNECTION:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_activeconnection), "activeconnection");
                case SHORTCUTS:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_shortcuts), "shortcuts");
                case RSS_TABS:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_rss_tabs), "rsstabs");
                // The four RSS types share one title and the "rss" tag, so the resulting modules
                // differ only in their module type.
                case RSS_0:
                case RSS_1:
                case RSS_2:
                case RSS_3:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_rss), "rss");
                case POIS_NEARBY:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_poinearby), "nearbypois");
                case EOS_TICKETS:
                    return new HomeModule(moduleType, new Text.FromResource(R.string.haf_home_module_eos_tickets), "tickets");
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Duplicate names give duplicate modules, and the result order follows the input. A null list
     * throws when iterated.
     */
    public static List<HomeModule> getModules(List<String> modulesStrings) {
        List<HomeModule> modules = new ArrayList<>();
        for (String moduleString : modulesStrings) {
            HomeModule module = getModule(moduleString);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    /**
     * Arrays.asList wraps the array without copying it, so a null array throws here instead of
     * giving an empty list.
     */
    public static List<HomeModule> getModulesFromArray(String[] modulesStrings) {
        return getModules(Arrays.asList(modulesStrings));
    }

    @Nullable
    public static HomeModule.ModuleType findModuleType(String string) {
        // Compares against each constant's toString() with exact, case-sensitive equality and
        // returns the first hit. A null argument never matches, since equals(null) is false, so it
        // yields null.
        for (HomeModule.ModuleType moduleType : HomeModule.ModuleType.values()) {
            if (moduleType.toString().equals(string)) {
                return moduleType;
            }
        }
        return null;
    }
}
